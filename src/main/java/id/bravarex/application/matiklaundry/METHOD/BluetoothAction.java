/*
 * Prints a QR bitmap followed by text on a paired Bluetooth printer, using the printer name, MAC
 * address, paper size and print type saved in sessions. printQR stores its inputs and starts
 * PrintQRBluetooth. That task runs findBT, openBT, printQris and printText in the background, then
 * closeBT and printQRResult on the UI thread. The steps share the socket, the streams, the chosen
 * device and resultBluetooth. Each step writes "success" or "failed" to resultBluetooth, and the
 * last write decides whether the retry dialog appears.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import id.bravarex.application.matiklaundry.PRINTER.METHOD.PrinterCommands;
import id.bravarex.application.matiklaundry.PRINTER.METHOD.Utils;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionPrintType;
import id.bravarex.application.matiklaundry.SESSION.SessionSizePrint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

public class BluetoothAction extends AppCompatActivity {
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * readBuffer collects one incoming line until a newline byte; readBufferPosition is the next
     * free index and is reset after each line.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile so the listener thread sees the stop request that closeBT sets on the UI thread.
     */
    volatile boolean stopWorker;
    String text;
    Bitmap qris;
    /**
     * false only when the saved size is "80". It picks the 340 or 540 pixel limit in
     * getResizedBitmap.
     */
    boolean smallSize;
    String deviceselected = "";
    String macaddressselected = "";
    /**
     * Outcome of the most recent step. It is null until findBT, openBT, printQris or printText
     * first assigns it.
     */
    String resultBluetooth;

    SessionPrintType sessionPrintType;
    HashMap<String, String> printType;
    SessionSizePrint sessionSizePrint;
    HashMap<String, String> sizePrint;
    ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default adapter is null on a device without Bluetooth; findBT then throws, the error
        // is caught and the result is "failed".
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        sessionPrintType = new SessionPrintType(getApplicationContext());
        printType = sessionPrintType.getPrintTypeDetail();
        sessionSizePrint = new SessionSizePrint(getApplicationContext());
        sizePrint = sessionSizePrint.getSizePrintDetail();
        // The Activity Result API requires registering here, before the activity starts. The
        // callback only logs and does not resume printing.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> Log.e("BluetoothAction", "Bluetooth On"));
    }

    /**
     * Three newlines are appended after the text. If any saved setting is missing, get returns
     * null, the equals call throws, the NullPointerException is caught and nothing prints. Only
     * the print type "bluetooth" starts a print job.
     */
    public void printQR(Bitmap qr, String text) {
        this.qris = qr;
        this.text = text + "\n\n\n";
        try {
            deviceselected = sizePrint.get("device");
            macaddressselected = sizePrint.get("mac_address");
            if (sizePrint.get("size").equals("80")) {
                smallSize = false;
            } else {
                smallSize = true;
            }

            if (printType.get("print_type").equals("bluetooth")) {
                new PrintQRBluetooth(getApplicationContext()).execute("");
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Marks "failed" when there is no socket. It never sets "success" itself, so a successful
     * openBT result stands unless flush throws. The one-second sleep runs on the task's background
     * thread.
     */
    protected void printQris(Bitmap qris) {
        if (mmSocket == null) {
            resultBluetooth = "failed";
        } else {
            try {
                mmOutputStream = mmSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                mmOutputStream = null;
            }
            try {
                mmOutputStream = mmSocket.getOutputStream();
                printPhotoBmp(qris);
                mmOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                resultBluetooth = "failed";
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only bitmaps wider than 384 pixels are resized. Errors are logged and do not change
     * resultBluetooth.
     */
    public void printPhotoBmp(Bitmap bitmapToPrint) {
        try {
            if (bitmapToPrint.getWidth() > 384) {
                bitmapToPrint = getResizedBitmap(bitmapToPrint);
            }
            printWebView(bitmapToPrint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the longer side to maxSize and keeps the aspect ratio. An 800x400 image at small size
     * has ratio 2, so it becomes 340x170. A 400x800 image at large size becomes 270x540.
     */
    public Bitmap getResizedBitmap(Bitmap image) {
        int maxSize;
        if (smallSize) {
            maxSize = 340;
        } else {
            maxSize = 540;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    private void printWebView(Bitmap bt) {
        if (bt != null) {
            try {
                // one strip for every 32 pixel rows
                int nPrintHeightFinal = bt.getHeight() / 32 + 1;
                // Centre alignment is sent before the image bytes so every strip that follows is
                // centred.
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                splitImage(bt, nPrintHeightFinal, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cuts the image into rows horizontal strips of height m. Each strip is converted to printer
     * bytes by Utils.decodeBitmap and written in top-to-bottom order. For a height of 100, rows is
     * 100/32+1 = 4 and m is 100/4+1 = 26. The strips are 26, 26 and 26 pixels, and the last is
     * clipped to 22 pixels because 78+26 exceeds 100.
     */
    private void splitImage(Bitmap bitmapOld, int rows, int columns) {
        try {
            int m = bitmapOld.getHeight() / rows + 1;
            int n = bitmapOld.getWidth() / columns;
            int height = bitmapOld.getHeight();
            int width = bitmapOld.getWidth();

            Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOld, width, height, true);
            int top = 0;
            for (int x = 0; x < rows; x++) {
                int left = 0;
                for (int y = 0; y < columns; y++) {
                    if ((top + m) > height) {
                        m = height - top;
                    }
                    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, left, top, n, m);
                    if (resizedBitmap != null) {
                        byte[] cmd = Utils.decodeBitmap(resizedBitmap);
                        writeImage(cmd);
                    }
                    left += n;
                }
                top += m;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write errors are only logged; they are not recorded in resultBluetooth.
     */
    private void writeImage(byte[] bytes) {
        try {
            mmOutputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writing an empty array sends no bytes, so only the alignment command and the message reach
     * the printer. The sleep after writing restores the interrupt flag if it is interrupted.
     */
    void printText(String msg) throws IOException {
        try {
            mmOutputStream.write(new byte[]{});
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            mmOutputStream.write(msg.getBytes());
            mmOutputStream.write(new byte[]{});
            mmOutputStream.write(new byte[]{});
            resultBluetooth = "success";
        } catch (IOException e) {
            e.printStackTrace();
            resultBluetooth = "failed";
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Independent of the printer flow: true only when an adapter exists, is enabled and has a
     * connected headset profile.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                && mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                == BluetoothAdapter.STATE_CONNECTED;
    }

    /**
     * If Bluetooth is off, this launches the enable request but does not wait for it, and reads
     * the paired devices at once. It takes the first paired device whose name or MAC address
     * matches the saved one. It reports "success" even when none matches; openBT then fails on the
     * missing device. A device with a null name throws, and the result is "failed".
     */
    public void findBT() {
        try {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activityResultLauncher.launch(enableBluetooth);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(deviceselected) || device.getAddress().equals(macaddressselected)) {
                        mmDevice = device;
                        break;
                    }
                }
            }
            resultBluetooth = "success";
        } catch (Exception e) {
            e.printStackTrace();
            resultBluetooth = "failed";
        }
    }

    /**
     * Any exception ends in "failed": no device, a failure of the reflective lookup, or the second
     * connect failing. After connecting, it opens both streams, waits 100 ms and starts the
     * listener thread.
     */
    public void openBT() throws IOException {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            try {
                mmSocket.connect();
            } catch (IOException e1) {
                // fall back to a socket on channel 1 through reflection
                try { mmSocket.close(); } catch (IOException e2) { e2.printStackTrace(); }
                mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mmDevice, 1);
                mmSocket.connect();
            }
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            Thread.sleep(100);
            beginListenForData();
            resultBluetooth = "success";
        } catch (Exception e) {
            e.printStackTrace();
            resultBluetooth = "failed";
        }
    }

    /**
     * The thread polls available() instead of blocking and splits incoming bytes at byte 10, the
     * newline, decoding each line as US-ASCII. It stops when stopWorker is set, when the thread is
     * interrupted, or on an IOException such as a read from a stream closed by closeBT.
     */
    public void beginListenForData() {
        try {
            final byte delimiter = 10;
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                    try {
                        int bytesAvailable = mmInputStream.available();
                        if (bytesAvailable > 0) {
                            byte[] packetBytes = new byte[bytesAvailable];
                            mmInputStream.read(packetBytes);
                            for (int i = 0; i < bytesAvailable; i++) {
                                byte b = packetBytes[i];
                                if (b == delimiter) {
                                    byte[] encodedBytes = new byte[readBufferPosition];
                                    System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                            encodedBytes.length);
                                    String data = new String(encodedBytes, "US-ASCII");
                                    readBufferPosition = 0;
                                } else {
                                    readBuffer[readBufferPosition++] = b;
                                }
                            }
                        }
                    } catch (IOException ex) {
                        stopWorker = true;
                    }
                }
            });

            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stop flag is set before the streams close, so the listener exits on its next check
     * instead of reading from a closed stream. Close errors are only logged.
     */
    void closeBT() throws IOException {
        try {
            stopWorker = true;
            if (mmOutputStream != null) mmOutputStream.close();
            if (mmInputStream != null) mmInputStream.close();
            if (mmSocket != null) mmSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A dialog appears only on "failed". ULANGI runs the whole task again: find, open, print and
     * close. On success nothing is shown.
     */
    protected void printQRResult() {
        if (resultBluetooth.equals("failed")) {
            new AlertDialog.Builder(BluetoothAction.this, R.style.AppTheme2)
                    .setTitle("")
                    .setMessage("bluetooth tidak terhubung")
                    .setCancelable(false)
                    .setPositiveButton("ULANGI", (dialog, which) -> {
                        dialog.cancel();
                        new PrintQRBluetooth(getApplicationContext()).execute("");
                    })
                    .setNegativeButton("TUTUP", (dialog, which) -> dialog.cancel())
                    .show();
        }
    }

    /**
     * Runs the steps in a fixed order: find the device, connect, print the image, then print the
     * text only if a socket exists. The returned string is ignored.
     */
    private class PrintQRBluetooth extends AsyncTask<String, Integer, String> {
        Context context;

        PrintQRBluetooth(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                findBT();
                openBT();

                printQris(qris);
                if (mmSocket != null) {
                    printText(text);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                closeBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
            printQRResult();
        }
    }
}

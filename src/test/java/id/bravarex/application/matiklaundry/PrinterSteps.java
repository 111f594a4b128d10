package id.bravarex.application.matiklaundry;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import id.bravarex.application.matiklaundry.PRINTER.PrinterNew;

/**
 * The printing issue's steps. The Bluetooth printer is the host's part: Robolectric's shadows
 * give the paired devices, and the socket the app opens writes to a Paper the test reads.
 */
public final class PrinterSteps {

    private PrinterSteps() {
    }

    /** Switches the host's Bluetooth on or off, with these devices paired (name, address, ...). */
    public static void bluetooth(boolean on, String... nameAddress) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        for (int i = 0; i < nameAddress.length; i += 2) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(nameAddress[i + 1]);
            shadowOf(device).setName(nameAddress[i]);
            paired.add(device);
        }
        shadowOf(adapter).setBondedDevices(paired);
    }

    /** The paper in the printer: the shadows give every device one serial-port socket, whose output lands here. */
    public static Paper paper() throws IOException {
        Paper paper = new Paper();
        BluetoothDevice any = ShadowBluetoothDevice.newInstance("00:00:00:00:00:00");
        shadowOf(any.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).setOutputStream(paper);
        return paper;
    }

    /** Pengaturan, Printer, Bluetooth (on), then in PrinterNew the paper size and the paired device so named. */
    public static Pengaturan choose(Beranda beranda, String size, String name) {
        Pengaturan settings = SettingsAccountTest.settings(beranda);
        OrderSteps.tap(settings.RLprinter);
        OrderSteps.tap(Host.dialog().findViewById(R.id.RLbluetooth));
        PrinterNew printers = Screens.next(settings, PrinterNew.class);
        pickDevice(printers, size, name);
        return settings;
    }

    /** On PrinterNew: ticks the paper size and taps the device, then OK on its confirmation. */
    public static void pickDevice(PrinterNew printers, String size, String name) {
        OrderSteps.tap(printers.findViewById(size.equals("80") ? R.id.rb80 : R.id.rb58));
        ListView list = printers.findViewById(R.id.listitem);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tvname)).getText())) {
                list.performItemClick(row, i, i);
                Host.waitForText(null, "Printer " + name + " berhasil dipilih");
                Host.tapDialog("OK");
                return;
            }
        }
        throw new AssertionError("no device " + name + " on " + Host.visibleTexts(printers));
    }

    /** A PNG, left half black and right half white: an outlet's logo. */
    public static byte[] logo() throws IOException {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                image.setRGB(x, y, x < 50 ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** What reaches the printer: the bytes the app writes to the socket, until it closes it. */
    public static final class Paper extends PipedOutputStream {
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private volatile boolean closed;
        /** The raster images printed, as rows of dots (true = black), in the order printed. */
        public final List<boolean[][]> images = new ArrayList<>();

        @Override
        public void write(int b) {
            synchronized (received) {
                received.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) {
            synchronized (received) {
                received.write(b, off, len);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
            closed = true;
        }

        public int size() {
            synchronized (received) {
                return received.size();
            }
        }

        /**
         * Waits until the app has closed the connection and reads what was printed: "[center]",
         * "[left]" for ESC a n, "[image WxH]" for each GS v 0 raster (W dots by H rows), and the text.
         */
        public List<String> printed() {
            Host.waitUntil(() -> closed);
            byte[] b;
            synchronized (received) {
                b = received.toByteArray();
            }
            List<String> parts = new ArrayList<>();
            images.clear();
            int i = 0;
            while (i < b.length) {
                if (b[i] == 0x1B && b[i + 1] == 'a') {
                    parts.add(b[i + 2] == 1 ? "[center]" : b[i + 2] == 0 ? "[left]" : "[align " + b[i + 2] + "]");
                    i += 3;
                } else if (b[i] == 0x1D && b[i + 1] == 'v' && b[i + 2] == '0' && b[i + 3] == 0) {
                    int bytesPerRow = (b[i + 4] & 255) + 256 * (b[i + 5] & 255);
                    int rows = (b[i + 6] & 255) + 256 * (b[i + 7] & 255);
                    boolean[][] dots = new boolean[rows][bytesPerRow * 8];
                    for (int y = 0; y < rows; y++) {
                        for (int x = 0; x < bytesPerRow * 8; x++) {
                            dots[y][x] = (b[i + 8 + y * bytesPerRow + x / 8] & (0x80 >> (x % 8))) != 0;
                        }
                    }
                    images.add(dots);
                    parts.add("[image " + bytesPerRow * 8 + "x" + rows + "]");
                    i += 8 + bytesPerRow * rows;
                } else {
                    int start = i;
                    while (i < b.length && b[i] != 0x1B && b[i] != 0x1D) {
                        i++;
                    }
                    parts.add(new String(b, start, i - start));
                }
            }
            return parts;
        }
    }
}

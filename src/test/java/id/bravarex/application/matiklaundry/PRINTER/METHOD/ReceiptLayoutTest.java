package id.bravarex.application.matiklaundry.PRINTER.METHOD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the receipts rest on: the padding of a row, and the image a printer is sent. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptLayoutTest {

    @Test
    public void spaceFillsTheRowAndNothingWhenTheTextIsLonger() {
        assertEquals(" ".repeat(9), SpacePrint.getSpace(32, 23));
        assertEquals("", SpacePrint.getSpace(32, 32));
        // ESTIMASI's 17-character label and "1 Hari (06 Mar 2024)": 37 characters on a 32-column row
        assertEquals("", SpacePrint.getSpace(32, 37));
    }

    @Test
    public void bitmapBecomesOneRasterImageOfDarkDots() {
        // 10 x 2: row 0 dark at x 0 and 9; row 1 light grey, a half-transparent black, dark grey at x 8
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 0, Color.BLACK);
        bitmap.setPixel(0, 1, Color.LTGRAY);
        bitmap.setPixel(1, 1, Color.argb(100, 0, 0, 0));
        bitmap.setPixel(8, 1, Color.DKGRAY);
        // GS v 0, mode 0, 2 bytes a row, 2 rows; the rows padded to whole bytes, first dot in the high bit
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0x00, 2, 0, 2, 0, (byte) 0x80, 0x40, 0x00, (byte) 0x80},
                Utils.decodeBitmap(bitmap));

        // 80 mm paper, 576 dots (72 bytes) by 300 rows: the counts low byte first
        byte[] command = Utils.decodeBitmap(Bitmap.createBitmap(576, 300, Bitmap.Config.ARGB_8888));
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0x00, 72, 0, 0x2C, 0x01}, java.util.Arrays.copyOf(command, 8));
        assertEquals(8 + 72 * 300, command.length);
    }
}

package id.bravarex.application.matiklaundry.PRINTER.METHOD;

/**
 * ESC/POS commands written to the thermal printer.
 */
public class PrinterCommands {

    // ESC a n: select justification
    public static final byte[] ESC_ALIGN_LEFT = new byte[]{0x1B, 0x61, 0x00};
    public static final byte[] ESC_ALIGN_CENTER = new byte[]{0x1B, 0x61, 0x01};
}

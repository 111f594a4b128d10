package id.bravarex.application.matiklaundry.PRINTER.METHOD;

/**
 * Pads a receipt row: the spaces that fill a line of totalWidth characters after usedChars.
 */
public class SpacePrint {

    public static String getSpace(int totalWidth, int usedChars) {
        StringBuilder space = new StringBuilder();
        for (int i = usedChars; i < totalWidth; i++) {
            space.append(" ");
        }
        return space.toString();
    }
}

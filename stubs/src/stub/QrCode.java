// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A QR code (byte mode, error correction L, versions 1 to 5, mask 0) drawn as a black-and-white
 * PNG: the image a QRIS payment is scanned from.
 */
final class QrCode {

    private static final int[] DATA = {0, 19, 34, 55, 80, 108};
    private static final int[] EC = {0, 7, 10, 15, 20, 26};
    private static final int[] EXP = new int[512];
    private static final int[] LOG = new int[256];

    static {
        int x = 1;
        for (int i = 0; i < 255; i++) {
            EXP[i] = x;
            LOG[x] = i;
            x <<= 1;
            if (x >= 256) {
                x ^= 0x11D;
            }
        }
        for (int i = 255; i < 512; i++) {
            EXP[i] = EXP[i - 255];
        }
    }

    private QrCode() {
    }

    private static int mul(int a, int b) {
        return a == 0 || b == 0 ? 0 : EXP[LOG[a] + LOG[b]];
    }

    /** The modules, true = dark, of the QR code for the text. */
    static boolean[][] modules(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        while (version <= 5 && DATA[version] * 8 < 12 + data.length * 8) {
            version++;
        }
        if (version > 5) {
            throw new IllegalArgumentException("text too long for a QR code: " + text);
        }
        int capacity = DATA[version];
        int size = 17 + 4 * version;

        // data codewords: mode 0100, 8-bit length, the bytes, terminator, padding
        int[] codewords = new int[capacity + EC[version]];
        int count = 0, index = 0;
        int[] stream = new int[capacity * 8];
        for (int i = 3; i >= 0; i--) {
            stream[count++] = (4 >> i) & 1;
        }
        for (int i = 7; i >= 0; i--) {
            stream[count++] = (data.length >> i) & 1;
        }
        for (byte b : data) {
            for (int i = 7; i >= 0; i--) {
                stream[count++] = (b >> i) & 1;
            }
        }
        count = Math.min(capacity * 8, count + 4);
        count = (count + 7) / 8 * 8;
        for (int i = 0; i < count / 8; i++) {
            int value = 0;
            for (int j = 0; j < 8; j++) {
                value = value << 1 | stream[i * 8 + j];
            }
            codewords[index++] = value;
        }
        for (int pad = 0; index < capacity; pad++) {
            codewords[index++] = pad % 2 == 0 ? 0xEC : 0x11;
        }

        // Reed-Solomon error correction over GF(256)
        int degree = EC[version];
        int[] generator = {1};
        for (int i = 0; i < degree; i++) {
            int[] next = new int[generator.length + 1];
            for (int j = 0; j < generator.length; j++) {
                next[j] ^= generator[j];
                next[j + 1] ^= mul(generator[j], EXP[i]);
            }
            generator = next;
        }
        int[] rest = new int[degree];
        for (int i = 0; i < capacity; i++) {
            int factor = codewords[i] ^ rest[0];
            System.arraycopy(rest, 1, rest, 0, degree - 1);
            rest[degree - 1] = 0;
            for (int j = 0; j < degree; j++) {
                rest[j] ^= mul(generator[j + 1], factor);
            }
        }
        System.arraycopy(rest, 0, codewords, capacity, degree);

        boolean[][] dark = new boolean[size][size];
        boolean[][] fixed = new boolean[size][size];
        for (int[] corner : new int[][]{{0, 0}, {size - 7, 0}, {0, size - 7}}) {
            for (int dy = -1; dy <= 7; dy++) {
                for (int dx = -1; dx <= 7; dx++) {
                    int y = corner[1] + dy, x = corner[0] + dx;
                    if (y < 0 || x < 0 || y >= size || x >= size) {
                        continue;
                    }
                    fixed[y][x] = true;
                    boolean ring = dx >= 0 && dx <= 6 && dy >= 0 && dy <= 6 && (dx == 0 || dx == 6 || dy == 0 || dy == 6);
                    dark[y][x] = ring || (dx >= 2 && dx <= 4 && dy >= 2 && dy <= 4);
                }
            }
        }
        for (int i = 8; i < size - 8; i++) {
            fixed[6][i] = fixed[i][6] = true;
            dark[6][i] = dark[i][6] = i % 2 == 0;
        }
        if (version > 1) {
            int c = size - 7;
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    fixed[c + dy][c + dx] = true;
                    dark[c + dy][c + dx] = Math.max(Math.abs(dx), Math.abs(dy)) != 1;
                }
            }
        }
        for (int i = 0; i < 9; i++) {
            fixed[8][i] = fixed[i][8] = true;
        }
        for (int i = 0; i < 8; i++) {
            fixed[8][size - 1 - i] = fixed[size - 1 - i][8] = true;
        }

        // data in the zigzag from the bottom right, then mask 0 ((x + y) even flips)
        int bit = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    int y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (!fixed[y][x] && bit < codewords.length * 8) {
                        dark[y][x] = ((codewords[bit >>> 3] >>> (7 - (bit & 7))) & 1) != 0;
                        bit++;
                    }
                }
            }
        }
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (!fixed[y][x] && (x + y) % 2 == 0) {
                    dark[y][x] = !dark[y][x];
                }
            }
        }

        // format information: level L (01), mask 0, BCH(15,5), masked with 0x5412
        int format = 1 << 3;
        int remainder = format;
        for (int i = 0; i < 10; i++) {
            remainder = (remainder << 1) ^ ((remainder >>> 9) * 0x537);
        }
        int info = (format << 10 | remainder) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            dark[i][8] = (info >>> i & 1) != 0;
        }
        dark[7][8] = (info >>> 6 & 1) != 0;
        dark[8][8] = (info >>> 7 & 1) != 0;
        dark[8][7] = (info >>> 8 & 1) != 0;
        for (int i = 9; i < 15; i++) {
            dark[8][14 - i] = (info >>> i & 1) != 0;
        }
        for (int i = 0; i < 8; i++) {
            dark[8][size - 1 - i] = (info >>> i & 1) != 0;
        }
        for (int i = 8; i < 15; i++) {
            dark[size - 15 + i][8] = (info >>> i & 1) != 0;
        }
        dark[size - 8][8] = true;
        return dark;
    }

    /** The QR code as a 1-bit grayscale PNG, scale pixels a module, with a 4-module quiet zone. */
    static byte[] png(String text, int scale) {
        boolean[][] dark = modules(text);
        int side = (dark.length + 8) * scale;
        int rowBytes = (side + 7) / 8;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int py = 0; py < side; py++) {
            raw.write(0);
            byte[] row = new byte[rowBytes];
            for (int px = 0; px < side; px++) {
                int my = py / scale - 4, mx = px / scale - 4;
                boolean black = my >= 0 && mx >= 0 && my < dark.length && mx < dark.length && dark[my][mx];
                if (!black) {
                    row[px >> 3] |= (byte) (0x80 >>> (px & 7));
                }
            }
            raw.write(row, 0, rowBytes);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, side);
        writeInt(header, side);
        header.writeBytes(new byte[]{1, 0, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(packed)) {
            deflate.write(raw.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(name);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }
}

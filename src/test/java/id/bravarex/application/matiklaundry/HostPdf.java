package id.bravarex.application.matiklaundry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The host's part for PDFs: the device's native PDF writer, which Robolectric does not have.
 * PdfDocument's own Java code runs (pages, checks, close); only its native calls are stood in
 * for. Each page gets its own native canvas (Canvas's raster init) over a bitmap of the page's
 * size, so what the app draws on {@code page.getCanvas()} lands there (the content rect is the
 * whole page, as the app's pages have it), and finishing a page frees only its own canvas.
 * writeTo writes a plain PDF with one page per finished page, each of its page size, showing its
 * bitmap as an image (DeviceRGB, 8 bits, FlateDecode, over a white page). Use with
 * {@code @Config(shadows = HostPdf.class)} and {@code @GraphicsMode(NATIVE)}, where a canvas keeps
 * pixels.
 */
@Implements(PdfDocument.class)
public class HostPdf {

    /** Each open document's page being drawn on and its finished pages, by the document's handle. */
    private static final Map<Long, Bitmap> drawing = new HashMap<>();
    private static final Map<Long, List<Bitmap>> finished = new HashMap<>();
    private static long documents;

    @Implementation
    protected long nativeCreateDocument() {
        finished.put(++documents, new ArrayList<>());
        return documents;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawing.put(document, page);
        return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, page.getNativeInstance()));
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        finished.get(document).add(drawing.remove(document));
    }

    @Implementation
    protected void nativeClose(long document) {
        drawing.remove(document);
        finished.remove(document);
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        List<Bitmap> pages = finished.get(document);
        List<byte[]> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>"));
        for (int i = 0; i < pages.size(); i++) {
            int width = pages.get(i).getWidth();
            int height = pages.get(i).getHeight();
            objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /XObject << /Im0 "
                    + (5 + 3 * i) + " 0 R >> >> /Contents " + (4 + 3 * i) + " 0 R >>"));
            objects.add(stream("", ascii("q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q")));
            objects.add(stream("/Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", deflate(rgb(pages.get(i)))));
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        pdf.writeBytes(ascii("%PDF-1.4\n"));
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.size());
            pdf.writeBytes(ascii((i + 1) + " 0 obj\n"));
            pdf.writeBytes(objects.get(i));
            pdf.writeBytes(ascii("\nendobj\n"));
        }
        int xref = pdf.size();
        pdf.writeBytes(ascii("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n"));
        for (int offset : offsets) {
            pdf.writeBytes(ascii(String.format("%010d 00000 n \n", offset)));
        }
        pdf.writeBytes(ascii("trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n"));
        pdf.writeTo(out);
    }

    /** The page's pixels, top row first, each over the page's white. */
    private static byte[] rgb(Bitmap page) {
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        byte[] rgb = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Color.alpha(pixels[i]);
            int[] channels = {Color.red(pixels[i]), Color.green(pixels[i]), Color.blue(pixels[i])};
            for (int c = 0; c < 3; c++) {
                rgb[3 * i + c] = (byte) ((channels[c] * alpha + 255 * (255 - alpha)) / 255);
            }
        }
        return rgb;
    }

    private static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] stream(String entries, byte[] data) {
        ByteArrayOutputStream object = new ByteArrayOutputStream();
        object.writeBytes(ascii("<< " + entries + "/Length " + data.length + " >>\nstream\n"));
        object.writeBytes(data);
        object.writeBytes(ascii("\nendstream"));
        return object.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** The page images of a PDF written here, in page order, as a reader would show them. */
    public static List<Bitmap> pageImages(File pdf) throws IOException {
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        Matcher image = Pattern.compile("/Width (\\d+) /Height (\\d+) .*?/Length (\\d+) >>\nstream\n")
                .matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        List<Bitmap> images = new ArrayList<>();
        while (image.find()) {
            int width = Integer.parseInt(image.group(1));
            int height = Integer.parseInt(image.group(2));
            byte[] rgb = new InflaterInputStream(new ByteArrayInputStream(bytes, image.end(), Integer.parseInt(image.group(3)))).readAllBytes();
            if (rgb.length != width * height * 3) {
                throw new IOException("page image holds " + rgb.length + " bytes, not " + width * height * 3);
            }
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = Color.rgb(rgb[3 * i] & 0xff, rgb[3 * i + 1] & 0xff, rgb[3 * i + 2] & 0xff);
            }
            images.add(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        }
        return images;
    }
}

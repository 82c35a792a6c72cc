// Stand-in for the DrawShow server: picture sizes, scaled copies, plain pictures and zip reading.
package com.sysalor.drawshow.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Images {

    private Images() {
    }

    /** Width and height, or null when the bytes are not a picture ImageIO reads. */
    static int[] size(byte[] data) {
        BufferedImage img = read(data);
        return img == null ? null : new int[]{img.getWidth(), img.getHeight()};
    }

    /** A PNG at most maxWidth wide; the original bytes when already narrow enough or unreadable. */
    static byte[] scaled(byte[] data, int maxWidth) {
        BufferedImage src = read(data);
        if (src == null || src.getWidth() <= maxWidth) {
            return data;
        }
        try {
            int height = Math.max(1, src.getHeight() * maxWidth / src.getWidth());
            BufferedImage dst = new BufferedImage(maxWidth, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, maxWidth, height, null);
            g.dispose();
            return png(dst);
        } catch (IOException | RuntimeException | LinkageError e) {
            return data;
        }
    }

    /** A PNG of one colour ("#RRGGBB"). */
    static byte[] plain(String color, int width, int height) {
        try {
            BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(color.isEmpty() ? "#CCCCCC" : color));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            return png(img);
        } catch (IOException | RuntimeException | LinkageError e) {
            return new byte[0];
        }
    }

    /** Entry name to bytes; an unreadable archive gives an empty map. */
    static Map<String, byte[]> unzip(byte[] data) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    entries.put(entry.getName().replace('\\', '/'), DrawShowServer.readAll(zip));
                }
            }
        } catch (IOException | RuntimeException e) {
            entries.clear();
        }
        return entries;
    }

    /** An archive of these entries, in order. */
    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static BufferedImage read(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

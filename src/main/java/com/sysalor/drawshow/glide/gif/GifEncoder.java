/*
 * Encodes an animated GIF file frame by frame. start opens the file, and the first addFrame writes
 * the header, taking that frame's size as the canvas. Each frame is reduced to its own palette by
 * quantize and written with writeLzw, which packs variable-width codes through writeCode and
 * writeByte into sub-blocks of up to 255 bytes. finish writes the trailer and closes the stream.
 * The state shared between calls (stream, size, header flag and bit buffer) makes the order start,
 * then addFrame, then finish required.
 */
package com.sysalor.drawshow.glide.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF89a: frames are quantised to a 256-colour palette each (median cut over a
 * 15-bit histogram) and LZW-compressed. The first frame sets the size; later frames are scaled to it.
 * Usage: setDelay / start / setRepeat / addFrame... / finish.
 */
public class GifEncoder {
    /**
     * Null before start, after a failed start and after finish, and addFrame and finish return
     * false then.
     */
    private OutputStream out;
    private int width;
    private int height;
    /**
     * Stored in hundredths of a second, the unit of the graphic control extension.
     */
    private int delay;
    private int repeat = -1;
    /**
     * The header waits for the first frame so that frame's size becomes the logical screen size.
     */
    private boolean headerWritten;

    /** Delay of the following frames, in milliseconds. */
    public void setDelay(int ms) {
        // Converts milliseconds to hundredths, truncating: 250 ms gives 25 and 95 ms gives 9.
        // Negative values become 0.
        delay = Math.max(0, ms / 10);
    }

    /** 0 loops forever, n > 0 plays n extra times, -1 (the default) plays once. Takes effect before the first frame. */
    public void setRepeat(int count) {
        // Only read by writeHeader, so calls made after the first frame have no effect on the
        // file.
        repeat = count;
    }

    public boolean start(String path) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(path));
            // Reset so a reused encoder writes a fresh header into the new file.
            headerWritten = false;
            return true;
        } catch (IOException e) {
            out = null;
            return false;
        }
    }

    public boolean addFrame(Bitmap frame) {
        if (out == null || frame == null) {
            return false;
        }
        try {
            if (!headerWritten) {
                writeHeader(frame.getWidth(), frame.getHeight());
            }
            Bitmap src = frame;
            // A frame of a different size is scaled with filtering to the first frame's size: a
            // later 400x200 frame on a 200x100 canvas is halved.
            if (frame.getWidth() != width || frame.getHeight() != height) {
                src = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, 0, 0, width, height);
            // Only the scaled copy is recycled, never the caller's bitmap.
            if (src != frame) {
                src.recycle();
            }
            byte[] palette = new byte[256 * 3];
            byte[] indices = quantize(pixels, palette);

            // graphic control extension: no transparency, the frame delay
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(delay);
            // Transparent index 0, unused while the flag is off, then the block terminator.
            out.write(new byte[]{0, 0});
            // image descriptor with a 256-entry local colour table
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // Local colour table flag 0x80 with size field 7, giving 2^(7+1) = 256 entries and no
            // interlacing.
            out.write(0x87);
            // All 768 bytes are written even when fewer colours are in use, and unused entries
            // stay black.
            out.write(palette);
            writeLzw(indices);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (out == null) {
            return false;
        }
        try {
            if (!headerWritten) {
                // With no frame added, a 1x1 header is written so the file still has a header
                // before the trailer.
                writeHeader(1, 1);
            }
            out.write(0x3B);
            out.close();
            return true;
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            return false;
        } finally {
            // Runs on success and failure, so the encoder needs a new start either way.
            out = null;
        }
    }

    private void writeHeader(int w, int h) throws IOException {
        width = w;
        height = h;
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(w);
        writeShort(h);
        // no global colour table, 8-bit colour resolution
        out.write(new byte[]{0x70, 0, 0});
        if (repeat >= 0) {
            // The NETSCAPE2.0 application extension, written only for repeat >= 0, with sub-block
            // size 3, id 1, the loop count and a terminator.
            out.write(new byte[]{0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{3, 1});
            writeShort(repeat);
            out.write(0);
        }
        headerWritten = true;
    }

    private void writeShort(int v) throws IOException {
        // Little-endian, as GIF requires: 300 is written as 0x2C, 0x01.
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    // ---- colour quantisation

    /** Fills palette (r, g, b bytes) and returns one palette index per pixel; alpha is blended over white. */
    private static byte[] quantize(int[] pixels, byte[] palette) {
        int[] bins = new int[pixels.length];
        int[] count = new int[32768];
        long[] sumR = new long[32768];
        long[] sumG = new long[32768];
        long[] sumB = new long[32768];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = c >>> 24;
            // Blends over white: alpha 0 gives 255, and a red channel of 0 at alpha 128 gives 0 +
            // 255 - 128 = 127.
            int r = ((c >> 16) & 0xFF) * a / 255 + 255 - a;
            int g = ((c >> 8) & 0xFF) * a / 255 + 255 - a;
            int b = (c & 0xFF) * a / 255 + 255 - a;
            // Keeps 5 bits per channel as r<<10 | g<<5 | b, so white maps to 32767. The sums keep
            // the full 8-bit values for the palette average.
            int bin = (r >> 3) << 10 | (g >> 3) << 5 | (b >> 3);
            bins[i] = bin;
            count[bin]++;
            sumR[bin] += r;
            sumG[bin] += g;
            sumB[bin] += b;
        }
        int used = 0;
        int[] colors = new int[32768];
        for (int bin = 0; bin < 32768; bin++) {
            if (count[bin] > 0) {
                // colors lists the occupied bins in ascending order, and each box is a range of
                // it.
                colors[used++] = bin;
            }
        }
        // median cut: boxes are ranges of colors[]; split the widest until there are 256
        int[] boxStart = new int[256];
        int[] boxEnd = new int[256];
        int boxes = 1;
        // boxStart is zero-initialised, so box 0 starts covering every occupied bin.
        boxEnd[0] = used;
        while (boxes < 256) {
            int best = -1;
            int bestRange = 0;
            int bestShift = 0;
            for (int k = 0; k < boxes; k++) {
                // A box with fewer than two bins cannot be split.
                if (boxEnd[k] - boxStart[k] < 2) {
                    continue;
                }
                // Shift 0 reads the blue bits, 5 the green and 10 the red.
                for (int shift = 0; shift <= 10; shift += 5) {
                    int lo = 31;
                    int hi = 0;
                    for (int i = boxStart[k]; i < boxEnd[k]; i++) {
                        int v = (colors[i] >> shift) & 31;
                        lo = Math.min(lo, v);
                        hi = Math.max(hi, v);
                    }
                    if (hi - lo > bestRange) {
                        bestRange = hi - lo;
                        best = k;
                        bestShift = shift;
                    }
                }
            }
            // No splittable box remains, so a frame with fewer than 256 distinct bins ends with
            // fewer boxes.
            if (best < 0) {
                break;
            }
            int s = boxStart[best];
            int e = boxEnd[best];
            for (int i = s; i < e; i++) {
                // Puts the chosen channel above the 15 bin bits, so the sort orders by that
                // channel and the mask at 639 restores the bins.
                colors[i] |= ((colors[i] >> bestShift) & 31) << 15;
            }
            Arrays.sort(colors, s, e);
            long total = 0;
            for (int i = s; i < e; i++) {
                colors[i] &= 0x7FFF;
                total += count[colors[i]];
            }
            // Splits at the pixel-weighted median, keeping at least one bin on each side. For
            // counts 1, 1, 10 (total 12), acc grows from 1 to 2, mid reaches e-1 and the loop
            // stops, so the last bin forms the new box.
            int mid = s + 1;
            long acc = count[colors[s]];
            while (mid < e - 1 && acc * 2 < total) {
                acc += count[colors[mid++]];
            }
            // The new box takes the upper range and the split box keeps the lower.
            boxStart[boxes] = mid;
            boxEnd[boxes] = e;
            boxEnd[best] = mid;
            boxes++;
        }
        short[] lookup = new short[32768];
        for (int k = 0; k < boxes; k++) {
            long n = 0;
            long r = 0;
            long g = 0;
            long b = 0;
            for (int i = boxStart[k]; i < boxEnd[k]; i++) {
                int bin = colors[i];
                n += count[bin];
                r += sumR[bin];
                g += sumG[bin];
                b += sumB[bin];
                // lookup maps each bin to its box, which is also its palette index.
                lookup[bin] = (short) k;
            }
            if (n > 0) {
                // Each entry is the pixel-weighted mean of the blended colours in the box, not the
                // bin centre.
                palette[3 * k] = (byte) (r / n);
                palette[3 * k + 1] = (byte) (g / n);
                palette[3 * k + 2] = (byte) (b / n);
            }
        }
        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // Indices up to 255 fit a byte and are read back with & 0xFF.
            indices[i] = (byte) lookup[bins[i]];
        }
        return indices;
    }

    // ---- LZW

    private static final int HASH_SIZE = 8191;

    /**
     * A GIF data sub-block holds at most 255 bytes. bitBuf and bitCount hold bits not yet written,
     * least significant first.
     */
    private final byte[] block = new byte[255];
    private int blockLen;
    private int bitBuf;
    private int bitCount;

    /** Writes the image data: minimum code size 8, then the LZW codes in sub-blocks. */
    private void writeLzw(byte[] indices) throws IOException {
        // With minimum code size 8, codes 0 to 255 are pixels, 256 is clear and 257 is end of
        // information, and codes start 9 bits wide.
        final int clear = 256;
        final int eoi = 257;
        int[] hashKey = new int[HASH_SIZE];
        int[] hashCode = new int[HASH_SIZE];
        Arrays.fill(hashKey, -1);
        int codeSize = 9;
        int next = eoi + 1;
        out.write(8);
        blockLen = 0;
        bitBuf = 0;
        bitCount = 0;
        writeCode(clear, codeSize);
        int prefix = indices.length > 0 ? indices[0] & 0xFF : 0;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xFF;
            // The prefix code (under 4096) and next index form a non-negative key, so -1 can mark
            // free slots. The table size of 8191 exceeds 4096 entries, so linear probing always
            // finds a free slot or the key.
            int key = (prefix << 8) | k;
            int h = key % HASH_SIZE;
            while (hashKey[h] != -1 && hashKey[h] != key) {
                h = (h + 1) % HASH_SIZE;
            }
            if (hashKey[h] == key) {
                prefix = hashCode[h];
                continue;
            }
            // No longer match exists, so the code of the longest one is written.
            writeCode(prefix, codeSize);
            if (next < 4096) {
                // the decoder widens its codes one entry later, when its table reaches this size
                if (next >= (1 << codeSize)) {
                    // For example, when next reaches 512, codes widen to 10 bits.
                    codeSize++;
                }
                hashKey[h] = key;
                hashCode[h] = next++;
            } else {
                // The table is full at 4096, so clear is written at the current width and the
                // table and width are reset.
                writeCode(clear, codeSize);
                Arrays.fill(hashKey, -1);
                codeSize = 9;
                next = eoi + 1;
            }
            prefix = k;
        }
        writeCode(prefix, codeSize);
        if (next < 4096 && next >= (1 << codeSize)) {
            codeSize++;
        }
        writeCode(eoi, codeSize);
        if (bitCount > 0) {
            // The last partial byte is written with its high bits zero.
            writeByte(bitBuf & 0xFF);
        }
        flushBlock();
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        // Codes are packed least significant bit first. At bitCount 3 a 9-bit code fills bits 3 to
        // 11, one byte is written and 4 bits stay pending. At most 19 bits are pending, so an int
        // holds them.
        bitBuf |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bitBuf & 0xFF);
            bitBuf >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int b) throws IOException {
        block[blockLen++] = (byte) b;
        if (blockLen == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLen > 0) {
            // Each sub-block starts with its length byte.
            out.write(blockLen);
            out.write(block, 0, blockLen);
            blockLen = 0;
        }
    }
}

// Stand-in for the maker's com.symelin.graphics library (SGIImageIO): reading and writing SGI (.rgb/.sgi) images.
package com.symelin.graphics;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads SGI images (verbatim or RLE, 1 or 2 bytes per channel, 1 to 4 channels: grey, grey+alpha,
 * RGB, RGBA) into a {@link BufferedImage}, and writes images as verbatim 8-bit RGB or RGBA SGI files.
 */
public final class SGIImageIO {

    private static final int MAGIC = 474;
    private static final int HEADER_SIZE = 512;
    private static final int STORAGE_VERBATIM = 0;
    private static final int STORAGE_RLE = 1;

    private SGIImageIO() {
    }

    /**
     * Reads an SGI image from the rest of the stream.
     *
     * @param in the stream, positioned at the start of the image
     * @return the image (ARGB if it has an alpha channel, else RGB)
     * @throws IOException if the data is not a valid SGI image
     */
    public static BufferedImage readImage(DataInputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        if (data.length < HEADER_SIZE) {
            throw new IOException("Not an SGI image: only " + data.length + " bytes");
        }
        ByteBuffer buf = ByteBuffer.wrap(data);
        int magic = buf.getShort(0) & 0xffff;
        if (magic != MAGIC) {
            throw new IOException("Not an SGI image: bad magic number " + magic);
        }
        int storage = data[2] & 0xff;
        int bpc = data[3] & 0xff;
        int dimension = buf.getShort(4) & 0xffff;
        int xsize = buf.getShort(6) & 0xffff;
        int ysize = dimension >= 2 ? buf.getShort(8) & 0xffff : 1;
        int zsize = dimension >= 3 ? buf.getShort(10) & 0xffff : 1;
        long pixmax = buf.getInt(16) & 0xffffffffL;
        if (storage != STORAGE_VERBATIM && storage != STORAGE_RLE) {
            throw new IOException("Unknown SGI storage format " + storage);
        }
        if (bpc != 1 && bpc != 2) {
            throw new IOException("Unsupported SGI bytes per channel " + bpc);
        }
        if (dimension < 1 || dimension > 3 || xsize == 0 || ysize == 0 || zsize < 1 || zsize > 4) {
            throw new IOException("Unsupported SGI image layout: dimension " + dimension + ", size " + xsize + "x"
                    + ysize + "x" + zsize);
        }

        // channels[z][y][x], y = 0 is the bottom row, values scaled to 0..255
        int[][][] channels = new int[zsize][ysize][];
        if (storage == STORAGE_RLE && HEADER_SIZE + (long) ysize * zsize * 8 > data.length) {
            throw new IOException("Truncated SGI RLE tables");
        }
        int max = bpc == 1 ? 255 : (pixmax > 0 && pixmax <= 0xffff ? (int) pixmax : 0xffff);
        try {
            for (int z = 0; z < zsize; z++) {
                for (int y = 0; y < ysize; y++) {
                    int[] row;
                    if (storage == STORAGE_VERBATIM) {
                        int offset = HEADER_SIZE + ((z * ysize + y) * xsize) * bpc;
                        row = readVerbatimRow(buf, offset, xsize, bpc);
                    } else {
                        long start = buf.getInt(HEADER_SIZE + (z * ysize + y) * 4) & 0xffffffffL;
                        if (start > data.length) {
                            throw new IOException("SGI RLE row offset beyond the data");
                        }
                        row = readRleRow(buf, (int) start, xsize, bpc);
                    }
                    if (bpc == 2) {
                        for (int x = 0; x < xsize; x++) {
                            row[x] = Math.min(255, row[x] * 255 / max);
                        }
                    }
                    channels[z][y] = row;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("Truncated or corrupt SGI image", e);
        }

        boolean alpha = zsize == 2 || zsize == 4;
        BufferedImage image = new BufferedImage(xsize, ysize,
                alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < ysize; y++) {
            int imageY = ysize - 1 - y;
            for (int x = 0; x < xsize; x++) {
                int r;
                int g;
                int b;
                int a = 255;
                if (zsize <= 2) {
                    r = channels[0][y][x];
                    g = r;
                    b = r;
                    if (zsize == 2) {
                        a = channels[1][y][x];
                    }
                } else {
                    r = channels[0][y][x];
                    g = channels[1][y][x];
                    b = channels[2][y][x];
                    if (zsize == 4) {
                        a = channels[3][y][x];
                    }
                }
                image.setRGB(x, imageY, (a << 24) | (r << 16) | (g << 8) | b);
            }
        }
        return image;
    }

    private static int[] readVerbatimRow(ByteBuffer buf, int offset, int xsize, int bpc) {
        int[] row = new int[xsize];
        for (int x = 0; x < xsize; x++) {
            row[x] = bpc == 1 ? buf.get(offset + x) & 0xff : buf.getShort(offset + 2 * x) & 0xffff;
        }
        return row;
    }

    private static int[] readRleRow(ByteBuffer buf, int offset, int xsize, int bpc) throws IOException {
        int[] row = new int[xsize];
        int pos = offset;
        int x = 0;
        while (true) {
            int pixel = bpc == 1 ? buf.get(pos) & 0xff : buf.getShort(pos) & 0xffff;
            pos += bpc;
            int count = pixel & 0x7f;
            if (count == 0) {
                break;
            }
            if (x + count > xsize) {
                throw new IOException("SGI RLE row overruns the image width");
            }
            if ((pixel & 0x80) != 0) {
                for (int i = 0; i < count; i++) {
                    row[x++] = bpc == 1 ? buf.get(pos) & 0xff : buf.getShort(pos) & 0xffff;
                    pos += bpc;
                }
            } else {
                int value = bpc == 1 ? buf.get(pos) & 0xff : buf.getShort(pos) & 0xffff;
                pos += bpc;
                for (int i = 0; i < count; i++) {
                    row[x++] = value;
                }
            }
        }
        return row;
    }

    /**
     * Writes the image as a verbatim 8-bit SGI image: RGBA if it has an alpha channel, else RGB.
     *
     * @param image the image
     * @param out the stream to write to
     * @throws IOException if writing fails or the image is larger than 65535 pixels a side
     */
    public static void writeImage(BufferedImage image, DataOutputStream out) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width > 0xffff || height > 0xffff) {
            throw new IOException("Image too large for SGI format: " + width + "x" + height);
        }
        boolean alpha = image.getColorModel().hasAlpha();
        int zsize = alpha ? 4 : 3;

        out.writeShort(MAGIC);
        out.writeByte(STORAGE_VERBATIM);
        out.writeByte(1);
        out.writeShort(3);
        out.writeShort(width);
        out.writeShort(height);
        out.writeShort(zsize);
        out.writeInt(0);
        out.writeInt(255);
        out.writeInt(0);
        out.write(new byte[80]);
        out.writeInt(0);
        out.write(new byte[HEADER_SIZE - 108]);

        int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
        byte[] row = new byte[width];
        for (int z = 0; z < zsize; z++) {
            int shift = z == 3 ? 24 : 16 - 8 * z;
            for (int y = 0; y < height; y++) {
                int imageY = height - 1 - y;
                for (int x = 0; x < width; x++) {
                    row[x] = (byte) (argb[imageY * width + x] >>> shift);
                }
                out.write(row);
            }
        }
        out.flush();
    }
}

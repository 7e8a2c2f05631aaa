/*
 * Blurs a bitmap in plain Java. All pixels are read into an array, each inner pixel's 3x3
 * neighbourhood is weighted, and the output goes to a new ARGB_8888 bitmap, so the input bitmap is
 * not written.
 */
package com.cyravo.kindergarten.util.image;

import android.graphics.Bitmap;

/**
 * Image effects.
 */
public class ImageUtils {

    /**
     * The weights sum to 16, hence the divide by 16 below: the centre counts 4, the side
     * neighbours 2 and the corners 1.
     */
    private static final int[] GAUSS = {1, 2, 1, 2, 4, 2, 1, 2, 1};

    /** Returns a copy of bmp blurred with a 3x3 Gaussian kernel (edge pixels are kept). */
    public static Bitmap blurImageAmeliorate(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        int[] out = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // The copy keeps the one-pixel border that the loops skip, and since the blur reads only
        // from pixels, blurred results never feed into later pixels.
        System.arraycopy(pixels, 0, out, 0, pixels.length);
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int r = 0, g = 0, b = 0, k = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int p = pixels[(y + dy) * width + x + dx];
                        int w = GAUSS[k++];
                        r += ((p >> 16) & 0xFF) * w;
                        g += ((p >> 8) & 0xFF) * w;
                        b += (p & 0xFF) * w;
                    }
                }
                // Alpha comes unchanged from the centre pixel; a flat grey of 100 stays 100 * 16 /
                // 16 = 100.
                out[y * width + x] = (pixels[y * width + x] & 0xFF000000) | ((r / 16) << 16) | ((g / 16) << 8) | (b / 16);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }
}

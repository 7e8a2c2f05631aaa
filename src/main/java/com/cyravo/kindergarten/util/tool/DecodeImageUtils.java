/*
 * A singleton that holds the decoding helpers. decodeSampledBitmapFromFile first reads only the
 * image bounds, picks a sample size with calculateInSampleSize, then decodes again at that size.
 * calculateInSampleSize is package-visible, and PictureUtil calls it as well. drawableToBitmap
 * returns a BitmapDrawable's bitmap directly and draws any other drawable into a new bitmap.
 */
package com.cyravo.kindergarten.util.tool;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap decoding helpers: resources, files scaled down to a requested size, and drawables.
 */
public class DecodeImageUtils {

    private static final DecodeImageUtils instance = new DecodeImageUtils();

    private DecodeImageUtils() {
    }

    public static DecodeImageUtils get() {
        return instance;
    }

    public Bitmap decodeBitmapFromResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** Decodes the file with the largest power-of-two sample size that keeps it at least reqWidth x reqHeight. */
    public Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode, decodeFile returns null and only fills in outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while half of the current size still covers both requested sides; for 2000x3000
        // and 480x800: 1000x1500 fits, so 2, then 500x750 fails on height, giving 2.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returned as it is, with nothing drawn.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and the floor of 1 keeps createBitmap from
        // getting a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

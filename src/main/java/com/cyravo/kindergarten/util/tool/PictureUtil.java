package com.cyravo.kindergarten.util.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shrinks a picture file before it is recompressed and uploaded.
 */
public class PictureUtil {

    /** Decodes the file scaled down to about 480x800. */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = DecodeImageUtils.calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}

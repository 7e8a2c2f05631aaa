/*
 * Holds the share content passed to the constructor. share builds one ACTION_SEND intent with the
 * title as subject and the text followed by the link as its text. If a bitmap was given, it writes
 * that bitmap to a JPEG in the cache and switches the type to images. The system chooser then lets
 * the user pick the receiving app.
 */
package com.cyravo.kindergarten.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a title, text and link (and a picture, if given) through Android's share chooser.
 */
public class UmengShareUtils {

    private final Activity activity;
    private final String title;
    private final String text;
    private final Bitmap image;
    private final String targetUrl;

    public UmengShareUtils(Activity activity, String title, String text, Bitmap image, String targetUrl) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.image = image;
        this.targetUrl = targetUrl;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Text "Hi" and link L give "Hi L"; null or empty text sends the link alone.
        intent.putExtra(Intent.EXTRA_TEXT, (text == null || text.isEmpty() ? "" : text + " ") + targetUrl);
        if (image != null) {
            // Uses the external cache when there is one and the internal cache otherwise; every
            // share overwrites the same file name.
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            File file = new File(dir, "share.jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // The type and stream are set only after the file is written, so if writing fails,
                // plain text is shared.
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}

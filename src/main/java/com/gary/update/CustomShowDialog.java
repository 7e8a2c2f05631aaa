/*
 * Shows an update prompt and, when the user accepts, fetches the package on a background thread
 * into the app's external files directory, or its cache directory if that is unavailable, then
 * hands the file to the package installer back on the UI thread. The dialog method is the only
 * entry point. The download runs only after the positive button is pressed and reports back
 * through runOnUiThread, so the Activity passed in must still be usable when the download
 * finishes.
 */
package com.gary.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * "New version" dialog: 更新 downloads the package and opens it with the installer, 取消 closes it.
 */
public class CustomShowDialog {

    /** flag is not used; callers pass 0. */
    public static void ShowCustomDialog(final Activity act, String content, final String apkUrl, int flag) {
        // The negative button has a null listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(act)
                .setTitle("发现新版本")
                .setMessage(content)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(act, "正在下载新版本", Toast.LENGTH_SHORT).show();
                        // download returns at once, so this toast appears before any bytes arrive.
                        download(act, apkUrl);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void download(final Activity act, final String apkUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getExternalFilesDir may return null when shared storage is not available, and
                // the cache directory is then used instead.
                File dir = act.getExternalFilesDir(null) != null ? act.getExternalFilesDir(null) : act.getCacheDir();
                // The name is fixed, so each download overwrites the previous update.apk.
                final File apk = new File(dir, "update.apk");
                boolean ok = false;
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // Any status other than 200, such as 404 or a redirect, leaves ok false and
                    // ends in the failure toast.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = con.getInputStream();
                        OutputStream out = new FileOutputStream(apk);
                        byte[] buf = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                        // ok is set only after both streams are closed, so an exception while
                        // writing or closing leads to the failure branch.
                        ok = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The disconnect runs on success and failure alike, whenever a connection
                    // object was created.
                    if (con != null) {
                        con.disconnect();
                    }
                }
                // A final copy is needed so that the anonymous Runnable can capture the result.
                final boolean done = ok;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // This MIME type is what routes the ACTION_VIEW intent to the package
                            // installer.
                            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            act.startActivity(intent);
                        } else {
                            Toast.makeText(act, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}

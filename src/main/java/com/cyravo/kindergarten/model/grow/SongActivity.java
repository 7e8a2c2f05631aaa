/*
 * Shows a fixed remote song page in a WebView, with the screen locked to portrait. JavaScript is
 * turned on and zoom is turned off, and the back control only finishes the activity. In onDestroy
 * the WebView is stopped and destroyed before the superclass teardown runs.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.network.HomeApplication;

public class SongActivity extends MyBaseActivity{
    public WebView show_wv;
    public TextView  tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_song);
        show_wv= (WebView) findViewById(R.id.show_wv);
        tv_title= (TextView) findViewById(R.id.tv_title);
        WebView webView=new WebView(HomeApplication.getInstance());
        // The settings are applied before loadUrl below, so scripts run and zoom stays off from
        // the first page load.
        WebSettings webSettings=show_wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        findViewById(R.id.tv_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SongActivity.this.finish();
                    }
                });
        show_wv.loadUrl("http://t.m.beva.com/mp3/");
    }
    @Override
    protected void onDestroy() {
        // Stopping before destroy ends any load still in progress; after destroy the view must not
        // be touched again.
        show_wv.stopLoading();
        show_wv.destroy();
        super.onDestroy();

    }


}

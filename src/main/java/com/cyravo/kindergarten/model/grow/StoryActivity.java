/*
 * Shows a fixed remote story page in a portrait-locked WebView, using the same setup as the song
 * screen: JavaScript on, zoom off, and a back view that finishes the activity. The WebView is
 * stopped and destroyed in onDestroy before the superclass teardown runs.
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

public class StoryActivity extends MyBaseActivity{
    public WebView show_wv;
    public TextView  tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain show_wv, tv_title and iv_story_back, because each is looked up
        // by id and used without a null check.
        setContentView(R.layout.activity_sleep_story);
        show_wv = (WebView) findViewById(R.id.show_wv);
        tv_title= (TextView) findViewById(R.id.tv_title);
        WebView webView=new WebView(HomeApplication.getInstance());
        // The settings are applied before loadUrl, so they hold for the first page.
        WebSettings webSettings=show_wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        show_wv.loadUrl("http://t.m.beva.com/gushi/");
        findViewById(R.id.iv_story_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoryActivity.this.finish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Stopping before destroy halts any pending load; the view must not be used after destroy.
        show_wv.stopLoading();
        show_wv.destroy();
        super.onDestroy();

    }
}

/*
 * Shows one web page in a WebView under a title bar, both taken from intent extras, and tears the
 * WebView down when the screen is destroyed.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;

/**
 * Shows a today's-learning item: the page at the "web" extra under the "title" extra.
 */
public class WebViewActivity extends TitleActivity {

	WebView show_wv;

	@Override
	public void onRoot(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_view);
	}

	@Override
	protected void initDataChild() {
	}

	@Override
	protected void initWidgetChild() {
		setTopBar_title(getIntent().getStringExtra("title"));
		show_wv = (WebView) findViewById(R.id.show_wv);
		WebSettings webSettings = show_wv.getSettings();
		// The settings are applied before loadUrl, so the first page already runs with JavaScript
		// on and zoom off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		show_wv.loadUrl(getIntent().getStringExtra("web"));
	}

	@Override
	protected void initWidgetClickChild() {
	}

	@Override
	protected void widgetClickChild(View v) {
	}

	@Override
	protected void onDestroy() {
		// Stops any pending load and destroys the WebView before the activity itself finishes
		// onDestroy.
		show_wv.stopLoading();
		show_wv.destroy();
		super.onDestroy();
	}
}

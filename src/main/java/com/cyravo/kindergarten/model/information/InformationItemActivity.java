/*
 * Displays one notice or news item. It reads type, title, image path and id from the launching
 * Intent, fetches the HTML body from the server and renders it in a WebView. Types "1" and "3" use
 * the notice-detail request, while "2" uses the news-detail request and also shows the share
 * button. Sharing downloads the cover image on a worker thread, falls back to a bundled drawable,
 * and then passes the title, the bitmap and a link built from the id to UmengShareUtils on the UI
 * thread.
 */
package com.cyravo.kindergarten.model.information;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.HomeApplication;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProInfoDetail;
import com.cyravo.kindergarten.protocol.teacher.ProNoticeDetail;
import com.cyravo.kindergarten.utils.UmengShareUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InformationItemActivity extends MyBaseActivity {
	public WebView show_wv;
	public  TextView tv_title;
	ImageView iv_share;
	String title;
	String imgpath;
	String noticeid;
	String type;
	String targeturl;
	/**
	 * Written on the share worker thread, both inside returnBitmap and by its caller, and read on
	 * the UI thread in the runnable posted afterwards.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_school_announcement_item);

		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("noticeTitle");
		imgpath = getIntent().getStringExtra("imgpath");
		noticeid = getIntent().getStringExtra("noticeId");
		// The share link is built from the item id.
		targeturl="http://www.news-site.example/soldiery/news.htm?infoid="+noticeid;
		show_wv = (WebView)findViewById(R.id.show_wv);
		tv_title = (TextView)findViewById(R.id.tv_title);
		iv_share=(ImageView) findViewById(R.id.iv_share);
		new WebView(HomeApplication.getInstance());
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The download runs off the main thread because Android rejects network
						// access on it. imgpath is always appended to the upload directory URL.
						bitmap=returnBitmap("http://203.0.113.10:8080/kindergarten/uploads/"+imgpath);
						// The share dialog touches views, so it is posted back to the UI thread
						// after the bitmap is ready.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								UmengShareUtils util=new UmengShareUtils(InformationItemActivity.this,title,"",bitmap,targeturl);
								util.share();
								Log.e("----",targeturl);
							}
						});
					}
				}).start();
			}
		});
		WebSettings webSettings = show_wv.getSettings();
		// The loaded HTML can run scripts, and zooming is turned off entirely.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);

		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// A type other than "1", "2" or "3", or a missing type, loads no body and leaves the share
		// button as the layout defines it.
		if("1".equals(type))
			doProNoticeDetail(noticeid, this);
		if("2".equals(type)) {
			doProInfoDetail(noticeid, this);
			iv_share.setVisibility(View.VISIBLE);
		}
		if("3".equals(type))
			doProNoticeDetail(noticeid, this);

		if(!TextUtils.isEmpty(title))
			tv_title.setText(title);

	}
	/**
	 * 查询通知公告
	 */
	public static void doProNoticeDetail(String noticeId,
                                         final InformationItemActivity context) {
		ProNoticeDetail req = new ProNoticeDetail(noticeId);
		NetworkUtil.getInstance().requestASyncDialogFg(req, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol req) {
				ProNoticeDetail.ProNoticeDetailResp resc = (ProNoticeDetail.ProNoticeDetailResp) req.resp;
				if (resc.code == 0) {
					// With a null base URL the HTML is loaded as a standalone page. Any non-zero
					// code leaves the WebView blank.
					context.show_wv.loadDataWithBaseURL(null,
							resc.detail, "text/html",
							"utf-8", null);
				}
				super.onEndWhileMainThread(req);
			}

		});
	}

	/**
	 * 查询资讯详情
	 */
	public static void doProInfoDetail(String infoid,
									   final InformationItemActivity context){
		ProInfoDetail req = new ProInfoDetail(infoid);
		NetworkUtil.getInstance().requestASyncDialogFg(req, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol req) {
				ProInfoDetail.ProInfoDetailResp resc = (ProInfoDetail.ProInfoDetailResp) req.resp;
				if (resc.code == 0) {
					context.show_wv.loadDataWithBaseURL(null,
							resc.detail, "text/html",
							"utf-8", null);

				}
				super.onEndWhileMainThread(req);
			}

		});
	}

	/**
	 * Decodes the image from the HTTP response stream. Any exception is printed and swallowed, and
	 * the result falls back to logo_main when no bitmap was produced. Because it assigns the field
	 * and never clears it, a later failed download returns the bitmap left over from an earlier
	 * successful share.
	 */
	private Bitmap returnBitmap(String url) {
		HttpURLConnection con = null;
		try {
			URL imageURl = new URL(url);
			con = (HttpURLConnection) imageURl.openConnection();
			con.connect();
			InputStream inputStream = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			con.disconnect();
		}
		if(bitmap==null){
			Resources res=getApplicationContext().getResources();
			bitmap=BitmapFactory.decodeResource(res,  R.drawable.logo_main); }


		return bitmap;
	}
}

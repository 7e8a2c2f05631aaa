/*
 * Shows one diary record, fetched by the id in the "noteid" extra, as HTML in a WebView, with a
 * back button and a share button. onCreate locks the screen to portrait and calls initView, which
 * builds the share link, wires both buttons, configures the WebView and sends the detail request.
 * The successful reply fills imgurl and title, which the share button reads later; tapping share
 * before that reply leaves them null.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.HomeApplication;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProStudentRecordDetail;
import com.cyravo.kindergarten.utils.UmengShareUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class NoteActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.note);
		initView();
	}

	private UmengShareUtils umengShareUtils;
	ImageView back,share;
	WebView content;
	String noteid , imgurl ,title,targeturl,detail;
	Bitmap bitmap;
	private void initView() {
		noteid = getIntent().getStringExtra("noteid");
		// The share link depends only on the record id, so it is ready before any reply arrives.
		targeturl = "http://www.app-portal.example/soldiery/BabyDiary.htm?recordid="+noteid;
		back = (ImageView) findViewById(R.id.iv_note_b);
		share = (ImageView) findViewById(R.id.iv_note_share);
		content = (WebView) findViewById(R.id.tv_note_content);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView=new WebView(HomeApplication.getInstance());
		WebSettings settings= content.getSettings();
		settings.setJavaScriptEnabled(true);
		//h5缩放问题
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// The reply is handled on the main thread, so it may touch the WebView; a non-zero code
		// leaves the page blank and the share fields unset.
		NetworkUtil.getInstance().requestASyncDialogFg(new ProStudentRecordDetail(noteid), new PostAdapter(){
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				super.onEndWhileMainThread(pro);
				ProStudentRecordDetail.ProStudentRecordDetailResp resp = (ProStudentRecordDetail.ProStudentRecordDetailResp)pro.resp;
				if(resp.code ==0 ){
					imgurl = resp.image;
					title = resp.title;
					content.loadDataWithBaseURL(null, resp.content, "text/html", "utf-8", null);
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image download runs on a worker thread because Android forbids network I/O
				// on the main thread; the share helper is then built back on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						bitmap = returnBitmap("http://203.0.113.10:8080/kindergarten/uploads/"+imgurl);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UmengShareUtils umengShareUtils = new UmengShareUtils(NoteActivity.this,title,"宝宝日记",bitmap,targeturl);
								umengShareUtils.share();
							}
						});
					}
				}).start();
			}
		});

	}
	/**
	 * Downloads and decodes the image at url, storing it in the bitmap field as well as returning
	 * it; any exception is printed and swallowed, and if no image was decoded the bundled logo is
	 * used instead.
	 */
	private Bitmap returnBitmap(String url) {
		URL imageUrl = null;
		HttpURLConnection con = null;
		try {
			imageUrl = new URL(url);
			con = (HttpURLConnection) imageUrl.openConnection();
			con.connect();
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			con.disconnect();
		}
		if(bitmap == null){
			bitmap =BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo_main);
		}
		return bitmap;
	}

}

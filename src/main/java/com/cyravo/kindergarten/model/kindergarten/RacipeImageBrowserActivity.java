/*
 * Shows one recipe picture full screen, with a back button and a share button. The file name
 * arrives in the ImgPath extra. A non-empty value is downloaded and decoded on a worker thread and
 * then set on the UI thread, while an empty value shows the bundled meal picture at once. Either
 * way the bitmap field ends up holding the picture that the share button hands to the share
 * helper. On API 11 and later, StrictMode is set to log thread and VM policy violations.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.utils.UmengShareUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RacipeImageBrowserActivity extends MyBaseActivity {
	 ImageView iv_recipe_pic;
	String content;
 String imagpath;
	
	private String PATH = Environment.getExternalStorageDirectory()+"/KidsAlbum/";
	private int pos=0;
	ImageView share;
	private UmengShareUtils umengShareUtils;
	/**
	 * Written by the worker thread or by the branch for an empty value, and read by the share
	 * click on the UI thread.
	 */
	Bitmap bitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.racipe_image_browser);

		share = (ImageView) findViewById(R.id.bt_share);
		iv_recipe_pic = (ImageView)findViewById(R.id.iv_recipe_pic);
		// StrictMode policies are only set on API 11 and later; older versions skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectAll()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
					.penaltyLog().build());
		}
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picture shown is shared, without downloading it again. It is null only until
				// the download in onCreate ends, and then the share goes without a picture.
				umengShareUtils = new UmengShareUtils(RacipeImageBrowserActivity.this, "", "", bitmap,"http://www.share-home.example");
				umengShareUtils.share();
			}
		});
		
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		 imagpath = getIntent().getStringExtra("ImgPath");
		// "".equals is false for null, so a missing extra takes the download branch. That download
		// then falls back to the meal picture. It runs on a worker thread, and the picture is shown
		// when it ends.
		if (!"".equals(imagpath)) {
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					bitmap = returnBitmap("http://203.0.113.20:8080/kindergarten/uploads/"+imagpath);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv_recipe_pic.setImageBitmap(bitmap);
						}
					});
				}
			}).start();
		}else {
			
			
			iv_recipe_pic.setImageResource(R.drawable.meal);
			// The bundled picture is decoded into bitmap here too, so a share from this screen
			// sends the same picture it shows.
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meal);
		}

	}
	/** 
	 * 从网络上获取图片 
	 */  
	private Bitmap returnBitmap(String url) {  
	    // Performs blocking network I/O, so it has to run off the main thread, as the worker
	    // thread in onCreate does. Any exception while opening, connecting or decoding is printed
	    // and leaves bm null. The finally block closes the stream and then disconnects. A null
	    // result is replaced by the bundled meal picture.
	    Bitmap bm = null;  
	    InputStream inputStream = null;  
	    HttpURLConnection connection = null; 
	    try {  
	        URL imageURl = new URL(url);  
	        connection = (HttpURLConnection)imageURl.openConnection();  
	        connection.connect();// 开启 
	        inputStream = connection.getInputStream();  
	        // decodeStream returns null when the bytes are not a decodable image, and that also
	        // leads to the fallback below.
	        bm = BitmapFactory.decodeStream(inputStream);  
	        
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    finally{//释放连接 
	        try {  
	            if (inputStream != null) {
	                inputStream.close();//释放资源  
	            }
	            if (connection != null) {
	                connection.disconnect();  
	            }
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	    }  
	    if (bm == null) {  
	        bm=BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.meal);  
	    }  
	    return bm;  
	}
}

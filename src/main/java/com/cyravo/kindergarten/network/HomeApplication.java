package com.cyravo.kindergarten.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyravo.kindergarten.base.activity.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: the app-wide context, the main-thread handler, the date formats and the
 * image loader set up once.
 */
public class HomeApplication extends BaseApplication {

	private static HomeApplication instance;
	public static Handler mHander;
	public static SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat datetimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mHander = new Handler(Looper.getMainLooper());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static HomeApplication getInstance() {
		return instance;
	}

	/** Keeps the latest instance of each activity class. */
	public void putActivity(String name, Activity activity) {
		activities.put(name, activity);
	}

	public static void showToast(String text) {
		Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
	}
}

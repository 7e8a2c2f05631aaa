// Stand-in for com.umeng.message.PushAgent (Umeng Push SDK 2.x), which no registry serves.
// The device token is made here: a random hex string created on the first enable() and kept in the
// app's SharedPreferences file "umeng_push_stub". Messages are delivered by starting the push intent
// service with the "body" extra (see UmengBaseIntentService).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushAgent {

	private static final String PREFS = "umeng_push_stub";
	private static final String KEY_TOKEN = "device_token";
	private static PushAgent sInstance;

	private final Context mContext;
	private int mNotificationPlaySound;
	private boolean mDebugMode;
	private Class<? extends UmengBaseIntentService> mPushIntentServiceClass;

	private PushAgent(Context context) {
		mContext = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new PushAgent(app);
		}
		return sInstance;
	}

	public void setNotificationPlaySound(int mode) {
		mNotificationPlaySound = mode;
	}

	/** Launch statistics go to the vendor's servers; there are none here. */
	public void onAppStart() {
	}

	public void enable(IUmengRegisterCallback callback) {
		String token = getRegistrationId();
		if (token.length() == 0) {
			byte[] bytes = new byte[22];
			new SecureRandom().nextBytes(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			token = sb.toString();
			prefs().edit().putString(KEY_TOKEN, token).commit();
		}
		callback.onRegistered(token);
	}

	public String getRegistrationId() {
		return prefs().getString(KEY_TOKEN, "");
	}

	public void setDebugMode(boolean debug) {
		mDebugMode = debug;
	}

	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> cls) {
		mPushIntentServiceClass = cls;
	}

	/** Messages are handled by the push intent service, so there is no handler object. */
	public Object getMessageHandler() {
		return null;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

// Stand-in for com.umeng.message.UmengBaseIntentService (Umeng Push SDK), which no registry serves.
// A push message arrives as an Intent that starts the service, with the message JSON in the "body"
// extra; each one is handed to onMessage on the service's worker thread.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
	}
}

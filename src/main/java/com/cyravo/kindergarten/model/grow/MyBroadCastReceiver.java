/*
 * Passes one broadcast on to a BroadListener: when the intent action equals the string tested in
 * onReceive, it calls showVideo, and it ignores every other action.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyravo.kindergarten.model.kindergarten.BroadListener;

class MyBroadCastReceiver extends BroadcastReceiver {
	private final BroadListener broadListener;

	public MyBroadCastReceiver(BroadListener broadListener) {
		this.broadListener = broadListener;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.cyravo.kindergarten.model.grow.VideoBabyDiaryItemAdapter")) {
			broadListener.showVideo();
		}
	}
}

// Stand-in for com.umeng.message.UTrack (Umeng Push SDK), which no registry serves.
// There is no vendor server to report to, so each event is written to the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static final UTrack INSTANCE = new UTrack();

	public static UTrack getInstance(Context context) {
		return INSTANCE;
	}

	public void trackMsgClick(UMessage msg) {
		Log.i("UTrack", "click: " + msg.ticker + " " + msg.title);
	}

	public void trackMsgDismissed(UMessage msg) {
		Log.i("UTrack", "dismissed: " + msg.ticker + " " + msg.title);
	}
}

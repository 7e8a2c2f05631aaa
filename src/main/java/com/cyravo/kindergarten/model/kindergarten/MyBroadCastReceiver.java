/*
 * Forwards two broadcast actions to the BroadListener given at construction: "com.jyq.broad" calls
 * showVideo and "com.jyq.broad_zan" calls showVideoZan. Any other action, or none, is ignored.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyBroadCastReceiver extends BroadcastReceiver {
	private final BroadListener broadListener;

	public MyBroadCastReceiver(BroadListener broadListener) {
		this.broadListener = broadListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.jyq.broad".equals(intent.getAction())){
			broadListener.showVideo();
		}else if("com.jyq.broad_zan".equals(intent.getAction())){
			broadListener.showVideoZan();
		}
	}
	
}

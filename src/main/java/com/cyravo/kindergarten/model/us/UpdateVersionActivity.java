/*
 * Compares the installed app's version code with the one the server reports and shows the result
 * on screen. When the server's version is higher it also opens an update dialog with a download
 * link. initDataChild starts the asynchronous request, and the callback writes into the version
 * text view on the main thread when the reply arrives.
 */
package com.cyravo.kindergarten.model.us;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gary.update.CustomShowDialog;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProVertionUpdate;

public class UpdateVersionActivity extends TitleActivity {

	TextView tx_version;
	//设置版本更新
	public void checkUpdate(final Activity act){
		//获取服务器信息
		ProVertionUpdate req = new ProVertionUpdate("2");						
		// The request is built with the argument "2"; the response carries the server version, a
		// relative path and a description that the dialog shows.
		NetworkUtil.getInstance().requestASyncDialogFg(req, new PostAdapter(){
			
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				ProVertionUpdate.ProVertionUpdateResp resp = (ProVertionUpdate.ProVertionUpdateResp) pro.resp;
				if(pro.resp!=null){
					int serverVerstion =resp.vertion;
					int curVersion= getAppVersionCode(act);
					// Equal versions count as up to date. For example, server 5 with installed 5
					// shows the latest-version text, while server 6 shows the update prompt and
					// opens the dialog.
					if(serverVerstion<=curVersion){
						tx_version.setText("当前已是最新版本 ");
					}else {
						tx_version.setText("请更新到最新版本");
						// The download URL is the fixed server prefix followed by the path from
						// the response.
						String url="http://203.0.113.10:8080/api/" + resp.path;
						CustomShowDialog.ShowCustomDialog(act,resp.content,url,0);
						Log.e("-------", ""+serverVerstion);
						Log.e("-------", ""+curVersion);
						super.onEndWhileMainThread(pro);
					}
				}
				
			}
			
		});
	}
	
	/**
	 * Reads versionCode from the package manager for the caller's own package. If the lookup fails
	 * it prints the error and returns 0, so any server version above 0 then counts as newer.
	 */
	public int getAppVersionCode(Context context) {
	    int versionCode = 0;
	    try {
	        // ---get the package info---
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionCode = pi.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return versionCode;
	}

	@Override
	protected void initWidgetClickChild() {
		
	}

	@Override
	protected void widgetClickChild(View v) {
		
	}

	@Override
	protected void initDataChild() {
		checkUpdate(UpdateVersionActivity.this);//检查版本更新
		tx_version=(TextView) findViewById(R.id.textView_version);
	}

	@Override
	protected void initWidgetChild() {
		setTopBar_title("版本更新");
	}

	@Override
	public void onRoot(Bundle savedInstanceState) {
		super.onRoot(savedInstanceState);
		setContentView(R.layout.updateversion);
	}

}

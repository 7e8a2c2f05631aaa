/*
 * Start screen that sets up Umeng push in onRoot and then routes the user in initWidget. Push
 * messages are routed to MyPushIntentService, and the registration id is kept in device_token and
 * in User. initWidget copies the token into User and reads the saved userId. With a userId it
 * opens BabyListActivity, finishes itself and fetches the user's logo and name in the background.
 * Without one it opens LoginActivity. The data and click hooks are empty.
 */
package com.cyravo.kindergarten.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.cyravo.kindergarten.MyPushIntentService;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.model.user.BabyListActivity;
import com.cyravo.kindergarten.model.user.LoginActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProUserLogo;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.SharedPreferencesTool;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class LoadingActivity extends BaseActivity{

	@Override
	public void onRoot(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = this.getWindowManager();
		
		wm.getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.activity_loading);
		
		// Push setup runs in onRoot, which comes before initWidget, so device_token is already
		// assigned when initWidget copies it into User. It is empty while a first registration
		// runs; the callback then gives User the real token.
		mPushAgent = PushAgent.getInstance(this);
        //开启推送并设置注册的回调处理
		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.onAppStart(); 
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(final String registrationId) {
                    // new Handler() binds to the calling thread's Looper, and the token update is
                    // posted to run there.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            User.getInstance().setDevicetoken(registrationId);
                        }
                    });
            }
        });
        device_token=mPushAgent.getRegistrationId();
        Log.e("-------", device_token);
        mPushAgent.setDebugMode(true);
        // Incoming push messages are then delivered to MyPushIntentService.onMessage, which builds
        // the notification.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        mPushAgent.getMessageHandler();
	}

	String device_token;
	private PushAgent mPushAgent;
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	public void initData() {
		
	}

	@Override
	public void initWidget() {
		User.getInstance().setDevicetoken(device_token);
		// The default "" sends a missing key to login, and trim also sends a blank value there.
		// For example, "  " trims to "" and opens LoginActivity.
		String userId=(String) SharedPreferencesTool.getParam(getApplicationContext(), "userId", "");
		if(!"".equals(userId.trim())){
			User.getInstance().setUserId(""+userId);
			// This activity finishes before the request returns, but the response handler only
			// writes to the User singleton, so it still works.
			getIntentCallBack().startActivityFinishCommon(BabyListActivity.class);
			NetworkUtil.getInstance().requestASyncBg(new ProUserLogo(""+userId),new PostAdapter() {
				@Override
				public void onEndWhileMainThread(BaseProtocol pro) {
					super.onEndWhileMainThread(pro);
					// The cast assumes the response to a ProUserLogo request is a ProUserLogoResp.
					ProUserLogo.ProUserLogoResp resp=(ProUserLogo.ProUserLogoResp)pro.resp;
					User.getInstance().setUserTop(resp.logo);
					User.getInstance().setUsername(resp.name);
				}
			});
		}
		else{
			getIntentCallBack().startActivityFinishCommon(LoginActivity.class);
		}
		
	}

	@Override
	public void initWidgetClick() {
		
	}

	@Override
	public void WidgetClick(View v) {
		
	}

}

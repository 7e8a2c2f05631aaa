/*
 * Logs a parent in, or registers a new one, with the same two fields; the clicked button picks the
 * protocol. On a successful reply the user id and phone are saved to shared preferences, the id is
 * set on the User singleton and reported in a background login log, and the baby list opens.
 */
package com.cyravo.kindergarten.model.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.BaseActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProLandingLog;
import com.cyravo.kindergarten.protocol.parent.ProParentLogin;
import com.cyravo.kindergarten.protocol.parent.ProRelativeRegister;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.SharedPreferencesTool;

/**
 * 登录 / 注册: on success the user id and phone are stored and the baby list opens.
 */
public class LoginActivity extends BaseActivity {

	EditText et_login_phone;
	EditText et_login_password;

	@Override
	public void onRoot(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initWidget() {
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		String phone = getIntent().getStringExtra("phone");
		// A phone passed in by the caller is prefilled; without it the field keeps the layout's
		// text.
		if (phone != null) {
			et_login_phone.setText(phone);
		}
	}

	@Override
	public void initWidgetClick() {
		findViewById(R.id.b_login).setOnClickListener(this);
		findViewById(R.id.b_login_register).setOnClickListener(this);
	}

	@Override
	public void WidgetClick(View v) {
		final String phone = et_login_phone.getText().toString().trim();
		// The phone is trimmed, but the password is sent exactly as typed, spaces included.
		String password = et_login_password.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			totast("手机号和密码不能为空");
			return;
		}
		// Only two buttons are registered, and any id other than the register button's sends a
		// login.
		final boolean register = v.getId() == R.id.b_login_register;
		BaseProtocol pro = register ? new ProRelativeRegister(phone, password) : new ProParentLogin(phone, password);
		NetworkUtil.getInstance().requestASyncDialogFg(pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				super.onEndWhileMainThread(pro);
				if (pro.resp.code != 0) {
					// Any nonzero code gets the usual failure message for the chosen mode. A
					// network failure never reaches this callback.
					totast(register ? "该手机号已注册" : "手机号或密码错误");
					return;
				}
				String userid = register ? ((ProRelativeRegister.ProRelativeRegisterResp) pro.resp).userid
						: ((ProParentLogin.ProParentLoginResp) pro.resp).userid;
				SharedPreferencesTool.setParam(getApplicationContext(), "userId", userid);
				SharedPreferencesTool.setParam(getApplicationContext(), "phone", phone);
				User.getInstance().setUserId(userid);
				// The log request's reply is ignored, since its PostAdapter overrides nothing.
				NetworkUtil.getInstance().requestASyncBg(new ProLandingLog(userid, "android"), new PostAdapter());
				getIntentCallBack().startActivityFinishCommon(BabyListActivity.class);
			}
		});
	}
}

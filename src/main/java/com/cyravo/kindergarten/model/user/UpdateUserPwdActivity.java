/*
 * Changes the password. The three fields are checked locally, then the user id with the old and
 * new passwords is sent, and the screen closes only when the server answers with code 0.
 */
package com.cyravo.kindergarten.model.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProPhoneValidate;
import com.cyravo.kindergarten.util.bean.User;

/**
 * 修改密码: the old password, the new one twice.
 */
public class UpdateUserPwdActivity extends TitleActivity {

	EditText et_pwd_old;
	EditText et_pwd_new;
	EditText et_pwd_again;

	@Override
	public void onRoot(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_pwd);
	}

	@Override
	protected void initDataChild() {
	}

	@Override
	protected void initWidgetChild() {
		setTopBar_title("修改密码");
		et_pwd_old = (EditText) findViewById(R.id.et_pwd_old);
		et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);
		et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
	}

	@Override
	protected void initWidgetClickChild() {
		findViewById(R.id.b_pwd_ok).setOnClickListener(this);
	}

	@Override
	protected void widgetClickChild(View v) {
		if (v.getId() != R.id.b_pwd_ok) {
			return;
		}
		String old = et_pwd_old.getText().toString();
		String pwd = et_pwd_new.getText().toString();
		String again = et_pwd_again.getText().toString();
		// Emptiness is checked before the match, and nothing is trimmed, so a field of spaces
		// passes and counts as part of the password.
		if (TextUtils.isEmpty(old) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(again)) {
			totast("请填写完整");
			return;
		}
		if (!pwd.equals(again)) {
			totast("两次输入的新密码不一致");
			return;
		}
		NetworkUtil.getInstance().requestASyncDialogFg(new ProPhoneValidate(User.getInstance().getUserId(), old, pwd), new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				super.onEndWhileMainThread(pro);
				// Every nonzero code is shown as a wrong old password. If the request fails
				// outright this callback is skipped, and the screen stays open without a message.
				if (pro.resp.code == 0) {
					totast("修改成功");
					finish();
				} else {
					totast("原密码错误");
				}
			}
		});
	}
}

/*
 * Lets the user view and change their display name. A click on the update text swaps the name
 * label for an edit box and a confirm button. Confirming validates the input, sends the new name
 * to the server and switches back at once, showing the new name before the reply arrives. The
 * reply then either stores it in the shared User singleton or, on a request exception, restores
 * the earlier name.
 */
package com.cyravo.kindergarten.model.us;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProUserLogoUpdate;
import com.cyravo.kindergarten.util.bean.User;

/**
 * 修改用户名
 */
public class UserdataActivity extends MyBaseActivity implements View.OnClickListener {
	TextView tv_name, tv_update, tv_ok;
	EditText ed_name;
	ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdata);
		initView();
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.textView_uname);
		tv_update = (TextView) findViewById(R.id.textView_update);
		tv_ok = (TextView) findViewById(R.id.textView3_ok);
		ed_name = (EditText) findViewById(R.id.editText_uname);
		back = (ImageView) findViewById(R.id.imageView1_cancel);

		tv_update.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		back.setOnClickListener(this);

		// With no stored username, a default label is shown instead.
		if (User.getInstance().getUsername() == null) {
			tv_name.setText("金娃娃家长版");
		} else {
			tv_name.setText(User.getInstance().getUsername());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1_cancel:
			finish();
			break;
		case R.id.textView_update:
			tv_name.setVisibility(View.GONE);
			tv_update.setVisibility(View.GONE);

			ed_name.setVisibility(View.VISIBLE);
			tv_ok.setVisibility(View.VISIBLE);
			break;
		case R.id.textView3_ok:
			updateName();
			break;

		default:
			break;
		}

	}

	/**
	 * 修改用户名
	 */
	private void updateName() {
		// Input is trimmed first, so a name made only of spaces is rejected like an empty one.
		if ("".equals(ed_name.getText().toString().trim())) {
			Toast toast = Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// The current label is captured before the optimistic update below, so the exception
			// callback can put it back.
			final String old = tv_name.getText().toString();
			NetworkUtil.getInstance().requestASyncDialogFg(new ProUserLogoUpdate(User.getInstance().getUserId(), User.getInstance().getUserTop(), ed_name.getText().toString().trim()), new PostAdapter() {
				@Override
				public void onEndWhileMainThread(BaseProtocol pro) {
					super.onEndWhileMainThread(pro);
					ProUserLogoUpdate.ProUserLogoUpdateResp resp = (ProUserLogoUpdate.ProUserLogoUpdateResp) pro.resp;
					if (resp.code == 0) {
						Toast.makeText(UserdataActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// tv_name already holds the new trimmed name, set right after the request
						// was sent, so that is the value stored.
						User.getInstance().setUsername(tv_name.getText().toString());
					}
				}

				@Override
				public void onExceptionWhileMainThread(BaseProtocol pro) {
					tv_name.setText(old);
				}
			});
			// These updates run right after the request is queued, not in a callback, so the
			// screen leaves edit mode whatever the result.
			tv_name.setText(ed_name.getText().toString().trim());
			tv_name.setVisibility(View.VISIBLE);
			tv_update.setVisibility(View.VISIBLE);

			ed_name.setVisibility(View.GONE);
			tv_ok.setVisibility(View.GONE);
		}
	}
}

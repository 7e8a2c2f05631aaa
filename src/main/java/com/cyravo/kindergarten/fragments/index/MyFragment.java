/*
 * Shows the "my" settings tab: it inflates its layout, binds five radio buttons and a logo image,
 * and sends every click through one onClick switch. The password, help and about entries open
 * screens through the host activity's intent callback, so the host must be a BaseFragmentActivity.
 * The update entry starts its screen directly, and the logo posts a "take" event on RxBus. Logout
 * asks for confirmation, sends a token-cancel request, then opens the login screen with the saved
 * phone number and closes the host activity.
 */
package com.cyravo.kindergarten.fragments.index;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.BaseFragmentActivity;
import com.cyravo.kindergarten.model.us.AboutUsActivity;
import com.cyravo.kindergarten.model.us.UpdateVersionActivity;
import com.cyravo.kindergarten.model.us.UseHelpActivity;
import com.cyravo.kindergarten.model.user.LoginActivity;
import com.cyravo.kindergarten.model.user.UpdateUserPwdActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProCancelToken;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.RxBus;
import com.cyravo.kindergarten.util.tool.SharedPreferencesTool;

public class MyFragment extends Fragment implements View.OnClickListener {

	RadioButton rb_my_pwd, rb_my_help, rb_my_about, rb_my_close, rb_my_new;
	ImageView iv_my_logo_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// Views must be bound before initEvent runs, or setting the listeners would hit null
		// fields.
		initControl(view);
		initData();
		initEvent();
		return view;
	}

	private void initData() {

	}

	private void initEvent() {
		rb_my_pwd.setOnClickListener(this);
		rb_my_help.setOnClickListener(this);
		rb_my_about.setOnClickListener(this);
		rb_my_new.setOnClickListener(this);
		rb_my_close.setOnClickListener(this);
		iv_my_logo_back.setOnClickListener(this);

	}

	private void initControl(View view) {
		rb_my_pwd = (RadioButton) view.findViewById(R.id.rb_my_pwd);
		rb_my_help = (RadioButton) view.findViewById(R.id.rb_my_help);
		rb_my_about = (RadioButton) view.findViewById(R.id.rb_my_about);
		rb_my_close = (RadioButton) view.findViewById(R.id.rb_my_close);
		rb_my_new = (RadioButton) view.findViewById(R.id.rb_my_new);
		iv_my_logo_back = (ImageView) view.findViewById(R.id.iv_my_logo_back);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// getActivity() is cast to BaseFragmentActivity, so hosting this fragment in any other
		// activity throws ClassCastException on these three entries.
		case R.id.rb_my_pwd:
			((BaseFragmentActivity) getActivity()).getIntentCallBack()
					.startActivityCommon(UpdateUserPwdActivity.class);
			break;
		case R.id.rb_my_help:
			((BaseFragmentActivity) getActivity()).getIntentCallBack()
					.startActivityCommon(UseHelpActivity.class);
			break;
		case R.id.rb_my_about:
			((BaseFragmentActivity) getActivity()).getIntentCallBack()
					.startActivityCommon(AboutUsActivity.class);
			break;
		case R.id.iv_my_logo_back:
			// Publishes the plain string "take" on the RxBus, so any subscriber listening for that
			// string reacts to the logo tap.
			RxBus.get().post("take");
			break;
		case R.id.rb_my_new:
			startActivity(new Intent(getActivity(), UpdateVersionActivity.class));
			break;
		case R.id.rb_my_close:// 退出登陆
			// The dialog is final so the anonymous button listeners below can dismiss it.
			final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
			View contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_exit, null);
			dialog.setContentView(contentView);
			dialog.setCanceledOnTouchOutside(true);
			Button ok = (Button) contentView.findViewById(R.id.button_ok);
			Button cacel = (Button) contentView.findViewById(R.id.button_cacel);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request is asynchronous, so the navigation below runs without waiting
					// for the server's reply.
					NetworkUtil.getInstance().requestASyncDialogFg(
							new ProCancelToken("2", User.getInstance()
									.getUserId(), User.getInstance()
									.getDevicetoken()), new PostAdapter() {
								public void onEndWhileMainThread(BaseProtocol pro) {
									super.onEndWhileMainThread(pro);
									ProCancelToken.ProCancelTokenResp resp = (ProCancelToken.ProCancelTokenResp) pro.resp;
									// The success toast appears only when the response code is 0;
									// other codes show nothing.
									if (resp.code == 0) {
										Toast.makeText(dialog.getContext(), "成功退出",
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
								};
							});
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					// The "" + turns whatever getParam returns for "phone" into a String, so
					// LoginActivity always receives a String extra, empty if nothing was saved.
					intent.putExtra(
							"phone",
							""
									+ SharedPreferencesTool.getParam(
											getActivity(), "phone", ""));
					startActivity(intent);
					// Clearing the stored userId here marks the user as logged out in preferences.
					SharedPreferencesTool.setParam(getActivity(), "userId", "");
					dialog.dismiss();
					// Finishing the host activity takes it off the back stack, so Back from the
					// login screen does not return here.
					getActivity().finish();
				}
			});
			cacel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// After the state is saved, the fragment is marked as visible to the user again.
		setUserVisibleHint(true);
	}
}

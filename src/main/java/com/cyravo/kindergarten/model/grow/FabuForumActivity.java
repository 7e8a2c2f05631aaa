/*
 * Screen for posting a new forum question: the right title button opens a confirm dialog whose OK
 * button calls publish and whose cancel button dismisses it. publish checks the title and then the
 * content for emptiness, sends both with the user id, and on code 0 sets result 277 and closes.
 */
package com.cyravo.kindergarten.model.grow;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProQuestionAdd;
import com.cyravo.kindergarten.util.bean.User;

public class FabuForumActivity extends TitleActivity {

	@Override
	protected void initWidgetClickChild() {
		// The activity itself is registered as the click listener for the right title text.
		tv_title_right.setOnClickListener(this);
	}

	@Override
	protected void widgetClickChild(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			showdialog();
			break;
		}
	}

	private void showdialog() {
		// The dialog uses the dialog_exit layout; touching outside it closes it.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);

		Button button_ok = (Button) v.findViewById(R.id.button_ok);
		Button button_cacel = (Button) v.findViewById(R.id.button_cacel);

		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish(v);
			}
		});

		button_cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void initDataChild() {
	}

	EditText et_fabu_forum_title;
	EditText et_fabu_forum_content;

	@Override
	protected void initWidgetChild() {
		et_fabu_forum_title = (EditText) findViewById(R.id.et_fabu_forum_title);
		et_fabu_forum_content = (EditText) findViewById(R.id.et_fabu_forum_content);
		setTopBar_title("发帖");
		right("发布");
	}

	public void publish(View v) {
		String q_content = et_fabu_forum_content.getText().toString();
		String q_title = et_fabu_forum_title.getText().toString();

		// The title is checked before the content, so when both are empty only the title message
		// is shown.
		if (TextUtils.isEmpty(q_title)) {
			totast("标题不能为空");
		} else if (TextUtils.isEmpty(q_content)) {
			totast("内容不能为空");
		} else {
			NetworkUtil.getInstance().requestASyncDialogFg(
					new ProQuestionAdd(q_title, q_content, User.getInstance().getUserId()), new PostAdapter() {
						@Override
						public void onEndWhileMainThread(BaseProtocol pro) {
							super.onEndWhileMainThread(pro);
							ProQuestionAdd.ProQuestionAddResp resp = (ProQuestionAdd.ProQuestionAddResp) pro.resp;
							if (resp.code == 0) {
								// A back press sets no result, so the caller receives 277 only
								// after a successful post.
								setResult(277);
								finish();
							}
						}
					});
		}
	}

	@Override
	public void onRoot(Bundle savedInstanceState) {
		super.onRoot(savedInstanceState);
		// This layout has to contain the two edit fields that initWidgetChild looks up.
		setContentView(R.layout.activity_fabu_forum);
	}

}

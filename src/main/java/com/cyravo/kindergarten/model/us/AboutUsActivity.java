/*
 * Shows an about screen whose radio buttons act as action triggers: the phone option opens a
 * confirm dialog that places a call, and the feedback option hands a prefilled email to a mail
 * app. Views are looked up in initWidgetChild and wired in initWidgetClickChild, so the lookups
 * must run first. Clicks then arrive in widgetClickChild, which picks the action by view id.
 */
package com.cyravo.kindergarten.model.us;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;

public class AboutUsActivity extends TitleActivity {

	RadioButton callphone,fankui,aboutus;
	@Override
	protected void initWidgetClickChild() {
		callphone.setOnClickListener(this);
		fankui.setOnClickListener(this);
		aboutus.setOnClickListener(this);
	}

	@Override
	protected void widgetClickChild(View v) {
		// Only the phone and feedback ids have actions; a click on the third registered button
		// falls to the default branch and does nothing.
		switch (v.getId()) {
		case R.id.radiobutton_phone:
			callphone();
			break;
		case R.id.radiobutton_fankui:
			sendEmail();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 发送邮件
	 */
	private void sendEmail() {
		// ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the subject and
		// body extras fill in a feedback template.
		Intent emailIntent=new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:feedback@support.example"));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "问题反馈");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "问题内容..........");
		startActivity(emailIntent);
	}
	/**
	 * 打电话
	 */
	private void callphone() {
	    final Dialog dialog = new Dialog(this, R.style.dialog);  
	    View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);  
	    dialog.setContentView(view);  
	    // Tapping outside closes the dialog, the same as the exit button; only the call button
	    // starts a call, and it dismisses the dialog afterwards.
	    dialog.setCanceledOnTouchOutside(true);  
	    Button ok=(Button) view.findViewById(R.id.button_call);
	    Button cacel=(Button) view.findViewById(R.id.button_exit);
	    ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone="075500000000";
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));    
				startActivity(phoneIntent);
				dialog.dismiss();
			}
		});
	    cacel.setOnClickListener(new View.OnClickListener() {
			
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

	@Override
	protected void initWidgetChild() {
		setTopBar_title("关于我们");
		callphone=(RadioButton) findViewById(R.id.radiobutton_phone);
		fankui=(RadioButton) findViewById(R.id.radiobutton_fankui);
		aboutus=(RadioButton) findViewById(R.id.radiobutton_about);
	}

	@Override
	public void onRoot(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_us);
	}

}

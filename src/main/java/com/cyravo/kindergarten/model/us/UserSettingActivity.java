/*
 * Settings screen that only sets its layout and title; the click and data hooks required by the
 * base activity are left empty.
 */
package com.cyravo.kindergarten.model.us;

import android.os.Bundle;
import android.view.View;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;

/**
 * 用户设置
 */
public class UserSettingActivity extends TitleActivity {

	@Override
	protected void initWidgetClickChild() {
	
	}

	@Override
	protected void widgetClickChild(View v) {

	}

	@Override
	protected void initDataChild() {

	}

	@Override
	protected void initWidgetChild() {
		setTopBar_title("设置");
	}

	@Override
	public void onRoot(Bundle savedInstanceState) {
		super.onRoot(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
	}

}

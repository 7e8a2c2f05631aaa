/*
 * Base activity that gives subclasses a shared title bar and splits setup into fixed hooks.
 * initWidget looks up the title-bar views and then calls initWidgetChild. initWidgetClick wires
 * the back button and then calls initWidgetClickChild. initData forwards to initDataChild. Each
 * click goes to the subclass's widgetClickChild first, and after that the back button finishes the
 * activity. The title-bar fields are null until initWidget has run, so the helper setters can only
 * be used after that point.
 */
package com.cyravo.kindergarten.base.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravo.kindergarten.R;

/**
 * 带有TOOLBAR 的基类 实现通用方法 避免重复写
 */
public abstract class TitleActivity extends BaseActivity{
	
	/**
	 * Title-bar views that subclasses share; each one is null until initWidget looks it up.
	 */
	protected ImageView iv_title_back;
	protected TextView tv_title_title;
	protected TextView tv_title_right;
	protected ImageView iv_title_right;
	protected ImageView iv_title_upload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initWidget() {
		// These IDs must exist in the layout the subclass sets in onRoot, or the fields stay null
		// and later calls such as setOnClickListener fail.
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_title = (TextView) findViewById(R.id.tv_title_title);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		iv_title_upload = (ImageView) findViewById(R.id.iv_title_upload);
		// Runs after the title-bar fields are set, so subclass setup can already call
		// setTopBar_title.
		initWidgetChild();
	}

	@Override
	public void initWidgetClick() {
		iv_title_back.setOnClickListener(this);
		initWidgetClickChild();
	}

	@Override
	public void WidgetClick(View v) {
		// The subclass handler runs first for every click, including the back button, which is
		// then finished below.
		widgetClickChild(v);
		
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;

		default:
			break;
		}

	}

	protected abstract void widgetClickChild(View v);

	/**
	 * id is a string resource ID, resolved by TextView.setText(int).
	 */
	protected void setTopBar_title(int id) {
		tv_title_title.setText(id);
	}

	protected void setTopBar_title(String title) {
		tv_title_title.setText(title);
	}


	@Override
	public void totast(String txt) {
		Toast toast = Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected abstract void initWidgetClickChild();

	protected abstract void initWidgetChild();

	@Override
	public void onRoot(Bundle savedInstanceState) {

	}
	
	protected void right(String txt){
		tv_title_right.setVisibility(View.VISIBLE);
		// Concatenation turns a null txt into the text "null" rather than throwing.
		tv_title_right.setText(""+txt);
	}
	
	protected void image(){
		iv_title_right.setVisibility(View.VISIBLE);
	}
	
	protected void upload(){
		iv_title_upload.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		initDataChild();
	}

	protected abstract void initDataChild();
}

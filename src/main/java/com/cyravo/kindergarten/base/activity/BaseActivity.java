/*
 * Abstract base for title-less, portrait-locked activities. onCreate removes the title bar, lets
 * the subclass set its layout in onRoot, locks portrait, and registers the activity with
 * ActivityStackUtil and HomeApplication under its canonical class name. It then builds the
 * IntentCallBack and calls initData, initWidget and initWidgetClick in that order. Clicks on views
 * using the activity as listener reach WidgetClick, and every managed dialog is the shared loading
 * dialog.
 */
package com.cyravo.kindergarten.base.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.cyravo.kindergarten.network.HomeApplication;
import com.cyravo.kindergarten.util.tool.ActivityHelper;
import com.cyravo.kindergarten.util.tool.ActivityStackUtil;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity implements OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which subclasses call in onRoot;
		// after content is set, the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		onRoot(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ActivityStackUtil.add(this);
		HomeApplication.getInstance().putActivity(this.getClass().getCanonicalName(), this);
		// The callback is built before the init hooks so subclasses can use getIntentCallBack
		// inside them.
		intentCallBack=new IntentCallBack() {
			
			@Override
			public Intent startActivityForResultCommon(Class cls, int requestCode) {
				// Each helper builds an explicit Intent for cls, starts it, and returns that same
				// Intent.
				Intent in=new Intent();
				in.setClass(getApplicationContext(), cls);
				startActivityForResult(in, requestCode);
				return in;
			}
			
			@Override
			public Intent startActivityFinishCommon(Class cls) {
				Intent in=new Intent();
				in.setClass(getApplicationContext(), cls);
				startActivity(in);
				// Finishing after the start takes this activity off the back stack, so Back does
				// not return to it.
				BaseActivity.this.finish();
				return in;
			}
			
			@Override
			public Intent startActivityCommon(Class cls) {
				Intent in=new Intent();
				in.setClass(getApplicationContext(), cls);
				startActivity(in);
				return in;
			}
		};
		initData();
		initWidget();
		initWidgetClick();
	}

	
	public interface IntentCallBack
	{
		Intent startActivityCommon(Class cls);
		Intent startActivityFinishCommon(Class cls);
		Intent startActivityForResultCommon(Class cls,int requestCode);
	}

	/** 在此方法中设置根布局及参数处理 */
	public abstract void onRoot(Bundle savedInstanceState);

	/** 在此方法中初始化数据 */
	public abstract void initData();

	/** 在此方法中初始化控件 */
	public abstract void initWidget();

	/** 在此方法中初始化控件的点击事件 */
	public abstract void initWidgetClick();

	/* 分发点击事件 */
	public abstract void WidgetClick(View v);

	protected void totast(String text) {
		// Concatenating with "" shows a null text as "null" instead of failing.
		Toast toast = Toast.makeText(getApplicationContext(), "" + text, Toast.LENGTH_SHORT);
		// 可以控制Toast显示的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onClick(View v){
		WidgetClick(v);
	}
	/**
	 * Null until onCreate assigns it.
	 */
	private IntentCallBack intentCallBack;
	public IntentCallBack getIntentCallBack(){
		return intentCallBack;
	}
	@Override
    protected Dialog onCreateDialog(int id)
	{
		// The id is ignored: every showDialog call yields a new loading dialog from
		// ActivityHelper.
		return ActivityHelper.createLoadingDialog(this);
	}
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
    	return ActivityHelper.createLoadingDialog(this);
    }
}

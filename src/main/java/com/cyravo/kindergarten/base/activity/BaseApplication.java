/*
 * Application subclass whose onCreate only calls the platform implementation.
 */
package com.cyravo.kindergarten.base.activity;

import android.app.Application;

public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}

	
}

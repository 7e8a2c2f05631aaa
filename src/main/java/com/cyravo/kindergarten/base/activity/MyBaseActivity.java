/*
 * Empty subclass of the platform Activity that adds no behavior.
 */
package com.cyravo.kindergarten.base.activity;

import android.app.Activity;

public class MyBaseActivity extends Activity {
}

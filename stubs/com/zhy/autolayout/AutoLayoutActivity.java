// Stand-in for com.zhy.autolayout.AutoLayoutActivity (Hongyang AndroidAutoLayout), which no registry serves.
// The app only uses the plain Activity API through it.
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}

package com.cyravo.kindergarten.util.view;

import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity base of the fragment screens.
 */
public class AutoLayoutFragmentActivity extends FragmentActivity {
}

package com.cyravo.kindergarten.util.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities created so far, newest last.
 */
public class ActivityStackUtil {

	private static final List<Activity> stack = new ArrayList<Activity>();

	public static void add(Activity activity) {
		stack.add(activity);
	}

	/** The newest activity that is still running, or null. */
	public static Activity current() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i);
			if (a.isFinishing() || a.isDestroyed()) {
				stack.remove(i);
			} else {
				return a;
			}
		}
		return null;
	}
}

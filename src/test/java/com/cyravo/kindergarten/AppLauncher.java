/*
 * Walks the app's start-up chain. It builds the launcher activity, lets the main looper run for
 * about a second of real time, then builds whatever activity that screen started, and repeats
 * until no activity is started. Finally it prints the last screen's class and the visible text of
 * its view tree, depth first.
 */
package com.cyravo.kindergarten;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyravo.kindergarten.base.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app from its launcher under Robolectric, against the API server running
 * on the proxy port, follows the screens it opens and prints the one it reaches.
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
		Activity screen = null;
		while (intent != null) {
			// The class is loaded from the intent's component name, so each step opens the screen
			// the app itself asked for.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(cls, intent).setup().get();
			// Fifty rounds of idling, each followed by a 20 ms sleep, give worker threads about
			// one second to reply.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private void print(View v) {
		// A hidden view is skipped together with all of its children.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty text view prints its hint instead of its text.
			CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

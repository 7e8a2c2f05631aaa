/*
 * Starting from the loading screen with no stored user leads to the login screen, and the loading
 * screen finishes.
 */
package com.cyravo.kindergarten;

import static org.junit.Assert.assertTrue;

import com.cyravo.kindergarten.base.activity.LoadingActivity;
import com.cyravo.kindergarten.model.user.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void withNoStoredUserTheLoginScreenOpens() {
		LoadingActivity loading = launch(LoadingActivity.class);
		follow(LoginActivity.class);
		assertTrue(loading.isFinishing());
	}
}

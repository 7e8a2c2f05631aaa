/*
 * Runs account flows end to end. Each test seeds the server's in-memory store with users, students
 * and guardian links, drives the real login, baby-list and add-baby screens through the base class
 * helpers, then checks what the screens show and what the store and the app's shared preferences
 * hold. Tests that start past login set the User singleton directly.
 */
package com.cyravo.kindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.cyravo.kindergarten.base.activity.LoadingActivity;
import com.cyravo.kindergarten.base.activity.MainActivity;
import com.cyravo.kindergarten.model.user.AddBabyActivity;
import com.cyravo.kindergarten.model.user.BabyListActivity;
import com.cyravo.kindergarten.model.user.LoginActivity;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.SharedPreferencesTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import apiserver.Store;

public class AccountTest extends AppTestBase {

	/**
	 * The empty default means an empty result shows the key was never written.
	 */
	private String stored(String key) {
		return (String) SharedPreferencesTool.getParam(RuntimeEnvironment.getApplication(), key, "");
	}

	/**
	 * Puts the user straight into the server store under its id, without going through
	 * registration.
	 */
	private Store.User user(String id, String phone, String password) {
		Store.User u = new Store.User();
		u.id = id;
		u.phone = phone;
		u.password = password;
		server.store.users.put(id, u);
		return u;
	}

	/**
	 * Creates the student with an invitation code of "P" plus its id (id 20 gives P20) and appends
	 * a guardian link to the given parent. Tests that read links by index rely on the order of
	 * these appends.
	 */
	private Store.Student baby(String id, String name, String parent) {
		Store.Student s = new Store.Student();
		s.id = id;
		s.name = name;
		s.plnumber = "P" + id;
		server.store.students.put(id, s);
		Store.Link l = new Store.Link();
		l.userid = parent;
		l.studentid = id;
		l.guardianflag = "1";
		server.store.links.add(l);
		return s;
	}

	/**
	 * The containsKey part is already true for any user seeded beforehand, so the wait is really
	 * for the list view to exist.
	 */
	private BabyListActivity babyList(String userId) {
		User.getInstance().setUserId(userId);
		BabyListActivity list = launch(BabyListActivity.class);
		waitFor(() -> list.findViewById(R.id.lv_baby_list) != null && server.store.users.containsKey(userId));
		return list;
	}

	private int rows(Activity list) {
		// Drains pending main-looper work, so adapter changes posted from server replies are
		// applied before counting.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ((ListView) list.findViewById(R.id.lv_baby_list)).getAdapter().getCount();
	}

	@Test
	public void registerFromTheLoginScreenOpensTheBabyList() {
		launch(LoadingActivity.class);
		// follow fails unless the loading screen has started the login screen.
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.et_login_phone, "13800000001");
		type(login, R.id.et_login_password, "pw1");
		click(login, R.id.b_login_register);
		waitFor(login::isFinishing);
		follow(BabyListActivity.class);
		// The new user's id is known only from what the app stored, so that value is used to find
		// the user in the store.
		Store.User u = server.store.users.get(stored("userId"));
		assertEquals("13800000001", u.phone);
		assertEquals("13800000001", stored("phone"));
	}

	@Test
	public void loginStoresTheUserAndALoginRecord() {
		user("7", "13800000002", "secret");
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_login_phone, "13800000002");
		type(login, R.id.et_login_password, "secret");
		click(login, R.id.b_login);
		// Each login record is an array whose first element is the user id.
		waitFor(() -> !server.store.logins.isEmpty());
		follow(BabyListActivity.class);
		assertEquals("7", stored("userId"));
		assertEquals("7", server.store.logins.get(0)[0]);
	}

	@Test
	public void wrongPasswordOrEmptyFieldsStayOnTheLoginScreen() {
		user("7", "13800000002", "secret");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.b_login);
		// Empty fields are rejected before any request is sent, so the toast is checked without
		// waiting.
		assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_phone, "13800000002");
		type(login, R.id.et_login_password, "wrong");
		click(login, R.id.b_login);
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing());
		// No screen was started, which means the app stays on the login screen after a wrong
		// password.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("", stored("userId"));
	}

	@Test
	public void aStoredUserGoesStraightToTheBabyListAndGetsItsName() {
		user("7", "13800000002", "secret").name = "小明妈妈";
		SharedPreferencesTool.setParam(RuntimeEnvironment.getApplication(), "userId", "7");
		launch(LoadingActivity.class);
		follow(BabyListActivity.class);
		// The name arrives from the server after the list has opened, hence the wait.
		waitFor(() -> "小明妈妈".equals(User.getInstance().getUsername()));
	}

	@Test
	public void choosingABabyOpensTheMainScreenForIt() {
		user("7", "13800000002", "secret");
		baby("20", "小明", "7");
		baby("21", "小红", "7");
		BabyListActivity list = babyList("7");
		waitFor(() -> rows(list) == 2);
		ListView lv = (ListView) list.findViewById(R.id.lv_baby_list);
		// Position 1 is the second seeded baby, id 21.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals("21", User.getInstance().getStudentId());
		follow(MainActivity.class);
	}

	@Test
	public void addABabyWithAPhotoFromTheGallery() throws Exception {
		user("7", "13800000002", "secret");
		BabyListActivity list = babyList("7");
		click(list, R.id.tv_title_right);
		// The add screen is started for a result. Its intent is kept so the result can later be
		// delivered back to the list.
		Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		AddBabyActivity add = launch(AddBabyActivity.class, addIntent);
		type(add, R.id.et_add_nickname, "小刚");
		// Seven digits is one short of the eight-digit birthday format, so the form is refused.
		type(add, R.id.et_add_date, "2016011");
		click(add, R.id.b_add_start);
		assertEquals("宝宝生日格式为20160101", ShadowToast.getTextOfLatestToast());

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Files.write(photo.toPath(), png());
		add.findViewById(R.id.riv_add_logo).performClick();
		// The gallery request is answered with a file URI that points at the PNG just written to
		// the cache directory.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		type(add, R.id.et_add_date, "20160102");
		click(add, R.id.b_add_start);
		waitFor(add::isFinishing);
		// The list is later handed this same code, 277, and then shows the new row.
		assertEquals(277, shadowOf(add).getResultCode());
		assertEquals("添加宝宝成功", ShadowToast.getTextOfLatestToast());
		Store.Student s = server.store.students.values().iterator().next();
		assertEquals("小刚", s.name);
		// The test picks no gender, so this checks the value the form sends by default.
		assertEquals("1", s.gender);
		assertTrue(server.store.files.containsKey(s.logo));

		shadowOf(list).receiveResult(addIntent, 277, null);
		waitFor(() -> rows(list) == 1);
	}

	@Test
	public void aSecondParentLinksABabyByItsCodeAndUnlinksIt() {
		user("7", "13800000002", "secret");
		user("8", "13800000003", "secret");
		Store.Student s = baby("20", "小明", "7");
		BabyListActivity list = babyList("8");
		// An unknown code is answered with an error toast and adds no link.
		type(list, R.id.et_baby_number, "wrong");
		click(list, R.id.b_baby_link);
		waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
		type(list, R.id.et_baby_number, s.plnumber);
		type(list, R.id.et_baby_relative, "爸爸");
		click(list, R.id.b_baby_link);
		waitFor(() -> rows(list) == 1);
		// Index 1 is the new link, because index 0 is the one baby() made for parent 7.
		assertEquals("爸爸", server.store.links.get(1).relative);

		ListView lv = (ListView) list.findViewById(R.id.lv_baby_list);
		// A long press opens a confirmation dialog, whose positive button removes the link.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list) == 0);
		// Only the second parent's link is removed; the first guardian's link stays.
		assertEquals(1, server.store.links.size());
	}
}

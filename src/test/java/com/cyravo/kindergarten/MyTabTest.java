/*
 * Drives the personal-centre tab of the main screen, and the screens it opens, under Robolectric
 * against an in-process API server whose store each test seeds and inspects. mainScreen puts user
 * 7 and student 20 into the server store, shared preferences and the User singleton before
 * building MainActivity, so every test needing a logged-in screen goes through it, directly or via
 * myTab. Each test then clicks views, follows the activity that was started, and waits until the
 * server round-trip shows as a toast, a finishing screen or a changed store record. The controller
 * of the last built screen is kept so tests can destroy it and letTheNewsArrive can find its news
 * list.
 */
package com.cyravo.kindergarten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyravo.kindergarten.base.activity.LoadingActivity;
import com.cyravo.kindergarten.base.activity.MainActivity;
import com.cyravo.kindergarten.model.us.AboutUsActivity;
import com.cyravo.kindergarten.model.us.UpdateVersionActivity;
import com.cyravo.kindergarten.model.us.UseHelpActivity;
import com.cyravo.kindergarten.model.us.UserSettingActivity;
import com.cyravo.kindergarten.model.user.BabyListActivity;
import com.cyravo.kindergarten.model.user.LoginActivity;
import com.cyravo.kindergarten.model.user.UpdateUserPwdActivity;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.SharedPreferencesTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import apiserver.Store;

public class MyTabTest extends AppTestBase {

	/**
	 * Controller of the screen most recently built by mainScreen; it stays null in tests that
	 * never call it, which letTheNewsArrive checks before touching it.
	 */
	private ActivityController<MainActivity> main;

	/** A logged-in user 7 with baby 20 on the main screen. */
	private MainActivity mainScreen() {
		Store.User u = new Store.User();
		u.id = "7";
		u.phone = "13800000002";
		u.password = "old";
		// Store maps are keyed by the same id string that is set on the record, here and for the
		// student below.
		server.store.users.put("7", u);
		Store.Student s = new Store.Student();
		s.id = "20";
		s.name = "小明";
		server.store.students.put("20", s);
		// The user id is stored in preferences as well as in the singleton; the logout test later
		// checks that this preference is emptied.
		SharedPreferencesTool.setParam(RuntimeEnvironment.getApplication(), "userId", "7");
		SharedPreferencesTool.setParam(RuntimeEnvironment.getApplication(), "phone", "13800000002");
		User.getInstance().setUserId("7").setStudentId("20").setDevicetoken("tok7");
		// setup() runs create, start and resume, so the returned activity already has its views
		// laid out.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	/** The news tab asks for its first page 3 s after the main screen opens; it must land before the screen goes. */
	private void letTheNewsArrive() {
		if (main != null) {
			RecyclerView news = (RecyclerView) main.get().findViewById(R.id.rv_information_recyle);
			// Polls until the adapter holds at least one row, that is, until the first page has
			// been bound.
			waitFor(() -> news.getAdapter().getItemCount() > 0);
		}
	}

	private MainActivity myTab() {
		MainActivity m = mainScreen();
		myTab(m);
		return m;
	}

	/** A tab's RadioButton has no click listener of its own: the group hears the check. */
	private void myTab(MainActivity m) {
		// Checking the button switches the tab; the title assertion confirms the switch actually
		// happened.
		m.findViewById(R.id.rb_index_my).performClick();
		assertEquals("个人中心", text(m, R.id.tv_kindergarten_title));
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The "new version" dialogs shown so far (the loading dialog is an AlertDialog too). */
	private AlertDialog[] offers() {
		// ProgressDialog is a subclass of AlertDialog, hence the exclusion; the shown-dialog list
		// keeps its order, so index 1 is the second offer.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog))
				.toArray(AlertDialog[]::new);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changeThePasswordThenOnlyTheNewOneLogsIn() {
		click(myTab(), R.id.rb_my_pwd);
		UpdateUserPwdActivity pwd = follow(UpdateUserPwdActivity.class);
		assertEquals("修改密码", text(pwd, R.id.tv_title_title));
		type(pwd, R.id.et_pwd_old, "old");
		type(pwd, R.id.et_pwd_new, "new1");
		type(pwd, R.id.et_pwd_again, "new1");
		click(pwd, R.id.b_pwd_ok);
		// The screen finishes only after the server accepts the change, so waiting on isFinishing
		// also waits for the reply.
		waitFor(pwd::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("new1", server.store.users.get("7").password);

		// Logging in again proves that the old password is now refused and the new one accepted;
		// each attempt waits because the login reply is asynchronous.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_login_phone, "13800000002");
		type(login, R.id.et_login_password, "old");
		click(login, R.id.b_login);
		waitFor(() -> "手机号或密码错误".equals(toast()));
		type(login, R.id.et_login_password, "new1");
		click(login, R.id.b_login);
		waitFor(login::isFinishing);
		// A successful login leads on to the baby list screen.
		follow(BabyListActivity.class);
	}

	@Test
	public void emptyUnequalOrWrongOldPasswordsAreRefused() {
		mainScreen();
		// Launched directly, because these checks do not need the tab.
		UpdateUserPwdActivity pwd = launch(UpdateUserPwdActivity.class);
		type(pwd, R.id.et_pwd_old, "old");
		type(pwd, R.id.et_pwd_new, "new1");
		// With the confirmation field empty, the refusal toast is asserted without waiting, so
		// this check is done locally before any request is made.
		click(pwd, R.id.b_pwd_ok);
		assertEquals("请填写完整", toast());
		// Differing new passwords are likewise refused at once, without any wait.
		type(pwd, R.id.et_pwd_again, "new2");
		click(pwd, R.id.b_pwd_ok);
		assertEquals("两次输入的新密码不一致", toast());
		// The fields now match but the old password is wrong; only the server can tell this, hence
		// the wait, and afterwards the screen stays open and the stored password is unchanged.
		type(pwd, R.id.et_pwd_old, "wrong");
		type(pwd, R.id.et_pwd_again, "new1");
		click(pwd, R.id.b_pwd_ok);
		waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(pwd.isFinishing());
		assertEquals("old", server.store.users.get("7").password);
	}

	@Test
	public void settingsAndHelpOpenWithTheirContent() {
		MainActivity m = mainScreen();
		// The settings button is already shown on the main screen before any tab switch.
		assertEquals(View.VISIBLE, m.findViewById(R.id.setting).getVisibility());
		click(m, R.id.setting);
		assertEquals("设置", text(follow(UserSettingActivity.class), R.id.tv_title_title));

		// Switches the same main activity to the personal tab after the settings screen was
		// followed from it.
		myTab(m);
		click(m, R.id.rb_my_help);
		UseHelpActivity help = follow(UseHelpActivity.class);
		assertEquals("使用帮助", text(help, R.id.tv_title_title));
		RecyclerView rv = (RecyclerView) help.findViewById(R.id.rv_help_recycler);
		// Three help entries are expected, and the first child is a plain TextView heading.
		assertEquals(3, rv.getAdapter().getItemCount());
		assertEquals("常见问题", ((TextView) rv.getChildAt(0)).getText().toString());
	}

	@Test
	public void aboutUsCallsAfterConfirmingAndMailsFeedback() {
		click(myTab(), R.id.rb_my_about);
		AboutUsActivity about = follow(AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_title_title));
		click(about, R.id.radiobutton_phone);
		// The confirmation dialog shown by the phone button.
		Dialog confirm = ShadowDialog.getLatestDialog();
		// performClick returns true only if a listener is attached; that listener also dismisses
		// the dialog.
		assertTrue(confirm.findViewById(R.id.button_call).performClick());
		assertFalse(confirm.isShowing());
		// The call intent is started only after confirming, so it is the next started activity
		// here.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:075500000000", call.getDataString());

		// Feedback needs no confirmation: the mail intent is started directly by the click.
		click(about, R.id.radiobutton_fankui);
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@support.example", mail.getDataString());
		assertEquals("问题反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		// One above the app's own version code, so both the main screen's start-up check and the
		// update screen offer an update.
		server.store.version.vertion = MainActivity.getAppVersionCode(RuntimeEnvironment.getApplication()) + 1;
		MainActivity m = myTab();
		// Waiting for the main screen's own offer first fixes the ordering, so the update screen's
		// dialog is offers()[1].
		waitFor(() -> offers().length == 1); // the main screen checks at start
		click(m, R.id.rb_my_new);
		UpdateVersionActivity up = follow(UpdateVersionActivity.class);
		waitFor(() -> "请更新到最新版本".equals(text(up, R.id.textView_version)));
		AlertDialog dialog = offers()[1];
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		// The positive button starts the download, which ends in an install intent pointing at a
		// local file whose bytes must equal the server's file stored under version.path.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The one-cell array lets the lambda keep the intent that it polled.
		waitFor(() -> (install[0] = shadowOf(up).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(server.store.files.get(server.store.version.path),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void theSameVersionIsReportedUpToDate() {
		// An equal version code yields the up-to-date text; no main screen is built here, so no
		// dialog at all is expected.
		server.store.version.vertion = MainActivity.getAppVersionCode(RuntimeEnvironment.getApplication());
		UpdateVersionActivity up = launch(UpdateVersionActivity.class);
		waitFor(() -> "当前已是最新版本 ".equals(text(up, R.id.textView_version)));
		assertEquals(0, offers().length);
	}

	@Test
	public void theAvatarChangesTheParentsPhotoFromTheAlbum() throws Exception {
		MainActivity m = myTab();
		Store.User u = server.store.users.get("7");
		u.name = "妈妈";
		User.getInstance().setUsername("妈妈");
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		Files.write(photo.toPath(), png());
		// First the server can't be reached: the failure is told, and nothing is saved.
		System.setProperty("http.proxyPort", "1");
		pickAvatar(m, photo);
		waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// Restoring the test server's port lets the second attempt through.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		pickAvatar(m, photo);
		// The server sets logo only on a successful upload; the bytes stored under it must match
		// the picked photo, and the name must survive the update.
		waitFor(() -> u.logo != null);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store.files.get(u.logo));
		assertEquals("妈妈", u.name);
		// Holds the test until the main screen's delayed news request has completed.
		letTheNewsArrive();
	}

	private void pickAvatar(MainActivity m, File photo) {
		// The avatar click shows the photo panel, which the next line waits for.
		click(m, R.id.iv_my_logo_back);
		View panel = m.findViewById(R.id.v_index_photo);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		click(m, R.id.b_photo_select);
		// Feeds the picker result back to the activity, using the intent it started as the request
		// and the photo's file URI as the data.
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// The panel is hidden as soon as the result is handled, without any wait.
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void aClosedMainScreenDoesNotOpenItsPhotoPanel() {
		mainScreen();
		MainActivity closed = main.get();
		// The first screen is destroyed before a second one is built, so a click on the live
		// screen must open only its own panel.
		main.pause().stop().destroy();
		MainActivity m = myTab();
		click(m, R.id.iv_my_logo_back);
		waitFor(() -> m.findViewById(R.id.v_index_photo).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, closed.findViewById(R.id.v_index_photo).getVisibility());
	}

	@Test
	public void logOutForgetsTheUserAndReturnsToLogin() {
		MainActivity m = myTab();
		// The device token must be registered before logout, so that its later removal can be
		// checked.
		waitFor(() -> server.store.tokens.containsKey("7"));
		letTheNewsArrive();
		click(m, R.id.rb_my_close);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancelling leaves the main screen open.
		assertTrue(confirm.findViewById(R.id.button_cacel).performClick());
		assertFalse(m.isFinishing());
		click(m, R.id.rb_my_close);
		confirm = ShadowDialog.getLatestDialog();
		synchronized (server.store) { // the reply comes after the system has destroyed the finished screen
			// The click, the finish and the destroy all happen while the store is locked, so the
			// logout reply is handled only after the screen is gone.
			assertTrue(confirm.findViewById(R.id.button_ok).performClick());
			assertTrue(m.isFinishing());
			main.pause().stop().destroy();
			assertFalse(confirm.isShowing());
		}
		LoginActivity login = follow(LoginActivity.class);
		// The phone number stays prefilled, while userId now reads as empty rather than the
		// default "x", so it was overwritten and not left missing.
		assertEquals("13800000002", text(login, R.id.et_login_phone));
		assertEquals("", SharedPreferencesTool.getParam(RuntimeEnvironment.getApplication(), "userId", "x"));
		waitFor(() -> "成功退出".equals(toast()));
		assertFalse(confirm.isShowing());
		assertFalse(server.store.tokens.containsKey("7"));

		// Restarting from the loading screen leads to login, because no user is remembered.
		launch(LoadingActivity.class);
		follow(LoginActivity.class);
	}
}

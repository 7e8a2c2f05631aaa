/*
 * Robolectric tests for the home tab and the screens it opens, run against a fake server whose
 * `server.store` the tests read and change directly. The `@Before` method puts the same user,
 * student and class into the store and into the app's `User` singleton, so every test starts as a
 * parent whose baby is in class 101. Each test edits store records before launching an activity,
 * drives the views by clicking and typing, and polls with `waitFor` because replies arrive
 * asynchronously. It then checks view text, toasts, dialogs, started intents and the store's
 * records.
 */
package com.cyravo.kindergarten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyravo.kindergarten.base.activity.MainActivity;
import com.cyravo.kindergarten.fragments.index.BabyInfoActivity;
import com.cyravo.kindergarten.model.kindergarten.AskLeaveActivity;
import com.cyravo.kindergarten.model.kindergarten.DynamicActivity;
import com.cyravo.kindergarten.model.kindergarten.KinderGargenSchoolClassActivity;
import com.cyravo.kindergarten.util.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import apiserver.Store;

public class HomeTest extends AppTestBase {

	/**
	 * The store holds this same object, put there at setup. Edits made before a launch are
	 * therefore what the server serves, and the app's edits can be read back here, as the profile
	 * test does with `baby.name`.
	 */
	Store.Student baby;

	/**
	 * The ids given to `User` must match the keys used in the store, or the app would ask for a
	 * student or class the server does not have. The empty `birthDate` is what makes the home tab
	 * show its unknown-date text and leaves the profile's date field empty.
	 */
	@Before
	public void babyInClass101() {
		Store.User u = new Store.User();
		u.id = "7";
		u.phone = "13800000002";
		server.store.users.put("7", u);
		baby = new Store.Student();
		baby.id = "20";
		baby.name = "小明";
		baby.gender = "1";
		baby.birthDate = "";
		baby.plnumber = "P20";
		baby.logo = "";
		baby.classid = "101";
		baby.schoolid = "1";
		server.store.students.put("20", baby);
		// The device token is left empty here, so only the update test, which sets its own token
		// first, checks that a token reaches the server.
		User.getInstance().setUserId("7").setStudentId("20").setClassId("101").setSchoolId("1")
				.setClassname("小一班").setSchoolname("阳光幼儿园").setDevicetoken("");
	}

	/**
	 * Throws if the id is missing or is not a `TextView` in that activity's layout.
	 */
	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the adapter's items, not the rows laid out on screen. Tests that must touch a drawn
	 * row wait on `getChildCount` instead.
	 */
	private int rows(Activity a, int id) {
		return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
	}

	/**
	 * The stored version number is set to 2 with a release note. Confirming the prompt must
	 * download the stored file at `version.path` and open it with `ACTION_VIEW`.
	 */
	@Test
	public void theMainScreenSendsTheDeviceTokenAndDownloadsANewerVersion() throws Exception {
		User.getInstance().setDevicetoken("tok1");
		server.store.version.vertion = 2;
		server.store.version.content = "修复了问题";
		launch(MainActivity.class);
		// `ProgressDialog` extends `AlertDialog`, so without the second check a download or
		// loading spinner would satisfy the wait before the update prompt appears.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		assertTrue(server.store.tokens.get("7").contains("tok1"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("修复了问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Peeking leaves the intent in the queue, so the next line can still take it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// Comparing the file behind the intent's path with the stored bytes proves the whole
		// download was written, not just that some file was opened.
		assertArrayEquals(server.store.files.get(server.store.version.path),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void theHomeTabShowsTheBabyHisDayTheNewsAndTheSchoolNotice() {
		// The news picture is given as a full address rather than a relative path; the image must
		// still load, which is checked a few lines down.
		server.store.news.get(0).picturePath = "http://203.0.113.10:8080/kindergarten/uploads/news1.png"; // a full address
		MainActivity main = launch(MainActivity.class);
		// Each of these values comes from a separate reply, so the test waits for all of them: the
		// name, three news rows, one notice row and the morning time.
		waitFor(() -> text(main, R.id.tv_index_nickname).equals("小明") && rows(main, R.id.rv_index_recyle) == 3
				&& rows(main, R.id.rv_school_recyle) == 1 && text(main, R.id.tv_index_gocar).equals("07:40"));
		android.widget.ImageView picture = (android.widget.ImageView) ((RecyclerView) main.findViewById(R.id.rv_index_recyle)).getChildAt(0).findViewById(R.id.iv_information_logo);
		waitFor(() -> picture.getDrawable() != null);
		// The seeded gender "1" is shown as the male label, and the empty birth date as the
		// unknown label.
		assertEquals("男", text(main, R.id.tv_index_gender));
		assertEquals("未知", text(main, R.id.tv_index_date));
		assertEquals("已出园", text(main, R.id.tv_index_status));
		assertEquals("17:00", text(main, R.id.tv_index_downcar1));

		// The invite-code tap opens a popup window. Its copy button must put the student's
		// `plnumber` on the clipboard and confirm with a toast.
		main.findViewById(R.id.textView_invote_code).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_copy_txt).performClick();
		assertEquals("邀请码已复制到粘贴板", ShadowToast.getTextOfLatestToast());
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("P20", cm.getText().toString());
	}

	@Test
	public void aSchoolNoticeWithoutAPictureIsListed() {
		// Every notice loses its picture path, and the list must still show its one row instead of
		// dropping or failing on it.
		server.store.notices.forEach(n -> n.picturepath = null);
		MainActivity main = launch(MainActivity.class);
		RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_school_recyle);
		// Waits for a laid-out child rather than an adapter count, because the title is read from
		// the drawn row.
		waitFor(() -> rv.getChildCount() == 1);
		assertEquals("关于清明节放假的", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_school_item_title)).getText().toString());
	}

	/**
	 * The store's monitor is held while the main screen is set up and destroyed. Server code that
	 * synchronizes on the same store can answer only after the activity is gone. `runFor` then
	 * lets those late replies arrive, and the test passes as long as handling them throws nothing.
	 */
	@Test
	public void repliesArrivingAfterTheMainScreenClosedAreDropped() {
		ActivityController<MainActivity> main;
		synchronized (server.store) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
			main.pause().stop().destroy();
		}
		runFor(1000);
	}

	@Test
	public void askForLeaveOncePerDayAndTheHomeCardShowsIt() {
		MainActivity main = launch(MainActivity.class);
		// An empty reason is refused with a toast before anything is sent. A valid reason is
		// confirmed in a dialog, and the screen finishes once the store holds the leave.
		main.findViewById(R.id.textview_leave).performClick();
		AskLeaveActivity leave = follow(AskLeaveActivity.class);
		click(leave, R.id.button_ok);
		assertEquals("请填写请假的原因！", ShadowToast.getTextOfLatestToast());
		type(leave, R.id.editText_reason, "发烧");
		// This click opens a confirmation dialog. The next click goes to that dialog's own
		// `button_ok`, a different view from the activity's button with the same id.
		click(leave, R.id.button_ok);
		((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_ok).performClick();
		waitFor(leave::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("你选择的请假时间是： "));
		assertEquals("发烧", server.store.leaves.get(0).reason);

		AskLeaveActivity again = launch(AskLeaveActivity.class);
		type(again, R.id.editText_reason, "还在发烧");
		click(again, R.id.button_ok);
		((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_ok).performClick();
		// The expected refusal text ends with a space, and `equals` needs it exactly. The store
		// still holding one leave shows the second request was not saved.
		waitFor(() -> "你的宝宝已经请过假 ".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.leaves.size());

		MainActivity home = launch(MainActivity.class);
		// A fresh main screen must show the leave status and the saved reason on the home card.
		waitFor(() -> text(home, R.id.tv_index_status).equals("请假"));
		assertEquals("请假原因：发烧", text(home, R.id.tv_index_reson));
	}

	@Test
	public void theTimelineShowsTheDaysInAndOutTimes() {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.tv_information_more).performClick();
		DynamicActivity dynamic = follow(DynamicActivity.class);
		RecyclerView rv = (RecyclerView) dynamic.findViewById(R.id.rv_dynamic_recycler);
		// Waiting for more than three children ensures the third row, the one read below, is laid
		// out, not just counted.
		waitFor(() -> rv.getAdapter().getItemCount() == 8 && rv.getChildCount() > 3);
		assertEquals("入园时间:", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_dynamic_title)).getText().toString());
		assertEquals("08:05", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_dynamic_time)).getText().toString());
	}

	@Test
	public void editTheBabysProfileAndPhoto() throws Exception {
		// The birth date is stored as epoch milliseconds for 2016-01-01, parsed in the JVM's
		// default time zone. The profile shows it as `20160101` and the home tab as `2016-01-01`.
		baby.birthDate = String.valueOf(new java.text.SimpleDateFormat("yyyyMMdd").parse("20160101").getTime());
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.layout_student).performClick();
		BabyInfoActivity info = follow(BabyInfoActivity.class);
		waitFor(() -> text(info, R.id.et_add_nickname).equals("小明"));
		assertEquals("20160101", text(info, R.id.et_add_date));
		// An empty nickname must be refused with a toast before any request is made.
		type(info, R.id.et_add_nickname, "");
		click(info, R.id.b_add_start);
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());

		// The picture file is written to the cache directory first, so the picker result below can
		// point at a real file by its `file:` Uri.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "baby.png");
		Files.write(photo.toPath(), png());
		info.findViewById(R.id.riv_add_logo).performClick();
		// Idling the main looper lets the photo panel opened by the logo tap appear before its
		// select button is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(info, R.id.b_photo_select);
		// The chooser result is handed straight to the activity, as if the system picker had
		// returned this file.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		type(info, R.id.et_add_nickname, "小明明");
		click(info, R.id.b_add_start);
		waitFor(() -> "修改宝宝信息成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小明明", baby.name);
		// `baby.logo` must now name a key in the store's files, which shows the photo was uploaded
		// and linked to the student.
		assertTrue(server.store.files.containsKey(baby.logo));

		MainActivity home = launch(MainActivity.class);
		waitFor(() -> text(home, R.id.tv_index_nickname).equals("小明明"));
		assertEquals("2016-01-01", text(home, R.id.tv_index_date));
	}

	@Test
	public void aBabyWithoutABirthdayFillsTheProfileForm() {
		// With the seeded empty birth date, the form fills the nickname and leaves the date field
		// empty.
		BabyInfoActivity info = launch(BabyInfoActivity.class);
		waitFor(() -> text(info, R.id.et_add_nickname).equals("小明"));
		assertEquals("", text(info, R.id.et_add_date));
	}

	@Test
	public void aClosedBabyProfileDoesNotOpenItsPhotoPanel() {
		baby.birthDate = "1451606400000";
		// A first instance is built and destroyed before the live one opens. After the live one's
		// logo tap, only the live screen may show the panel; the destroyed one must stay `GONE`.
		ActivityController<BabyInfoActivity> closed = Robolectric.buildActivity(BabyInfoActivity.class).setup();
		closed.pause().stop().destroy();
		BabyInfoActivity info = launch(BabyInfoActivity.class);
		info.findViewById(R.id.riv_add_logo).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, info.findViewById(R.id.v_index_photo).getVisibility());
		assertEquals(View.GONE, closed.get().findViewById(R.id.v_index_photo).getVisibility());
	}

	@Test
	public void findAKindergartenAndJoinAClass() {
		// Class and school are cleared on both sides, so the kindergarten tab opens in its
		// not-in-school state.
		baby.classid = null;
		baby.schoolid = null;
		User.getInstance().setClassId(null).setSchoolId(null).setClassname(null).setSchoolname(null);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.rb_index_kindergarten);
		View notInSchool = main.findViewById(R.id.v_back);
		waitFor(() -> notInSchool.getVisibility() == View.VISIBLE);
		assertEquals("未入校", text(main, R.id.tv_schooltong_schoolname));
		click(main, R.id.b_add_friend);
		RecyclerView results = (RecyclerView) main.findViewById(R.id.rv_search_recycler);
		type(main, R.id.et_search_text, "彩虹");
		click(main, R.id.b_search);
		// The first search only has to produce one drawn row.
		waitFor(() -> results.getChildCount() == 1);
		type(main, R.id.et_search_text, "月亮");
		click(main, R.id.b_search);
		waitFor(() -> "搜索不到数据".equals(ShadowToast.getTextOfLatestToast()));
		// A search with no match must clear the previous result as well as showing the no-data
		// toast.
		assertEquals(0, results.getAdapter().getItemCount());
		type(main, R.id.et_search_text, "阳光");
		click(main, R.id.b_search);
		waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
		assertEquals("阳光幼儿园", ((TextView) results.getChildAt(0).findViewById(R.id.tv_search_text)).getText().toString());
		results.getChildAt(0).performClick();
		KinderGargenSchoolClassActivity classes = follow(KinderGargenSchoolClassActivity.class);
		android.widget.ListView lv = (android.widget.ListView) classes.findViewById(R.id.lv_school_class);
		// The school has two classes. Applying from the first row must join class 101 in `User`
		// and in the store, and update the open main screen's labels without relaunching it.
		waitFor(() -> lv.getChildCount() == 2);
		lv.getChildAt(0).findViewById(R.id.tv_apply_pic).performClick();
		waitFor(() -> "101".equals(User.getInstance().getClassId()));
		assertEquals("101", baby.classid);
		assertEquals("阳光幼儿园", text(main, R.id.tv_schooltong_schoolname));
		assertEquals("小一班", text(main, R.id.tv_schooltong_classname));
	}

	@Test
	public void backNeedsTwoPressesToLeave() {
		MainActivity main = launch(MainActivity.class);
		// The first press only shows the exit hint and keeps the activity; only the second press
		// finishes it.
		main.onBackPressed();
		assertEquals("再按一次退出金娃娃", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}

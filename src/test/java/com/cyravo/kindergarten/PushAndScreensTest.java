/*
 * Robolectric tests that drive the app's screens against the test's API server, seeding
 * `server.store` and then checking both what the screens show and what the store holds afterwards.
 * Each test first signs in user 7 through `user()`, directly or through `camera()`, which sets the
 * app's `User` singleton and puts a matching user into the store. Push tests go through `push()`
 * and `open()`: the push service runs on a message body, the notification it posts is read back,
 * and its tap intent is launched into `MainActivity`. The other tests launch one screen, type and
 * click, wait for the asynchronous request to land, and compare toasts, views and store records.
 */
package com.cyravo.kindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyravo.kindergarten.base.activity.MainActivity;
import com.cyravo.kindergarten.model.grow.BabyNoteActivity;
import com.cyravo.kindergarten.model.grow.FabuForumActivity;
import com.cyravo.kindergarten.model.grow.ItemActivity;
import com.cyravo.kindergarten.model.grow.NoteActivity;
import com.cyravo.kindergarten.model.home.NoticeDetailActivity;
import com.cyravo.kindergarten.model.kindergarten.CameraVideoActivity;
import com.cyravo.kindergarten.model.kindergarten.ChatActivity;
import com.cyravo.kindergarten.model.kindergarten.EmailActivity;
import com.cyravo.kindergarten.model.kindergarten.SchoolAdviceActivity;
import com.cyravo.kindergarten.model.kindergarten.TodayLearnItemActivity;
import com.cyravo.kindergarten.model.us.UserdataActivity;
import com.cyravo.kindergarten.network.HomeApplication;
import com.cyravo.kindergarten.util.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import apiserver.Store;

public class PushAndScreensTest extends AppTestBase {

	/**
	 * Application context, used for building intents, inflating the notification layout and
	 * reaching the notification manager.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** User 7, named 妈妈, with baby 20 chosen and no class or school. */
	private void user() {
		User.getInstance().setUserId("7").setUsername("妈妈").setStudentId("20")
				.setUserTop(null).setClassId(null).setSchoolId(null).setClassname(null).setSchoolname(null);
		// The server gets a user with the same id and name, so renames and refused renames can be
		// checked in `server.store.users` and not only on screen.
		Store.User u = new Store.User();
		u.id = "7";
		u.name = "妈妈";
		server.store.users.put(u.id, u);
	}

	/** Delivers a message as the push SDK does, and returns the notification it leaves once handled. */
	private Notification push(String body) {
		Intent in = new Intent(app, MyPushIntentService.class).putExtra("body", body);
		// The service is created and then given one start command with flags 0 and start id 1, as
		// the system would deliver it.
		ServiceController<MyPushIntentService> sc = Robolectric.buildService(MyPushIntentService.class, in).create();
		sc.startCommand(0, 1);
		// Handling runs off the calling thread, so the helper waits until the service stops
		// itself; only then is the notification, if any, posted.
		waitFor(() -> shadowOf(sc.get()).isStoppedBySelf());
		// Reads the notification posted under id 1; Robolectric's notification manager returns
		// null when none was posted, which is what the non-JSON case asserts.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/** Taps the notification. */
	private MainActivity open(Notification n) {
		// The content `PendingIntent` keeps the intent it wraps, and that intent is launched
		// directly in place of a real tap.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		return launch(MainActivity.class, tap);
	}

	private int topIcon(Activity a, int radioButton) {
		// Index 1 of the relative compound drawables (start, top, end, bottom) is the tab's top
		// icon; its source resource id tells which icon variant the tab shows.
		return shadowOf(((RadioButton) a.findViewById(radioButton)).getCompoundDrawablesRelative()[1]).getCreatedFromResId();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aPushOpensTheAppWithTheTabAndTileOfItsTickerMarked() {
		user();
		// A body that is not JSON leaves no notification behind.
		assertNull(push("not json"));
		Notification n = push("{\"title\":\"新闻\",\"text\":\"今日头条\",\"ticker\":\"infomation\",\"custom\":\"\"}");
		// The notification carries custom `RemoteViews`, which are inflated here so its title and
		// text views can be read.
		View v = n.contentView.apply(app, null);
		assertEquals("新闻", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("今日头条", ((TextView) v.findViewById(R.id.notification_text)).getText().toString());
		// The ticker "infomation", spelled as the app expects, marks the information tab with its
		// `_r` icon.
		assertEquals(R.drawable.iconfont_daohangzixun_r, topIcon(open(n), R.id.rb_index_information));

		MainActivity main = open(push("{\"title\":\"作业\",\"text\":\"今天的作业\",\"ticker\":\"homework\"}"));
		assertEquals(R.drawable.iconfont_muma_r, topIcon(main, R.id.rb_index_kindergarten));
		// The kindergarten tab must be shown before its tile grid is bound; the wait then holds
		// until the view holder at adapter position 7 exists.
		main.findViewById(R.id.rb_index_kindergarten).performClick();
		RecyclerView tiles = (RecyclerView) main.findViewById(R.id.rv_tong_recycler);
		waitFor(() -> tiles.findViewHolderForAdapterPosition(7) != null);
		ImageView tile = (ImageView) tiles.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.iv_yuan_title);
		// The tile's image is a bitmap, so the check goes through the bitmap's source resource id:
		// the homework ticker marks this tile with its `_r` image.
		assertEquals(R.drawable.banjizuoye_r, shadowOf(((BitmapDrawable) tile.getDrawable()).getBitmap()).getCreatedFromResId());
	}

	@Test
	public void fabuForumPostsAQuestion() {
		user();
		FabuForumActivity fabu = launch(FabuForumActivity.class);
		type(fabu, R.id.et_fabu_forum_title, "宝宝挑食怎么办");
		type(fabu, R.id.et_fabu_forum_content, "不爱吃青菜");
		click(fabu, R.id.tv_title_right);
		// Sending opens a confirmation dialog, and only its OK button posts the question.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		waitFor(fabu::isFinishing);
		// After the post succeeds, the screen finishes with result code 277.
		assertEquals(277, shadowOf(fabu).getResultCode());
		// The store holds no questions before this post (the refusal test below asserts it stays
		// empty), so index 0 is the question just sent.
		Store.Question q = server.store.questions.get(0);
		assertEquals(Arrays.asList("7", "宝宝挑食怎么办", "不爱吃青菜"), Arrays.asList(q.userid, q.title, q.content));
	}

	@Test
	public void userdataRenamesTheUser() {
		user();
		UserdataActivity data = launch(UserdataActivity.class);
		assertEquals("妈妈", text(data, R.id.textView_uname));
		click(data, R.id.textView_update);
		// The name is typed with a space on each side; the screen and the server both end up with
		// the trimmed name.
		type(data, R.id.editText_uname, " 小明妈妈 ");
		click(data, R.id.textView3_ok);
		assertEquals("小明妈妈", text(data, R.id.textView_uname));
		// The toast comes only after the server answers, so waiting for it makes the store check
		// below race-free.
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小明妈妈", server.store.users.get("7").name);
	}

	@Test
	public void emptyTitleContentOrNameIsRefused() {
		user();
		FabuForumActivity fabu = launch(FabuForumActivity.class);
		click(fabu, R.id.tv_title_right);
		// The same OK button is clicked again after the title is filled in, so the second refusal
		// is about the content alone.
		View ok = ShadowDialog.getLatestDialog().findViewById(R.id.button_ok);
		ok.performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		type(fabu, R.id.et_fabu_forum_title, "标题");
		ok.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		UserdataActivity data = launch(UserdataActivity.class);
		click(data, R.id.textView_update);
		// A name of only spaces counts as empty.
		type(data, R.id.editText_uname, "  ");
		click(data, R.id.textView3_ok);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		// None of the three refusals reaches the server: no question is stored and the name stays
		// as seeded.
		assertTrue(server.store.questions.isEmpty());
		assertEquals("妈妈", server.store.users.get("7").name);
	}

	@Test
	public void schoolAdviceShowsANotice() {
		user();
		// Uses the first seeded notice; its numeric id is passed as a string extra.
		Store.Notice n = server.store.notices.get(0);
		SchoolAdviceActivity advice = launch(SchoolAdviceActivity.class,
				new Intent(app, SchoolAdviceActivity.class).putExtra("noticeId", String.valueOf(n.id)));
		waitFor(() -> n.title.equals(text(advice, R.id.tv_advice_title)));
		// The time is expected in the app's own `datetimeSdf` format, computed from the notice's
		// `lasttime`.
		assertEquals(HomeApplication.datetimeSdf.format(new Date(n.lasttime)), text(advice, R.id.tv_advice_time));
		// The detail view may add whitespace around the text, so it is trimmed before comparing.
		assertEquals("清明节放假三天，请家长做好安排。", text(advice, R.id.tv_advice_detail).trim());
	}

	private CameraVideoActivity camera() {
		user();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CameraVideoActivity cam = launch(CameraVideoActivity.class);
		// Robolectric's `SurfaceView` has no real surface, so a surface change to 320×240 is sent
		// by hand to run the activity's surface callback.
		shadowOf((SurfaceView) cam.findViewById(R.id.surfaceview)).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
		return cam;
	}

	/** Writes what the camera recorded into the recording's file. */
	private static byte[] recorded(CameraVideoActivity cam) throws Exception {
		// The recording's file name is kept only in the private field `path`, read here through
		// reflection.
		Field path = CameraVideoActivity.class.getDeclaredField("path");
		path.setAccessible(true);
		// Eight bytes shaped like the start of an MP4 `ftyp` box; they are returned so the upload
		// check can find them byte for byte among the stored files.
		byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
		Files.write(new File((String) path.get(cam)).toPath(), video);
		return video;
	}

	private void uploaded(CameraVideoActivity cam, byte[] video) {
		click(cam, R.id.btnup);
		// A successful upload finishes the screen, and only then are the toast and the stored
		// files checked.
		waitFor(cam::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.files.values().stream().anyMatch(f -> Arrays.equals(f, video)));
	}

	@Test
	public void cameraVideoRecordsAndUploadsAVideo() throws Exception {
		CameraVideoActivity cam = camera();
		click(cam, R.id.btnStartStop);
		// The one button toggles between start (开始) and stop (停止) and shows the action it will
		// perform next.
		assertEquals("停止", text(cam, R.id.btnStartStop));
		click(cam, R.id.btnStartStop);
		assertEquals("开始", text(cam, R.id.btnStartStop));
		uploaded(cam, recorded(cam));
	}

	@Test
	public void cameraVideoReportsAFailedUploadAndEndsARunningRecordingBeforeItsUpload() throws Exception {
		CameraVideoActivity cam = camera();
		View overlay = cam.findViewById(R.id.rel_camera_video);
		// With nothing recorded yet, the upload fails: the overlay is hidden again, a failure
		// toast shows, and the screen stays open.
		click(cam, R.id.btnup);
		waitFor(() -> overlay.getVisibility() == View.GONE);
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!cam.isFinishing());
		// Recording is started but not stopped before the upload.
		click(cam, R.id.btnStartStop);
		byte[] video = recorded(cam);
		uploaded(cam, video);
		// After the upload the button reads start again, which shows that the running recording
		// was ended before its upload.
		assertEquals("开始", text(cam, R.id.btnStartStop));
	}

	@Test
	public void babyNoteListsTheNotesAndOpensOne() {
		user();
		// A note for baby 20 by user 7; `records` is what the note list reads.
		Store.Diary d = new Store.Diary();
		d.id = "30";
		d.studentid = "20";
		d.userid = "7";
		d.title = "第一次画画";
		d.content = "<p>画了一只猫</p>";
		d.time = System.currentTimeMillis();
		server.store.records.add(d);
		BabyNoteActivity notes = launch(BabyNoteActivity.class);
		RecyclerView rv = (RecyclerView) notes.findViewById(R.id.rv_note_recycler);
		// Both the adapter count and the laid-out child count are awaited, so `getChildAt(0)` is
		// not null.
		waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
		assertEquals("第一次画画", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_note_title)).getText().toString());
		rv.getChildAt(0).performClick();
		// Tapping the row opens the note screen with the note's id as the string extra `noteid`.
		assertEquals("30", follow(NoteActivity.class).getIntent().getStringExtra("noteid"));
		click(notes, R.id.textView_fabu);
		// The publish link starts its screen with the extra `type` set to "1".
		assertEquals("1", shadowOf(notes).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void itemActivityShowsAQuestionWithItsAnswersAndTakesAnAnswer() {
		user();
		Store.Question q = new Store.Question();
		q.id = "40";
		q.title = "几岁上幼儿园";
		q.content = "三岁可以吗";
		server.store.questions.add(q);
		Store.Answer a = new Store.Answer();
		a.id = "41";
		a.questionid = "40";
		a.content = "可以";
		server.store.answers.add(a);
		ItemActivity item = launch(ItemActivity.class, new Intent(app, ItemActivity.class).putExtra("questionId", "40"));
		ListView list = (ListView) item.findViewById(R.id.answer_list);
		// Two rows: the question itself comes first (checked below), followed by its single
		// answer.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("几岁上幼儿园", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_forum_item_first_title)).getText().toString());
		type(item, R.id.et_forum_content, "四岁也行");
		click(item, R.id.iv_forum_discuss);
		// The new answer adds a third row once the list reloads.
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Index 1, because the answer added above sits at index 0.
		assertEquals("四岁也行", server.store.answers.get(1).content);
		// each load toasts the row count once its answers are in: a pull down reloads page 1, a pull up asks for page 2
		View refresh = item.findViewById(R.id.refresh);
		// A drag from y 10 to y 400 pulls the list down; the drag at the next step goes the other
		// way and pulls it up.
		drag(refresh, 10, 10, 10, 400);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		drag(refresh, 10, 400, 10, 10);
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		// With 2 answers there is one page of 10, so page 2 is empty and the list keeps its 3
		// rows.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void theOtherScreensOpenAndCloseWithTheirBackIcon() {
		user();
		// The notice screen shows the title 公告 even with no notice id passed.
		assertEquals("公告", text(launch(NoticeDetailActivity.class), R.id.tv_title_title));
		TodayLearnItemActivity learn = launch(TodayLearnItemActivity.class);
		click(learn, R.id.iv_title_back);
		assertTrue(learn.isFinishing());
		ChatActivity chat = launch(ChatActivity.class);
		click(chat, R.id.imageView_chat_back);
		assertTrue(chat.isFinishing());
		EmailActivity email = launch(EmailActivity.class);
		click(email, R.id.imageView_email_back);
		assertTrue(email.isFinishing());
	}
}

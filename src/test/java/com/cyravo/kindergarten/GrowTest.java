/*
 * Covers the growth section end to end: baby diary notes, the question forum, baby videos with the
 * recorder, and the story and song pages. Tests seed the server store and set the User singleton
 * to user 7, student 20 and class 101. They then drive the screens, answer each for-result request
 * by hand, and check toasts, list rows and what reached the store. A fake media store provider
 * lists chosen video files, and MP4 files are built in memory so that recorder and upload code
 * have real tracks to read.
 */
package com.cyravo.kindergarten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.cyravo.kindergarten.base.activity.MainActivity;
import com.cyravo.kindergarten.model.grow.*;
import com.cyravo.kindergarten.model.kindergarten.*;
import com.cyravo.kindergarten.util.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.googlecode.mp4parser.authoring.*;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import apiserver.Store;

public class GrowTest extends AppTestBase {

	/** A test's screens are never destroyed, so the in-app receivers they hold are let go here. */
	@After
	public void forgetInAppReceivers() throws Exception {
		// The support library keeps a single LocalBroadcastManager in a static field. Clearing
		// that field by reflection gives the next test a fresh manager with no receivers.
		java.lang.reflect.Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private void user() {
		User.getInstance().setUserId("7");
		User.getInstance().setStudentId("20");
		User.getInstance().setClassId("101");
	}

	/**
	 * Opens the main screen on the growth tab and clicks the tile at the given adapter position.
	 * The idle call lets the RecyclerView lay out first; without it the view holder lookup would
	 * find nothing.
	 */
	private void tile(int position) {
		user();
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.rb_index_grow).performClick();
		RecyclerView rv = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.f_grow).getView();
		idle();
		rv.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	private <T extends Activity> T openForResult(Activity from, Class<T> cls) {
		// peek leaves the request pending, so that answer can still consume it later.
		Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return launch(cls, next);
	}

	private void answer(Activity a, int code, Intent data) {
		// Takes the pending for-result request and delivers the code and data as its reply.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, data);
	}

	private void idle() {
		idleFor(0);
	}

	private void idleFor(int seconds) {
		// Advances the looper clock by the given seconds and runs the timers due in that span; 0
		// runs only the work that is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static int rows(ListView lv) {
		// getCount includes header and footer views, so they are subtracted; for example, 12 minus
		// one header and one footer gives 10 rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types into the rich text editor, leaving the cursor at the end. */
	private static EditText write(Activity fabu, String text) {
		// The editor field wraps its EditText two levels down, as the first child of its first
		// child.
		EditText et = (EditText) ((ViewGroup) ((ViewGroup) fabu.findViewById(R.id.et_fabu_content)).getChildAt(0)).getChildAt(0);
		et.setText(text);
		et.setSelection(text.length());
		return et;
	}

	private void confirm(Activity fabu) {
		click(fabu, R.id.tv_title_right);
		// The dialog must ask the expected question before its OK button is pressed.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定要发布吗？", text(d.getWindow().getDecorView(), R.id.textView_dialoag));
		d.findViewById(R.id.button_ok).performClick();
	}

	private static File file(String name, byte[] data) throws IOException {
		// Files go under external storage, and parent folders such as DCIM are created first.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		return Files.write(f.toPath(), data).toFile();
	}

	/** A tiny MP4 with a video track of one-second samples, as a recorded take. */
	private static byte[] mp4(int seconds) throws IOException {
		// Timescale 1 and a duration of 1 for every sample make each sample one second long, so an
		// n-second take has n one-byte samples.
		SampleDescriptionBox stsd = new SampleDescriptionBox();
		stsd.addBox(new VisualSampleEntry("avc1"));
		TrackMetaData meta = new TrackMetaData();
		meta.setTimescale(1);
		List<Sample> samples = Collections.nCopies(seconds, new SampleImpl(ByteBuffer.wrap(new byte[1])));
		long[] durations = new long[seconds];
		Arrays.fill(durations, 1);
		Movie m = new Movie();
		m.addTrack(new AbstractTrack("take") {
			public SampleDescriptionBox getSampleDescriptionBox() { return stsd; }
			public long[] getSampleDurations() { return durations; }
			public TrackMetaData getTrackMetaData() { return meta; }
			// The "vide" handler marks the track as video.
			public String getHandler() { return "vide"; }
			public List<Sample> getSamples() { return samples; }
			public void close() { }
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DefaultMp4Builder().build(m).writeContainer(Channels.newChannel(out));
		return out.toByteArray();
	}

	/** The phone's media store: lists the given videos, indexes a new photo as its file. */
	public static class Media extends ContentProvider {
		static File[] videos = {};

		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			// The path passed as arg comes back as an EXTRA_STREAM file URI inside the returned
			// Bundle.
			return new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg))).getExtras();
		}
		public Cursor query(Uri u, String[] columns, String w, String[] a, String o) {
			// Enters and leaves the class lock at once, so a query waits while a test holds the
			// Media class lock.
			synchronized (Media.class) { } // a busy media store answers once the test lets go
			MatrixCursor c = new MatrixCursor(columns);
			for (File v : videos) {
				// Each row holds the file name, a fixed 2000, the size and the path, in that
				// order. MatrixCursor rejects a row whose length differs from the query's column
				// count, so callers must ask for exactly four columns.
				c.addRow(new Object[]{v.getName(), 2000, v.length(), v.getPath()});
			}
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String w, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
	}

	private static void media(File... videos) {
		Media.videos = videos;
		// Registering under the media store authority makes the app's MediaStore queries reach
		// this provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	@Test
	public void theBabyDiaryPagesDeletesAndOpensANoteToShare() {
		// Twelve notes make one page of ten plus two more.
		for (int i = 1; i <= 12; i++) {
			Store.Diary d = new Store.Diary();
			d.id = "" + i;
			d.studentid = "20";
			d.title = "日记" + i;
			d.content = "<p>" + i + "</p>";
			server.store.records.add(d);
		}
		tile(0);
		click(follow(BabyDiaryListActivity.class), R.id.linearlayout_pic);
		ListView lv = (ListView) follow(BabyNoteListActivity.class).findViewById(R.id.listView_note);
		waitFor(() -> rows(lv) == 10);
		View row = lv.getChildAt(1);
		// Row index 1 is used because child 0 is the list's header; the newest note comes first.
		assertEquals("日记12", text(row, R.id.tv_note_title));
		// A horizontal swipe from x=250 to x=50 across the row reveals its delete button.
		drag(lv, 250, row.getTop() + 10, 50, row.getTop() + 10);
		TextView delete = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		waitFor(() -> rows(lv) == 9);
		assertEquals(11, server.store.records.size());
		assertEquals("日记11", text(lv.getChildAt(1), R.id.tv_note_title));

		// A downward pull from near the top refreshes the list; idleFor(2) lets the pull animation
		// finish.
		drag(lv, 100, 10, 100, 400);
		idleFor(2);
		waitFor(() -> rows(lv) == 10);
		// Scrolls a screenful at a time until the last item is visible, then pulls up once more to
		// load the next page.
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
			drag(lv, 100, 390, 100, 10);
			idle();
		}
		drag(lv, 100, 390, 100, 10);
		idleFor(2);
		// After the delete the server holds 11 notes, so the second page adds one row to the ten.
		waitFor(() -> rows(lv) == 11);
		assertTrue(lv.getFirstVisiblePosition() > 0);

		lv.performItemClick(lv.getChildAt(1), 1, 1);
		NoteActivity note = follow(NoteActivity.class);
		WebView content = (WebView) note.findViewById(R.id.tv_note_content);
		waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>11</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
		click(note, R.id.iv_note_share);
		waitFor(() -> shadowOf(note).peekNextStartedActivity() != null);
		// The share chooser carries the actual send intent as its EXTRA_INTENT.
		Intent send = shadowOf(note).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("BabyDiary.htm?recordid=11"));
	}

	@Test
	public void publishADiaryNoteWithAtMostNinePicturesTakenOrChosen() throws Exception {
		user();
		// No videos are listed; the provider is registered only so that media lookups get a
		// cursor.
		media();
		ActivityController<BabyNoteListActivity> list = Robolectric.buildActivity(BabyNoteListActivity.class).setup();
		click(list.get(), R.id.textView_note_fabu);
		BabyNoteFabuActivity fabu = follow(BabyNoteFabuActivity.class);
		type(fabu, R.id.et_fabu_title, "去公园");
		ViewGroup editor = (ViewGroup) write(fabu, "小鸭").getParent();
		click(fabu, R.id.iv_photo);
		// The camera request carries its output URI, and a PNG is written there before answering,
		// as a camera would.
		Uri photo = shadowOf(fabu).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(photo.getPath()).toPath(), png());
		answer(fabu, Activity.RESULT_OK, null);
		File pic = file("DCIM/pic.png", png());
		// Nine chosen pictures on top of the photo make ten, so the last one is refused with the
		// limit toast.
		for (int i = 0; i < 9; i++) {
			click(fabu, R.id.iv_take);
			answer(fabu, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		}
		assertEquals("传入的图片不能多于9张", toast());
		assertEquals(19, editor.getChildCount());

		GridView grid = (GridView) fabu.findViewById(R.id.gv_note_pic);
		// The grid is not laid out, so its first cell is built through the adapter and clicked to
		// choose the cover picture.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_fabu_item).performClick();
		File chosen = file("DCIM/chosen.png", png());
		answer(fabu, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));

		confirm(fabu);
		waitFor(fabu::isFinishing);
		assertEquals("发布成功", toast());
		Store.Diary d = server.store.records.get(0);
		assertEquals("去公园", d.title);
		assertTrue(d.content.startsWith("小鸭<br><img src=\"data:image/jpg;base64,"));
		// The cover file must reach the store byte for byte under d.image.
		assertArrayEquals(Files.readAllBytes(chosen.toPath()), server.store.files.get(d.image));

		// Pausing and resuming the list makes it reload, which brings in the new note.
		list.pause().resume();
		ListView lv = (ListView) list.get().findViewById(R.id.listView_note);
		waitFor(() -> rows(lv) == 1);
		assertEquals("去公园", text(lv.getChildAt(1), R.id.tv_note_title));
	}

	@Test
	public void aLargePictureWhoseNameHasNoDotLetsTheNoteBePublished() throws Exception {
		user();
		launch(BabyNoteListActivity.class).findViewById(R.id.textView_note_fabu).performClick();
		BabyNoteFabuActivity fabu = follow(BabyNoteFabuActivity.class);
		type(fabu, R.id.et_fabu_title, "看花");
		write(fabu, "红花");
		GridView grid = (GridView) fabu.findViewById(R.id.gv_note_pic);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_fabu_item).performClick();
		// A 200 KB file named without an extension, made by padding the PNG with zeros.
		File big = file("DCIM/big", Arrays.copyOf(png(), 200 * 1024));
		answer(fabu, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
		confirm(fabu);
		waitFor(fabu::isFinishing);
		Store.Diary d = server.store.records.get(0);
		assertEquals("看花", d.title);
		// No name for a smaller copy: the picture goes as it is.
		assertArrayEquals(Files.readAllBytes(big.toPath()), server.store.files.get(d.image));
	}

	@Test
	public void aPhotoTakenWhileTheScreenIsRecreatedAndAPictureChosenByAPlainPathAreShown() throws Exception {
		user();
		media();
		ActivityController<BabyNoteFabuActivity> c = Robolectric.buildActivity(BabyNoteFabuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BabyNoteFabuActivity.class).putExtra("type", "1")).setup();
		click(c.get(), R.id.iv_photo);
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png());
		// The screen is recreated between taking the photo and getting the result, so the new
		// instance must still find the photo. Request code 1022 is delivered to it by hand.
		c.recreate();
		shadowOf(c.get()).callOnActivityResult(1022, Activity.RESULT_OK, null);
		assertEquals(3, ((ViewGroup) write(c.get(), "").getParent()).getChildCount());

		GridView grid = (GridView) c.get().findViewById(R.id.gv_note_pic);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_fabu_item).performClick();
		// A "file:" URI without slashes carries a plain path.
		answer(c.get(), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:" + file("DCIM/chosen.png", png()).getPath())));
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getItem(0) != null);
	}

	private void questions(int n) {
		// Questions get ids 1 to n and matching titles.
		for (int i = 1; i <= n; i++) {
			Store.Question q = new Store.Question();
			q.id = "" + i;
			q.title = "问题" + i;
			q.content = "<p>" + i + "</p>";
			server.store.questions.add(q);
		}
	}

	@Test
	public void theForumComingBackLoadsNoPageTwice() {
		// Eleven questions make ten on page one and one on page two.
		questions(11);
		user();
		ActivityController<QuestionForumActivity> forum = Robolectric.buildActivity(QuestionForumActivity.class).setup();
		RecyclerView rv = (RecyclerView) forum.get().findViewById(R.id.rv_forum_recyle);
		waitFor(() -> rv.getAdapter().getItemCount() == 10);
		forum.pause().resume();
		waitFor(() -> rv.getAdapter().getItemCount() == 11);
		// Scrolling to the end after the reload must not fetch another page; runFor leaves time
		// for any late reply to arrive.
		rv.scrollBy(0, 100000);
		runFor(500);
		assertEquals(11, rv.getAdapter().getItemCount());
	}

	@Test
	public void theForumPagesTakesANewQuestionAndAnAnswer() {
		questions(11);
		Store.Answer a = new Store.Answer();
		a.questionid = "11";
		a.content = "%E5%A4%9A%E5%90%83%E6%B0%B4%E6%9E%9C";
		server.store.answers.add(a);
		user();
		ActivityController<QuestionForumActivity> forum = Robolectric.buildActivity(QuestionForumActivity.class).setup();
		RecyclerView rv = (RecyclerView) forum.get().findViewById(R.id.rv_forum_recyle);
		waitFor(() -> rv.getAdapter().getItemCount() == 10);
		// The newest question is at position 0.
		assertEquals("问题11", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_forum_item_content));
		rv.scrollBy(0, 100000);
		waitFor(() -> rv.getAdapter().getItemCount() == 11);

		click(forum.get(), R.id.tv_title_right);
		BabyNoteFabuActivity fabu = follow(BabyNoteFabuActivity.class);
		// An empty title and then empty content are each refused with a toast, and nothing is
		// published until both are filled.
		confirm(fabu);
		assertEquals("请输入标题", toast());
		type(fabu, R.id.et_fabu_title, "挑食");
		confirm(fabu);
		assertEquals("请输入内容", toast());
		write(fabu, "不吃菜");
		confirm(fabu);
		waitFor(fabu::isFinishing);
		assertEquals("发布成功", toast());
		// Index 11 is the twelfth question, the one just published.
		assertEquals("7", server.store.questions.get(11).userid);
		forum.pause().resume();
		// Waits for the reloaded list to show the new question at the top, which puts question 11
		// at position 1.
		waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null
				&& "挑食".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_forum_item_content)));

		rv.findViewHolderForAdapterPosition(1).itemView.performClick();
		QuestionForumItemActivity item = follow(QuestionForumItemActivity.class);
		RecyclerView answers = (RecyclerView) item.findViewById(R.id.rv_question_forum_item_recycler);
		waitFor(() -> "问题11".equals(text(item, R.id.tv_forum_item_first_title)) && answers.getAdapter().getItemCount() == 1);
		idle();
		assertEquals("多吃水果", text(answers.findViewHolderForAdapterPosition(0).itemView, R.id.tv_forum_item_next_content));
		click(item, R.id.iv_forum_discuss);
		assertEquals("评论不能为空", toast());
		type(item, R.id.et_forum_content, "少吃零食");
		click(item, R.id.iv_forum_discuss);
		waitFor(() -> answers.getAdapter().getItemCount() == 2);
		assertEquals("发送成功", toast());
		// The new answer reaches the store URL-encoded.
		assertEquals("%E5%B0%91%E5%90%83%E9%9B%B6%E9%A3%9F", server.store.answers.get(1).content);

		click(item, R.id.iv_title_right);
		waitFor(() -> shadowOf(item).peekNextStartedActivity() != null);
		Intent send = shadowOf(item).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("qustion.htm?questionid=11"));
	}

	private void choose(View anchor, int choice) {
		// Clicking the anchor opens a popup, and the choice is clicked inside the latest popup's
		// content view.
		anchor.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
	}

	private View firstVideo(ListView lv, String text) {
		// Waits for the adapter and one row, then idles so that the row is laid out.
		waitFor(() -> lv.getAdapter() != null && rows(lv) == 1);
		idle();
		// The first data row comes after the header views.
		View row = lv.getChildAt(lv.getHeaderViewsCount());
		assertEquals(text, text(row, R.id.tv_video_content));
		return row;
	}

	@Test
	public void babyVideosPlayShareAndDelete() {
		Store.Video v = new Store.Video();
		v.mvid = 60;
		v.type = 2;
		v.typeid = "20";
		v.userid = "7";
		v.detail = "走路";
		v.mv_url = "mv60.mp4";
		v.img_url = "mvimg60.png";
		server.store.videos.add(v);
		user();
		click(launch(BabyDiaryListActivity.class), R.id.linearlayout_video);
		VideoBabyDiaryActivity videos = follow(VideoBabyDiaryActivity.class);
		ListView lv = (ListView) videos.findViewById(android.R.id.list);
		View row = firstVideo(lv, "走路");

		row.findViewById(R.id.imb_video_play).performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		// The play URL is the server's video resource path followed by mv_url.
		assertEquals("http://203.0.113.10:8080/api/resource/mv/mv60.mp4", play.getDataString());

		choose(row.findViewById(R.id.iv_video_more), R.id.tv_video_babydiary_share);
		waitFor(() -> shadowOf(videos).peekNextStartedActivity() != null);
		Intent send = shadowOf(videos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("video.htm?vid=60"));

		choose(row.findViewById(R.id.iv_video_more), R.id.tv_video_babydiary_delete);
		waitFor(() -> "视频已删除".equals(toast()) && rows(lv) == 0);
		assertTrue(!server.store.videos.contains(v));
	}

	/** Scrolls the list to its end, then pulls it up from there: the next page loads. */
	private void pullUp(View pull, ListView lv) {
		// Each drag from y=390 to y=10 scrolls the list by about a screenful.
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
			drag(pull, 10, 390, 10, 10);
			idle();
		}
		// Lets any running animation end before pulling up from y=400 to y=240 at the bottom.
		idleFor(2);
		drag(pull, 10, 400, 10, 240);
	}

	@Test
	public void babyVideosStartAgainFromPageOneAfterADeleteOrAnUpload() {
		for (int i = 1; i <= 12; i++) {
			Store.Video v = new Store.Video();
			v.mvid = 60 + i;
			v.type = 2;
			v.typeid = "20";
			v.userid = "7";
			v.detail = "视频" + i;
			v.mv_url = "mv" + i + ".mp4";
			v.img_url = "mvimg" + i + ".png";
			server.store.videos.add(v);
		}
		user();
		VideoBabyDiaryActivity videos = launch(VideoBabyDiaryActivity.class);
		View pull = videos.findViewById(R.id.pull_refresh_list);
		ListView lv = (ListView) videos.findViewById(android.R.id.list);
		waitFor(() -> lv.getAdapter() != null && rows(lv) == 10);
		pullUp(pull, lv);
		// The second page adds the remaining two videos, giving 12 rows.
		waitFor(() -> rows(lv) == 12);
		choose(lv.getChildAt(0).findViewById(R.id.iv_video_more), R.id.tv_video_babydiary_delete);
		// After the delete the list restarts from page one: the server holds 11 videos and 10 rows
		// are shown.
		waitFor(() -> "视频已删除".equals(toast()) && rows(lv) == 10);

		pullUp(pull, lv);
		// The second page now adds the single remaining video, giving 11 rows.
		waitFor(() -> rows(lv) == 11);
		click(videos, R.id.tv_upload);
		answer(videos, Activity.RESULT_CANCELED, null);
		// Even a cancelled upload result makes the list reload page one, so it drops back to 10
		// rows.
		waitFor(() -> rows(lv) == 10);
	}

	@Test
	public void aPullWithoutAClassEnds() {
		user();
		// Without a class id, a pull shows the no-class toast and must not stay refreshing.
		User.getInstance().setClassId(null);
		PullToRefreshListView pull = (PullToRefreshListView) launch(VideoBabyDiaryActivity.class).findViewById(R.id.pull_refresh_list);
		drag(pull, 10, 10, 10, 170);
		// Two toasts have been shown by this point, and the latest is the no-class message.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("你的宝宝还没有加入班级", toast());
		assertTrue(!pull.isRefreshing());
	}

	/** The shutter starts a take; the camera writes it as the seconds pass. */
	private void take(RecoderViewActivity rec, int seconds) throws IOException {
		click(rec, R.id.shoot_button);
		// VideoFile.file is where the current take is written. The test fills it with an MP4 of
		// the given length, and idleFor advances the recorder's timer by the same number of
		// seconds.
		Files.write(VideoFile.file.toPath(), mp4(seconds));
		idleFor(seconds);
	}

	/** The recorder screen with a camera whose preview surface is ready. */
	private static RecoderViewActivity shown(RecoderViewActivity rec) {
		// Camera 0 and a 480p profile are registered so that the recorder can open the camera and
		// set up recording.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
				30, CamcorderProfile.QUALITY_480P, 2, 2, 1000000, 30, 720, 480, 3, 96000, 44100, 1));
		SurfaceView surface = (SurfaceView) rec.findViewById(R.id.camera_preview);
		// Each surface callback is told that the preview surface was created and sized 480 by 720.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
			cb.surfaceChanged(surface.getHolder(), 0, 480, 720);
		}
		return rec;
	}

	private void publish(BabyDiaryVideoUpLoadActivity upload, String caption, File video) throws IOException {
		type(upload, R.id.edt_babydiary_video_issue_content, caption);
		click(upload, R.id.tv_babydiary_video_issue);
		waitFor(upload::isFinishing);
		assertEquals("上传成功", toast());
		// The last stored video is the one just published.
		Store.Video v = server.store.videos.get(server.store.videos.size() - 1);
		assertEquals(caption, v.detail);
		assertArrayEquals(Files.readAllBytes(video.toPath()), server.store.files.get(v.mv_url));
	}

	@Test
	public void uploadABabyVideoRecordedInTwoTakes() throws Exception {
		user();
		VideoBabyDiaryActivity videos = launch(VideoBabyDiaryActivity.class);
		click(videos, R.id.tv_upload);
		BabyDiaryVideoUpLoadActivity upload = openForResult(videos, BabyDiaryVideoUpLoadActivity.class);
		// In this popup the share id opens the recorder, as the next line checks.
		choose(upload.findViewById(R.id.tv_video_tianjia), R.id.tv_video_babydiary_share);
		RecoderViewActivity rec = shown(openForResult(upload, RecoderViewActivity.class));
		// Finishing before any take has been recorded is refused.
		click(rec, R.id.tv_finish);
		assertEquals("未录制视频", toast());
		take(rec, 2);
		// This click stops the first take, so the 2-second and 28-second takes add up to 30
		// seconds.
		click(rec, R.id.shoot_button);
		take(rec, 28);
		View send = rec.findViewById(R.id.videoSendLayout);
		waitFor(() -> send.getVisibility() == View.VISIBLE);
		idleFor(2);
		// The counter shows 30 seconds, and the joined file holds 30 one-second samples.
		assertEquals(30, ((MovieRecorderView) rec.findViewById(R.id.movieRecorderView)).getTimeCount());
		click(rec, R.id.sendButton);
		Intent recorded = shadowOf(rec).getResultIntent();
		String merged = recorded.getStringExtra("url");
		assertEquals(30, MovieCreator.build(merged).getTracks().get(0).getSamples().size());

		answer(upload, Activity.RESULT_OK, recorded);
		click(upload, R.id.imb_video_play);
		Intent play = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(merged)), play.getData());
		assertTrue(new File(play.getData().getPath()).exists());
		publish(upload, "学步", new File(merged));

		// A cancelled result still reloads the list, which then shows the new video.
		answer(videos, Activity.RESULT_CANCELED, null);
		firstVideo((ListView) videos.findViewById(android.R.id.list), "学步");
	}

	@Test
	public void recorderDiscardsATooShortVideoAndPreviewsTheJoinedTakes() throws Exception {
		RecoderViewActivity rec = shown(launch(RecoderViewActivity.class));
		// The recorder view has one child before any recording starts.
		assertEquals(1, ((ViewGroup) rec.findViewById(R.id.movieRecorderView)).getChildCount());
		take(rec, 2);
		click(rec, R.id.shoot_button);
		// A single 2-second take on its own is rejected as too short.
		click(rec, R.id.tv_finish);
		assertEquals("视频录制时间太短", toast());
		take(rec, 2);
		File first = VideoFile.file;
		click(rec, R.id.shoot_button);
		take(rec, 2);
		click(rec, R.id.tv_finish);
		ShadowVideoView preview = shadowOf((VideoView) rec.findViewById(R.id.movieVideoView));
		// The takes are joined: the first take's file is removed, and the preview plays the joined
		// file.
		waitFor(() -> !first.exists() && preview.getVideoPath() != null && new File(preview.getVideoPath()).exists());
		click(rec, R.id.sendButton);
		String url = shadowOf(rec).getResultIntent().getStringExtra("url");
		assertEquals(url, preview.getVideoPath());
		// Two 2-second takes give 4 one-second samples.
		assertEquals(4, MovieCreator.build(url).getTracks().get(0).getSamples().size());
	}

	private void pick(BabyDiaryVideoUpLoadActivity upload, int position) {
		// In this popup the delete id opens the phone's video picker.
		choose(upload.findViewById(R.id.tv_video_tianjia), R.id.tv_video_babydiary_delete);
		VideoMapActivity map = openForResult(upload, VideoMapActivity.class);
		GridView grid = (GridView) map.findViewById(R.id.gv_photo_pager);
		waitFor(() -> grid.getAdapter() != null);
		// Three files are listed by the media store but only two appear, because the broken one's
		// metadata read throws. Position 0 is the large file and position 1 is the walk video.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		answer(upload, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	@Test
	public void uploadABabyVideoPickedFromThePhoneWithAShortCaption() throws Exception {
		user();
		File big = new File(Environment.getExternalStorageDirectory(), "big.mp4");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// The file has 4,000,000 bytes, enough to be refused as too large.
			f.setLength(4000000);
		}
		File walk = file("DCIM/Camera/walk.mp4", mp4(2));
		File broken = file("DCIM/Camera/broken.mp4", new byte[]{1});
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException());
		media(big, walk, broken);
		int stored = server.store.videos.size();
		BabyDiaryVideoUpLoadActivity upload = launch(BabyDiaryVideoUpLoadActivity.class);
		// another app's broadcast of the upload's action is not taken as an upload
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.cyravo.kindergarten.model.grow.jyq").putExtra("VIDEONAME", "walk.mp4"));
		EditText caption = (EditText) upload.findViewById(R.id.edt_babydiary_video_issue_content);
		// Fifty characters fill the caption; inserting one more is undone with a toast, and the
		// counter stays at 50/50.
		caption.setText("好".repeat(50));
		caption.setSelection(50);
		caption.getText().insert(50, "!");
		assertEquals("你输入的字数已经超过了限制！", toast());
		assertEquals("好".repeat(50), caption.getText().toString());
		assertEquals("50/50", text(upload, R.id.tv_babydiary_video_issue_number));
		click(upload, R.id.tv_babydiary_video_issue);
		// No video has been chosen yet.
		assertEquals("视频路径不存在", toast());
		pick(upload, 0);
		click(upload, R.id.tv_babydiary_video_issue);
		assertEquals("视频文件过大", toast());

		pick(upload, 1);
		publish(upload, "散步", walk);
		assertEquals(stored + 1, server.store.videos.size());
	}

	@Test
	public void scanningAgainWhileAScanRunsListsEachVideoOnce() throws Exception {
		media(file("DCIM/Camera/a.mp4", mp4(1)), file("DCIM/Camera/b.mp4", mp4(1)));
		VideoMapActivity map;
		// Holding the Media lock keeps the store's queries blocked while the screen starts its
		// scan and the scan button is clicked again. After the lock is released both scans
		// complete, and the grid must still list two videos.
		synchronized (Media.class) {
			map = launch(VideoMapActivity.class);
			click(map, R.id.tv_babydiary_video_scan);
		}
		GridView grid = (GridView) map.findViewById(R.id.gv_photo_pager);
		waitFor(() -> grid.getAdapter() != null);
		runFor(500);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void storiesAndSongsOpenTheirPages() {
		// The tile at position 2 opens the story page and position 3 opens the song page, each
		// loading a fixed URL.
		tile(2);
		StoryActivity story = follow(StoryActivity.class);
		assertEquals("http://t.m.beva.com/gushi/", shadowOf((WebView) story.findViewById(R.id.show_wv)).getLastLoadedUrl());
		tile(3);
		assertEquals("http://t.m.beva.com/mp3/", shadowOf(follow(SongActivity.class).show_wv).getLastLoadedUrl());
	}
}

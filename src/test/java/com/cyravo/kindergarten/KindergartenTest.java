/*
 * Robolectric tests for the kindergarten tab's screens: tiles, daily learning, albums, school and
 * class notices, course schedules, homework, class videos and their comments, and the weekly menu,
 * all against the fake server's `server.store`. The setup seeds user 7 and student 20 in class
 * 101, both in the store and in the `User` singleton. Helpers wrap the Robolectric details:
 * driving the main looper, firing a pull-to-refresh listener by reflection, synthesising drag
 * gestures, reading share intents and consuming toasts. Many tests add records to the store, then
 * page through or refresh a list and check its row count and the store's state.
 */
package com.cyravo.kindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyravo.kindergarten.base.activity.MainActivity;
import com.cyravo.kindergarten.model.home.information.SchoolNoticeActivity;
import com.cyravo.kindergarten.model.information.InformationItemActivity;
import com.cyravo.kindergarten.model.kindergarten.*;
import com.cyravo.kindergarten.model.user.BabyListActivity;
import com.cyravo.kindergarten.util.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;

import apiserver.Store;

public class KindergartenTest extends AppTestBase {

	@Before
	public void babyInClass101() {
		user("7", "小明妈妈");
		Store.Student s = new Store.Student();
		s.id = "20";
		s.name = "小明";
		s.classid = "101";
		server.store.students.put("20", s);
		User.getInstance().setUserId("7").setStudentId("20").setClassId("101").setSchoolId("1")
				.setClassname("小一班").setSchoolname("阳光幼儿园");
	}

	/**
	 * The name given here is what the comment lists show as the author, for example the "小明妈妈"
	 * rows checked later.
	 */
	private void user(String id, String name) {
		Store.User u = new Store.User();
		u.id = id;
		u.name = name;
		server.store.users.put(id, u);
	}

	/**
	 * Takes the next started activity out of Robolectric's queue, so each call consumes an intent
	 * and later calls see the ones after it.
	 */
	private Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The content of the share chooser the app opened last. */
	private Intent shared() {
		// A one-element array lets the lambda store the intent it found, since a lambda may only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started()) != null);
		assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
		Intent send = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
		// Every share made through this helper must attach a picture. The no-photo album test
		// reads its chooser inline because this check would fail there.
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		return send;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void later() {
		// Unlike `idle`, this moves the looper clock forward two seconds, so delayed posts such as
		// load-more or refresh completions also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Pull to refresh: the layout calls its listener once the spinner settles, an animation that does not run here. */
	private void refresh(SwipeRefreshLayout srl) {
		try {
			// `mListener` is a private support-library field; if it is missing or renamed, the
			// test fails with an `AssertionError` rather than skipping the refresh.
			Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
			f.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void tap(RecyclerView rv, int position) {
		// `findViewHolderForAdapterPosition` returns null for a position that is not laid out, so
		// the list scrolls there and idles before the tap.
		rv.scrollToPosition(position);
		idle();
		rv.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	private int rows(RecyclerView rv) {
		// Runs pending main-thread work first, so a reply posted to the main looper is reflected
		// in the count.
		idle();
		return rv.getAdapter().getItemCount();
	}

	private int items(ListView lv) {
		idle();
		// `getCount` includes headers and footers, such as the pull-to-refresh header or the album
		// list's load-more footer; subtracting them leaves only data rows. For example, five
		// albums plus one footer give a count of 6 and a result of 5.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private String text(Activity a, int id) {
		// Searches the whole decor view, so views anywhere in the window can be found.
		return text(a.getWindow().getDecorView(), id);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits for the toast, then forgets it. */
	private void said(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting makes a later call with the same text wait for a new toast instead of matching
		// this one again.
		ShadowToast.reset();
	}

	private int icon(View a, int id) {
		// Returns the resource id the image's drawable was created from, so it can be compared
		// with `R.drawable` constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The HTML the screen's WebView shows, once it has arrived. */
	private String page(Activity a, int id) {
		WebView wv = (WebView) a.findViewById(id);
		// HTML screens show their content through `loadDataWithBaseURL`, which happens only after
		// the reply arrives, so the test waits for it.
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	private <T extends Activity> T open(Class<T> cls, String type) {
		// The "type" extra chooses which list one screen class shows: "4" and "5" are school and
		// class notices in `SchoolNoticeActivity`, and "3" and "4" are course schedule and
		// homework in `NotificationAnnouncementActivity`.
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("type", type));
	}

	private ListView videoList(VideoActivity videos) {
		ListView lv = ((PullToRefreshListView) videos.findViewById(R.id.ptr_listview)).getRefreshableView();
		// Two rows is what the seeded store gives class 101 before any test adds videos.
		waitFor(() -> items(lv) == 2);
		return lv;
	}

	/** A finger pulling the view down by dy, or up from its bottom if dy is negative (the first move may go to a row, as on a phone). */
	private void drag(View v, int dy) {
		// All events share one down time, as a real gesture does.
		long t = SystemClock.uptimeMillis();
		// A pull down starts 10 px from the top; a pull up starts 10 px above the bottom, so the
		// finger has room to travel.
		int y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart, each a tenth of the distance, using integer division. With dy
			// = 400 the finger goes from y = 10 to 410 in steps of 40; with dy = -300 it rises 30
			// px per step.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		// The finger lifts at 250 ms, 50 ms after the last move, at the full distance.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	@Test
	public void eachTileOpensItsScreenAndChangingBabyFinishesTheMainScreen() {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.rb_index_kindergarten).performClick();
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_tong_recycler);
		// Tile positions 1 to 10 map, in order, to these screens and to the "type" extras below;
		// position 0 is the baby-switch tile, checked last.
		Class<?>[] screens = {TodayLearnActivity.class, DynamicActivity.class, AlbumActivity.class,
				SchoolNoticeActivity.class, SchoolNoticeActivity.class, NotificationAnnouncementActivity.class,
				NotificationAnnouncementActivity.class, AskLeaveActivity.class, VideoActivity.class, RecipeActivity.class};
		// The loop after this drains every intent already started, such as the main screen's own,
		// so each tap's intent is the next one taken.
		String[] types = {null, null, null, "4", "5", "3", "4", "4", null, null};
		while (started() != null);
		for (int i = 1; i <= 10; i++) {
			tap(grid, i);
			Intent next = started();
			assertEquals(screens[i - 1].getName(), next.getComponent().getClassName());
			assertEquals(types[i - 1], next.getStringExtra("type"));
		}
		// Tile 0 runs last because it finishes the main screen after opening the baby list.
		tap(grid, 0);
		assertEquals(BabyListActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void todayLearnListsTheClassItemsAndOpensOneAsAPage() {
		TodayLearnActivity learn = launch(TodayLearnActivity.class);
		RecyclerView rv = (RecyclerView) learn.findViewById(R.id.rv_today_learn_recycler);
		// The class has two learning items. Tapping the second opens a web page titled with the
		// item's name and loaded from its stored link.
		waitFor(() -> rows(rv) == 2);
		assertEquals("认识颜色", text(rv.getChildAt(0), R.id.tv_story_item_title));
		rv.getChildAt(1).performClick();
		WebViewActivity web = follow(WebViewActivity.class);
		assertEquals("数字1到10", text(web, R.id.tv_title_title));
		assertEquals(server.store.learn.get(1).link, shadowOf((WebView) web.findViewById(R.id.show_wv)).getLastLoadedUrl());
	}

	@Test
	public void classAlbumOpensAnAlbumWithItsViewersSharingAndPhotos() {
		user("8", "小红爸爸");
		// Adding user 8 as a viewer makes the viewer count read two and gives the viewer screen a
		// name to show.
		server.store.albums.get(0).viewers.add("8");
		AlbumActivity albums = launch(AlbumActivity.class);
		ListView lv = (ListView) albums.findViewById(R.id.listview_imglist);
		waitFor(() -> items(lv) == 2);
		assertEquals("户外活动", text(albums, R.id.tv_album_title));
		((ViewGroup) albums.findViewById(R.id.ll_album_albums)).getChildAt(0).performClick();
		ImageListActivity album = follow(ImageListActivity.class);
		GridView photos = (GridView) album.findViewById(R.id.gridView_phone);
		waitFor(() -> photos.getCount() == 3 && "李老师".equals(text(album, R.id.tv_teachername)));
		assertEquals("今天的户外活动", text(album, R.id.textView_conent));
		assertEquals("2人看过", text(album, R.id.tv_peoples));

		click(album, R.id.tv_peoples);
		ShowLookPeopleActivity viewers = follow(ShowLookPeopleActivity.class);
		idle();
		assertEquals("小红爸爸", text(viewers, R.id.tv_lookpeople_name));

		click(album, R.id.iv_img_share);
		Intent send = shared();
		assertEquals("今天的户外活动", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text must end with the album's page and id, and the subject must be the
		// album's memo.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("photos.htm?albumid=1"));

		// Tapping the second photo opens the browser on page index 1 of three, one page per photo.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		AlbumImageBrowserActivity browser = follow(AlbumImageBrowserActivity.class);
		ViewPager pager = (ViewPager) browser.findViewById(R.id.vp_album_image);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("今天的户外活动", text(browser, R.id.tv_album_content));
	}

	@Test
	public void anAlbumIsUnlikedCommentedOnAndLiked() {
		// User 7 already likes the album, so the first tap must unlike it and bring the count to
		// 0.
		server.store.albums.get(0).likes.add("7");
		ImageListActivity album = launch(ImageListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImageListActivity.class).putExtra("id", "1").putExtra("memo", "今天的户外活动"));
		waitFor(() -> "1".equals(text(album, R.id.tv_upcount)));
		click(album, R.id.imageView_upcount);
		said("取消点赞！");
		assertTrue(server.store.albums.get(0).likes.isEmpty());
		assertEquals("0", text(album, R.id.tv_upcount));

		click(album, R.id.button_lun);
		said("评论不能为空！");
		// The "%" and space test that the comment survives encoding: the store keeps it encoded,
		// as the decode below shows, while the list shows it plain.
		type(album, R.id.editText_lun, "真棒 100%");
		click(album, R.id.button_lun);
		ListView comments = (ListView) album.findViewById(R.id.lun_listview);
		waitFor(() -> items(comments) == 1);
		assertEquals("真棒 100%", text(album, R.id.textView_lun));
		assertEquals("小明妈妈 :", text(album, R.id.textView_name));
		assertEquals("真棒 100%", URLDecoder.decode(server.store.albums.get(0).comments.get(0).content));
		// The comment reload redraws the header; the album stays shown as not liked, and a tap likes it.
		for (int i = 0; i < 10; i++) {
			// The comment reload finishes off the main thread, so the loop alternates idling with
			// short sleeps, about 200 ms in all, before reading the like icon.
			idle();
			SystemClock.sleep(20);
		}
		assertEquals(R.drawable.zan, icon(album.getWindow().getDecorView(), R.id.imageView_upcount));
		click(album, R.id.imageView_upcount);
		said("成功点赞！");
		assertTrue(server.store.albums.get(0).likes.contains("7"));
	}

	@Test
	public void anAlbumWithoutPhotosIsSharedWithoutAPicture() {
		// An album in class 101 with no images. Its share must still carry the subject and link
		// but no picture stream.
		Store.Album a = new Store.Album();
		a.id = 9;
		a.classid = "101";
		a.uploader = "李老师";
		server.store.albums.add(a);
		ImageListActivity album = launch(ImageListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImageListActivity.class).putExtra("id", "9").putExtra("memo", "空相册"));
		waitFor(() -> "李老师".equals(text(album, R.id.tv_teachername)));
		click(album, R.id.iv_img_share);
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started()) != null);
		Intent send = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("空相册", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("photos.htm?albumid=9"));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void albumListLoadsEarlierDatesAtTheEndAndReloadsOnPullDown() {
		for (int d = 3; d <= 6; d++) {
			Store.Album a = new Store.Album();
			a.id = 10 + d;
			a.classid = "101";
			a.name = "相册" + d;
			// Four more albums, dated 3 to 6 days back, join the store's albums. The first load
			// shows five rows, the footer brings the sixth, and a second footer tap finds nothing
			// more.
			a.lasttime = System.currentTimeMillis() - d * Store.DAY;
			a.images.add("album1a.png");
			server.store.albums.add(a);
		}
		AlbumActivity albums = launch(AlbumActivity.class);
		ListView lv = (ListView) albums.findViewById(R.id.listview_imglist);
		waitFor(() -> items(lv) == 5);
		// `getView` on the last position returns the footer view itself, so clicking it acts like
		// tapping the load-more footer.
		View more = lv.getAdapter().getView(lv.getCount() - 1, null, lv); // the footer, "查看更多"
		more.performClick();
		later();
		waitFor(() -> items(lv) == 6);
		more.performClick();
		later();
		said("没有更多数据了");
		assertEquals(6, items(lv));

		// From the top, a 400 px pull down reloads the list, which must drop back to the first
		// page of five instead of keeping six.
		lv.setSelection(0);
		idle();
		drag(lv, 400);
		later();
		waitFor(() -> items(lv) == 5);
	}

	@Test
	public void schoolNoticesAndClassNoticesOpenTheirDetail() {
		// Type "4" must list three school notices, and a notice's detail must show its HTML body
		// in the WebView.
		SchoolNoticeActivity school = open(SchoolNoticeActivity.class, "4");
		RecyclerView rv = (RecyclerView) school.findViewById(R.id.rv_announcement_recyle);
		waitFor(() -> rows(rv) == 3);
		assertEquals("学校公告", text(school, R.id.tv_title_title));
		assertEquals("关于清明节放假的通知", text(rv.getChildAt(0), R.id.tv_anouncement_title));
		tap(rv, 1);
		InformationItemActivity detail = follow(InformationItemActivity.class);
		assertEquals("春季运动会报名", text(detail, R.id.tv_title));
		assertEquals("<p>运动会将于下周五举行。</p>", page(detail, R.id.show_wv));

		// Type "5" must switch the same screen to class 101's two class notices, with a different
		// title.
		SchoolNoticeActivity cls = open(SchoolNoticeActivity.class, "5");
		RecyclerView rv2 = (RecyclerView) cls.findViewById(R.id.rv_announcement_recyle);
		waitFor(() -> rows(rv2) == 2);
		assertEquals("班级通知", text(cls, R.id.tv_title_title));
		assertEquals("小一班明天穿园服", text(rv2.getChildAt(0), R.id.tv_anouncement_title));
	}

	@Test
	public void courseScheduleAndHomeworkOpenTheirDetail() {
		// Type "3" lists course schedules and type "4" lists homework, each opening its HTML in
		// the same detail screen.
		NotificationAnnouncementActivity courses = open(NotificationAnnouncementActivity.class, "3");
		RecyclerView rv = (RecyclerView) courses.findViewById(R.id.rv_notification_recyler);
		waitFor(() -> rows(rv) == 2);
		assertEquals("课程表", text(courses, R.id.tv_title_title));
		assertEquals("本周课程表", text(rv.getChildAt(0), R.id.tv_class_title));
		tap(rv, 0);
		NotificationAnnouncementItemActivity course = follow(NotificationAnnouncementItemActivity.class);
		assertTrue(page(course, R.id.webView_notification).contains("周一 音乐"));

		NotificationAnnouncementActivity homework = open(NotificationAnnouncementActivity.class, "4");
		RecyclerView rv2 = (RecyclerView) homework.findViewById(R.id.rv_notification_recyler);
		waitFor(() -> rows(rv2) == 2);
		assertEquals("班级作业", text(homework, R.id.tv_title_title));
		tap(rv2, 1);
		NotificationAnnouncementItemActivity work = follow(NotificationAnnouncementItemActivity.class);
		assertEquals("<p>数一数家里有几把椅子。</p>", page(work, R.id.webView_notification));
	}

	@Test
	public void homeworkLoadsTheNextPageAtTheBottomAndReloadsOnPull() {
		// Eleven older homework items join the two already stored, making 13. The first page shows
		// 10, scrolling to the tenth row loads the other 3, and after one is removed a refresh
		// must show 12, so a refresh replaces the list rather than adding to it.
		for (int i = 0; i < 11; i++) {
			Store.Lesson l = new Store.Lesson();
			l.id = 100 + i;
			l.classid = "101";
			l.title = "作业" + i;
			l.lasttime = System.currentTimeMillis() - (10 + i) * Store.DAY;
			server.store.homework.add(l);
		}
		NotificationAnnouncementActivity homework = open(NotificationAnnouncementActivity.class, "4");
		RecyclerView rv = (RecyclerView) homework.findViewById(R.id.rv_notification_recyler);
		waitFor(() -> rows(rv) == 10);
		rv.scrollToPosition(9);
		waitFor(() -> rows(rv) == 13);
		server.store.homework.remove(0);
		refresh((SwipeRefreshLayout) homework.findViewById(R.id.srl_notification_list));
		waitFor(() -> rows(rv) == 12);
	}

	@Test
	public void classVideosPlayAndAreLikedUnlikedAndShared() {
		ListView lv = videoList(launch(VideoActivity.class));
		assertEquals("李老师", text(lv, R.id.tv_parent_name));
		assertEquals("大家一起做操", text(lv, R.id.tv_video_content));

		lv.findViewById(R.id.imb_video_play).performClick();
		Intent play = started();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.parse("http://203.0.113.10:8080/api/resource/mv/video1.mp4"), play.getData());
		assertEquals("video/mp4", play.getType());

		// The like toggles: the first tap records user 7 and shows the liked icon, and the second
		// tap removes the like and sets the count back to 0.
		lv.findViewById(R.id.iv_video_zan).performClick();
		waitFor(() -> "1".equals(text(lv, R.id.tv_video_zan_number)));
		assertTrue(server.store.videos.get(0).likes.contains("7"));
		assertEquals(R.drawable.iszan, icon(lv, R.id.iv_video_zan));
		lv.findViewById(R.id.iv_video_zan).performClick();
		waitFor(() -> "0".equals(text(lv, R.id.tv_video_zan_number)));
		assertTrue(server.store.videos.get(0).likes.isEmpty());

		lv.findViewById(R.id.iv_video_share).performClick();
		Intent send = shared();
		// The share text must start with the video-share prefix and end with the video page for id
		// 1.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("视频分享 "));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("video.htm?vid=1"));
	}

	@Test
	public void aLikeAfterAPullUpKeepsEveryPageOfVideos() {
		// Ten older class-101 videos, `type` 1 with `typeid` "101", join the two stored ones for
		// 12 in all; the first page shows 10.
		for (int i = 0; i < 10; i++) {
			Store.Video v = new Store.Video();
			v.mvid = 100 + i;
			v.type = 1;
			v.typeid = "101";
			v.name = "李老师";
			v.title = "视频" + i;
			v.lasttime = System.currentTimeMillis() - (10 + i) * Store.DAY;
			server.store.videos.add(v);
		}
		PullToRefreshListView pull = (PullToRefreshListView) launch(VideoActivity.class).findViewById(R.id.ptr_listview);
		ListView lv = pull.getRefreshableView();
		waitFor(() -> items(lv) == 10);
		// Drags up until the last row is visible, letting each scroll settle, so the pull-up below
		// starts at the end of the list.
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
			drag(lv, -300);
			later();
		}
		drag(pull, -400);
		said("加载成功");
		assertEquals(12, items(lv));
		// After the pull-up, the first matching view in the list belongs to a row from the second
		// page. Liking it must reload without dropping back to ten rows.
		lv.findViewById(R.id.iv_video_zan).performClick(); // a video of page 2
		waitFor(() -> items(lv) == 12 && "1".equals(text(lv, R.id.tv_video_zan_number)));
	}

	@Test
	public void aClassVideoIsCommentedOnAndTheListShowsTheCount() {
		ListView lv = videoList(launch(VideoActivity.class));
		lv.findViewById(R.id.iv_video_pinglun).performClick();
		VideoIssueDetailActivity issues = follow(VideoIssueDetailActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) issues.findViewById(R.id.lv_videodetail);
		// With no comments, a pull down must still end with its toast and stop the spinner.
		drag(pull, 400); // no comments yet: the refresh ends all the same
		said("刷新成功");
		assertFalse(pull.isRefreshing());
		click(issues, R.id.button_issue);
		said("评论不能为空！");
		type(issues, R.id.editText_issue, "小朋友真可爱");
		click(issues, R.id.button_issue);
		said("成功发送评论");
		ListView list = ((PullToRefreshListView) issues.findViewById(R.id.lv_videodetail)).getRefreshableView();
		waitFor(() -> items(list) == 1);
		assertEquals("小朋友真可爱", text(list, R.id.tv_issue_content));
		assertEquals("小明妈妈", text(list, R.id.tv_issue_name));
		assertEquals("7", server.store.videos.get(0).comments.get(0).userid);

		// Going back finishes the detail screen, and the open video list must then show a comment
		// count of 1.
		click(issues, R.id.imageView_video_back);
		assertTrue(issues.isFinishing());
		waitFor(() -> "1".equals(text(lv, R.id.tv_video_pinglun_number)));
	}

	@Test
	public void aFailedCommentPageIsAskedAgainAndAPostKeepsEveryPage() {
		// Eleven comments by user 7 make the list span two pages of ten.
		Store.Video v = server.store.videos.get(0);
		for (int i = 1; i <= 11; i++) {
			Store.Comment c = new Store.Comment();
			c.id = i;
			c.userid = "7";
			c.content = "评论" + i;
			v.comments.add(c);
		}
		VideoIssueDetailActivity issues = launch(VideoIssueDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				VideoIssueDetailActivity.class).putExtra("tag", v.mvid));
		PullToRefreshListView pull = (PullToRefreshListView) issues.findViewById(R.id.lv_videodetail);
		ListView list = pull.getRefreshableView();
		waitFor(() -> items(list) == 10);
		list.setSelection(9);
		idle();
		// Removing the video makes the second-page request fail. The pull-up must still stop
		// refreshing, and after the video is put back a second pull-up loads the eleventh comment.
		server.store.videos.remove(v); // page 2 fails
		drag(pull, -400);
		later();
		assertFalse(pull.isRefreshing());
		server.store.videos.add(0, v);
		drag(pull, -400);
		said("加载成功");
		assertEquals(11, items(list));

		type(issues, R.id.editText_issue, "第十二条");
		click(issues, R.id.button_issue);
		said("成功发送评论");
		// Posting a twelfth comment must keep both pages, and the top row must still be the first
		// comment.
		waitFor(() -> items(list) == 12);
		list.setSelection(0);
		idle();
		assertEquals("评论1", text(list.getChildAt(0), R.id.tv_issue_content));
	}

	@Test
	public void weeklyMenuExpandsADayAndOpensAndSharesADish() {
		RecipeActivity menu = launch(RecipeActivity.class);
		ListView lv = (ListView) menu.findViewById(R.id.listView_racipe);
		// The week has five days. Expanding Monday shows its food list, and its meal picture opens
		// the dish browser, whose share carries a fixed link.
		waitFor(() -> items(lv) == 5);
		assertEquals("星期一", text(menu, R.id.tv_racipe_week));
		View monday = lv.getChildAt(0);
		lv.performItemClick(monday, 0, 0);
		idle();
		assertEquals(View.VISIBLE, monday.findViewById(R.id.item_layout).getVisibility());
		assertEquals("牛奶、鸡蛋、面包", text(monday, R.id.tv_food));
		monday.findViewById(R.id.iv_meal).performClick();
		RacipeImageBrowserActivity dish = follow(RacipeImageBrowserActivity.class);
		waitFor(() -> ((ImageView) dish.findViewById(R.id.iv_recipe_pic)).getDrawable() != null);
		click(dish, R.id.bt_share);
		assertEquals("http://www.share-home.example", shared().getStringExtra(Intent.EXTRA_TEXT));

		// The previous week also has five days, but its second day has no dishes and shows the
		// no-data toast.
		click(menu, R.id.btn_before);
		waitFor(() -> items(lv) == 5);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		said("暂无数据");
	}

	@Test
	public void aDishIsSharedWithThePictureItShowsWithoutDownloadingItAgain() {
		RacipeImageBrowserActivity dish = launch(RacipeImageBrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				RacipeImageBrowserActivity.class).putExtra("ImgPath", "recipe2.png"));
		waitFor(() -> ((ImageView) dish.findViewById(R.id.iv_recipe_pic)).getDrawable() != null);
		// The picture is removed from the store after it is shown. The share can then attach only
		// the image already loaded, checked by its 8 px width.
		server.store.files.remove("recipe2.png"); // the network is gone
		click(dish, R.id.bt_share);
		Uri picture = shared().getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(8, BitmapFactory.decodeFile(picture.getPath()).getWidth()); // the dish, not the 48 px meal picture
	}

	@Test
	public void withoutAClassEachScreenSaysSo() {
		// Without a class, each screen shows the not-in-class toast instead of loading; homework's
		// version ends with a full-width "！".
		User.getInstance().setClassId(null);
		launch(AlbumActivity.class);
		said("你的宝宝还没有加入班级");
		PullToRefreshListView videos = (PullToRefreshListView) launch(VideoActivity.class).findViewById(R.id.ptr_listview);
		said("你的宝宝还没有加入班级");
		// A pull down on the videos also shows the toast, and the spinner must stop.
		drag(videos, 400);
		said("你的宝宝还没有加入班级");
		later();
		assertFalse(videos.isRefreshing());
		open(NotificationAnnouncementActivity.class, "4");
		said("你的宝宝还没有加入班级！");
		open(SchoolNoticeActivity.class, "5");
		said("你的宝宝还没有加入班级");
		TodayLearnActivity learn = launch(TodayLearnActivity.class);
		said("你的宝宝还没有加入班级");
		// Daily learning must also stay empty, with no rows.
		assertEquals(0, rows((RecyclerView) learn.findViewById(R.id.rv_today_learn_recycler)));
	}
}

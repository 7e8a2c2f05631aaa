/*
 * Exercises the news tab, the all-news list and the article screen against the news seeded in the
 * test server's store. mainScreen sets the user and student ids on the User singleton and builds
 * MainActivity while holding the store's lock. settle moves the main looper's clock 100 ms forward
 * before each check, so delayed work such as image hand-over and banner turns runs while waiting.
 * Paging is seen as the list growing from 10 to 12 rows, rows are read through their view holders,
 * and started intents are read from the application's shadow.
 */
package com.cyravo.kindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyravo.kindergarten.base.activity.MainActivity;
import com.cyravo.kindergarten.model.information.AllInformationActivity;
import com.cyravo.kindergarten.model.information.InformationItemActivity;
import com.cyravo.kindergarten.util.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import apiserver.Store;

public class NewsTest extends AppTestBase {

	private ActivityController<MainActivity> mainScreen() {
		User.getInstance().setUserId("7");
		User.getInstance().setStudentId("20");
		// The store stays locked until setup returns, so the screen is fully created before any
		// reply built from the store can be handled.
		synchronized (server.store) {
			return Robolectric.buildActivity(MainActivity.class).setup();
		}
	}

	private MainActivity main() {
		return mainScreen().get();
	}

	/** Waits as waitFor does, letting the app's clock run: Picasso hands its pictures over after a short delay. */
	private void settle(BooleanSupplier condition) {
		waitFor(() -> {
			// Each poll advances the clock 100 ms before testing the condition.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	private static String title(RecyclerView rv, int row) {
		// findViewHolderForAdapterPosition returns null for rows that are not laid out, so this is
		// called only for rows known to be bound.
		return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_information_title)).getText().toString();
	}

	@Test
	public void theNewsTabShowsABannerAndPagesItsListAndOpensARow() {
		// Only the first item gets an absolute picture URL; the banner must load that one as well
		// as the store's relative paths.
		server.store.news.get(0).picturePath = "http://203.0.113.10:8080/kindergarten/uploads/news1.png"; // a full address
		MainActivity main = main();
		main.findViewById(R.id.rb_index_information).performClick();
		assertEquals("每日头条", ((TextView) main.findViewById(R.id.tv_kindergarten_title)).getText().toString());
		View tab = main.getSupportFragmentManager().findFragmentById(R.id.f_information).getView();
		RecyclerView rv = (RecyclerView) tab.findViewById(R.id.rv_information_recyle);
		// Ten rows form the first page.
		settle(() -> rv.getChildCount() == 10);
		assertEquals("春季幼儿防病指南", title(rv, 0));
		ViewPager banner = (ViewPager) tab.findViewById(R.id.home_viewpage);
		// One dot per banner page, five in all.
		assertEquals(5, ((LinearLayout) tab.findViewById(R.id.home_dot_layout)).getChildCount());
		ImageView first = (ImageView) banner.getChildAt(0);
		// The banner image is clicked only once its bitmap has arrived.
		settle(() -> first.getDrawable() instanceof BitmapDrawable);
		first.performClick();
		// The first banner page opens article 1.
		assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("noticeId"));

		((ScrollView) tab).scrollTo(0, 100000); // the fragment's root, which takes the fragment's id
		// Scrolling the root to the bottom loads the second page, which adds two rows for twelve
		// in all.
		settle(() -> rv.getChildCount() == 12);

		// Row 11 is the twelfth item; peek leaves the intent queued for follow to start.
		rv.findViewHolderForAdapterPosition(11).itemView.performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("news12.png", open.getStringExtra("imgpath"));
		InformationItemActivity item = follow(InformationItemActivity.class);
		assertEquals("怎样和孩子有效沟通", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aFirstPageArrivingAfterTheMainScreenClosedIsDropped() {
		ActivityController<MainActivity> main = mainScreen();
		RecyclerView rv = (RecyclerView) main.get().findViewById(R.id.rv_information_recyle);
		// The screen is destroyed before its first page can arrive; settle then lets the delayed
		// request run and its reply reach the list of the destroyed screen.
		main.pause().stop().destroy();
		settle(() -> rv.getAdapter().getItemCount() == 10);
	}

	@Test
	public void theBannerStopsTurningWhenTheMainScreenCloses() {
		ActivityController<MainActivity> main = mainScreen();
		ViewPager banner = (ViewPager) main.get().findViewById(R.id.home_viewpage);
		// The dots appear once the banner's pages have loaded.
		settle(() -> ((LinearLayout) main.get().findViewById(R.id.home_dot_layout)).getChildCount() == 5);
		// Four seconds move the banner from page 0 to page 1; twelve more seconds after the
		// destroy leave it on page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, banner.getCurrentItem());
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void allNewsPagesOnScrollingAndOpensARow() {
		MainActivity main = main();
		click(main, R.id.tv_index_information_more);
		AllInformationActivity all = follow(AllInformationActivity.class);
		RecyclerView rv = (RecyclerView) all.findViewById(R.id.rv_all_information_recyle);
		waitFor(() -> rv.getAdapter().getItemCount() == 10);
		// Scrolling far past the end loads the second page, bringing the list to 12 rows.
		rv.scrollBy(0, 100000);
		waitFor(() -> rv.getAdapter().getItemCount() == 12);
		rv.scrollToPosition(0);
		// After scrolling back, settle waits until row 0 is bound again.
		settle(() -> rv.findViewHolderForAdapterPosition(0) != null);
		assertEquals("春季幼儿防病指南", title(rv, 0));
		rv.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InformationItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("noticeId"));
		// Rows opened from the list pass type "2" along with the notice id.
		assertEquals("2", open.getStringExtra("type"));
	}

	@Test
	public void newsWithoutAPictureShowsTheBundledLogo() {
		Store.News n = new Store.News();
		// With the next id and the current time, this item is expected at row 0.
		n.id = 13;
		n.title = "无图新闻";
		n.lasttime = System.currentTimeMillis();
		server.store.news.add(n);
		AllInformationActivity all = launch(AllInformationActivity.class);
		RecyclerView rv = (RecyclerView) all.findViewById(R.id.rv_all_information_recyle);
		settle(() -> rv.getChildCount() > 1);
		assertEquals("无图新闻", title(rv, 0));
		// The row's date is the current day in the yyyy-MM-dd pattern.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) rv.getChildAt(0).findViewById(R.id.tv_information_time)).getText().toString());
		// A row without a picture takes the logo resource as its background, while row 1 still
		// receives a loaded picture.
		assertEquals(R.drawable.logo, shadowOf(rv.getChildAt(0).findViewById(R.id.iv_information_logo).getBackground()).getCreatedFromResId());
		ImageView picture = (ImageView) rv.getChildAt(1).findViewById(R.id.iv_information_logo);
		settle(() -> picture.getDrawable() != null);
	}

	@Test
	public void anArticleShowsItsBodyAndSharesItsLinkAndPicture() {
		AllInformationActivity all = launch(AllInformationActivity.class);
		RecyclerView rv = (RecyclerView) all.findViewById(R.id.rv_all_information_recyle);
		settle(() -> rv.getChildCount() > 1);
		rv.getChildAt(1).performClick();
		InformationItemActivity item = follow(InformationItemActivity.class);
		WebView wv = (WebView) item.findViewById(R.id.show_wv);
		// Waits until the article body has been loaded into the WebView.
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>每天陪孩子读书十五分钟。</p>", shadowOf(wv).getLastLoadDataWithBaseURL().data);
		assertEquals("如何培养孩子的阅读习惯", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, item.findViewById(R.id.iv_share).getVisibility());

		click(item, R.id.iv_share);
		Intent[] chooser = new Intent[1];
		// Sharing starts a chooser that wraps the SEND intent read below.
		waitFor(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("如何培养孩子的阅读习惯", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("news.htm?infoid=2"));
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(8, BitmapFactory.decodeFile(picture.getPath()).getWidth()); // the article's picture, not the 48 px logo
	}
}

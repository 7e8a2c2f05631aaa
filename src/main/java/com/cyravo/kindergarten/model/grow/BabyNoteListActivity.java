/*
 * Shows a pageable list of one student's records loaded from the server, with pull-down refresh,
 * pull-up loading, a swipe menu that deletes a record and taps that open one. The async callbacks
 * of showpage fill the shared mRecyclerBeans list, and AppAdapter reads that same list object. The
 * field page decides whether a response replaces the list (page 1) or is appended to it. onResume
 * clears the list and reloads page 1, relying on onCreate having already created the adapter.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.swu.pulltorefresh.PullToRefreshSwipeMenuListView;
import cn.swu.pulltorefresh.RefreshTime;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProStudentRecordDel;
import com.cyravo.kindergarten.protocol.parent.ProStudentRecordList;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BabyNoteListActivity extends MyBaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

	private PullToRefreshSwipeMenuListView mListView;
	private AppAdapter mAdapter;
	/**
	 * Single list owned by the activity and read directly by AppAdapter; each change is followed
	 * by notifyDataSetChanged on the main thread.
	 */
	private List<RecyclerBean> mRecyclerBeans = new ArrayList<RecyclerBean>();
	private Handler mHandler;
	TextView fabu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.notelist);

		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listView_note);
		ImageView imageView_back_note = (ImageView) findViewById(R.id.imageView_back_note);
		fabu = (TextView) findViewById(R.id.textView_note_fabu);

		imageView_back_note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabyNoteListActivity.this, BabyNoteFabuActivity.class);
				// The publish screen receives its mode as the string extra type with the value 1.
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});

		// Loads the first page and, because mAdapter is still null here, also creates and sets the
		// adapter.
		showpage(page);

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(20);
				deleteItem.setTitleColor(Color.WHITE);
				// Menu width in pixels from 90 dp, converted with the screen density by dp2px.
				deleteItem.setWidth(dp2px(90));
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The id is kept in the field recordid before the delete request is sent.
				recordid = mRecyclerBeans.get(position).getId();
				switch (index) {
				// Index 0 is the only item the creator adds, the delete button.
				case 0:
					NetworkUtil.getInstance().requestASyncDialogFg(
							new ProStudentRecordDel(recordid, User.getInstance().getStudentId()),
							new PostAdapter() {
								@Override
								public void onEndWhileMainThread(BaseProtocol pro) {
									super.onEndWhileMainThread(pro);
									ProStudentRecordDel.ProStudentRecordDelResp resp = (ProStudentRecordDel.ProStudentRecordDelResp) pro.resp;
									// The local row is removed only after the server reports code
									// 0; with any other code the list stays as it was.
									if (resp.code == 0) {
										mRecyclerBeans.remove(position);
										mAdapter.notifyDataSetChanged();
									}
								}
							});
					break;
				}
			}
		});

		mListView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BabyNoteListActivity.this, NoteActivity.class);
				// the list's header view occupies position 0
				intent.putExtra("noteid", mRecyclerBeans.get(position - 1).getId());
				startActivity(intent);
			}
		});

	}

	/**
	 * Record id taken from the swipe menu just before each delete request.
	 */
	String recordid;

	protected void delete(String recordid) {

	}

	/**
	 * Page currently requested, starting at 1; onLoadMore adds 1, while onRefresh and onResume
	 * reset it to 1.
	 */
	int page = 1;

	/**
	 * The first call makes the AppAdapter over the shared list and sets it right away; later pages
	 * keep it, so the list stays where it was scrolled. The request is asynchronous, so the adapter
	 * is in place before the response fills the list.
	 */
	private void showpage(int page) {
		// The request uses the argument, while the callback below tests the field page, so callers
		// set the field before calling.
		ProStudentRecordList pro = new ProStudentRecordList(User.getInstance().getStudentId(), page + "");
		NetworkUtil.getInstance().requestASyncDialogFg(pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				super.onEndWhileMainThread(pro);
				ProStudentRecordList.ProStudentRecordListResp resp = (ProStudentRecordList.ProStudentRecordListResp) pro.resp;
				if (resp.code == 0) {
					List<ProStudentRecordList.RecordItem> list = resp.record;
					// An empty or missing page changes nothing, so even a page-1 reload does not
					// clear the list.
					if (list == null || list.size() == 0) {
						return;
					}
					// Page 1 replaces the list; any later page is appended after the rows already
					// shown.
					if (BabyNoteListActivity.this.page == 1) {
						mRecyclerBeans.clear();
					}
					for (ProStudentRecordList.RecordItem c : list) {
						// time and image are stored as strings, so a time of 1500 becomes "1500".
						RecyclerBean recyclerBean = new RecyclerBean().setId(c.id).setLastTime(c.time + "")
								.setTitle(c.title).setContent(c.content).setImage(c.image + "").setYears(c.years)
								.setMonths(c.months).setDays(c.days);
						mRecyclerBeans.add(recyclerBean);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		if (mAdapter == null) {
			mAdapter = new AppAdapter(mRecyclerBeans);
			mListView.setAdapter(mAdapter);
		}
	}

	private void onLoad() {
		// Shows the saved refresh time and ends both indicators; it runs right after showpage, so
		// the indicators stop before the async response arrives.
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, stores the current time as month-day hour:minute text, restarts
		// at page 1 and ends the indicators.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
				page = 1;
				showpage(1);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// One pull-up moves to the next page: with page 2 shown, page 3 is requested and
				// appended.
				page++;
				showpage(page);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Converts dp to pixels with the screen density and truncates the fraction: 90 dp at density
	 * 1.5 gives 135 px.
	 */
	protected int dp2px(int dp) {
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Caches a row's two text views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView title;
		TextView time;
	}

	/**
	 * Keeps the list reference it is given, so rows the activity adds or removes appear after
	 * notifyDataSetChanged.
	 */
	class AppAdapter extends BaseAdapter {

		List<RecyclerBean> mRecyclerBeans;

		public AppAdapter(List<RecyclerBean> mRecyclerBeans) {
			this.mRecyclerBeans = mRecyclerBeans;
		}

		public int getCount() {
			return mRecyclerBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecyclerBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled row is passed in; otherwise it reuses the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BabyNoteListActivity.this).inflate(R.layout.baby_note_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_note_title);
				holder.time = (TextView) convertView.findViewById(R.id.tv_note_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mRecyclerBeans.get(position).getTitle());
			// The stored time string is formatted for display by DateUtil.getDate.
			holder.time.setText(DateUtil.getDate(mRecyclerBeans.get(position).getLastTime() + ""));
			return convertView;
		}

	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen and also right after onCreate, so a record added on
		// the publish screen shows up; the list is emptied first and refilled by the page-1
		// response.
		mRecyclerBeans.clear();
		mAdapter.notifyDataSetChanged();
		page = 1;
		showpage(page);
		super.onResume();
	}

}

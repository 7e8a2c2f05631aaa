/*
 * Shows the class photo albums, grouped by date, in a pull-to-refresh list. showpage requests
 * albums starting from a given date for the user's class. It appends each group's date, week label
 * and album beans to three parallel lists shared with AlbumImageAdapter, so index i in dates,
 * weeks and lists always describes the same group. The response's nextdate is kept for load-more,
 * while refresh clears everything and starts again from the creation-time date. Both refresh and
 * load-more wait 2 seconds through mHandler before acting.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.swu.pulltorefresh.PullToRefreshSwipeMenuListView;
import cn.swu.pulltorefresh.RefreshTime;

import com.gary.update.AlbumImageAdapter;
import com.gary.update.RefreshView;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProAlbumList;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 相册
 */
public class AlbumActivity extends MyBaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{


	PullToRefreshSwipeMenuListView listView;
	private Handler mHandler;
	AlbumImageAdapter adapter;
	public RefreshView refresh;
	ImageView back;
	/**
	 * The adapter holds these same list objects, so they are only cleared and appended in place
	 * and never replaced.
	 */
	List<List<RecyclerBean>> lists = new ArrayList<>();
	List<String> dates = new ArrayList<>();
	List<String> weeks = new ArrayList<>();
	/**
	 * Null until the first non-empty response arrives, so a load-more before then passes null to
	 * showpage.
	 */
	String lastdate;
	/**
	 * Computed once when the activity is created, so a refresh after midnight still starts from
	 * the creation day.
	 */
	String date = DateUtil.getDateY(System.currentTimeMillis()+"");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.fragment_class_photo);
		listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listview_imglist);
		back = (ImageView) findViewById(R.id.tv_img_cancel);
		// 设置下拉刷新是否可见
		listView.setPullRefreshEnable(true);
		// 设置上拉刷新是否可见
		listView.setPullLoadEnable(true);
		// 设置监听器
		listView.setXListViewListener(this);
		mHandler = new Handler();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}
	private void initData() {
		// The request is issued before the adapter exists, and its handler dereferences adapter,
		// so this relies on the callback running after initData returns.
		showpage(date);
		adapter = new AlbumImageAdapter(this, dates, lists, weeks);
		listView.setAdapter(adapter);
	}

	private void showpage(String pickedDate) {
		// Without a class id the user sees a toast and no request is sent; refresh and load-more
		// still stop their indicators.
		if(User.getInstance().getClassId()==null){

			Toast toast = Toast.makeText(AlbumActivity.this, "你的宝宝还没有加入班级",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}else {
		NetworkUtil.getInstance().requestASyncDialogFg(new ProAlbumList(pickedDate,User.getInstance().getClassId()), new PostAdapter() {
		@Override
		public void onEndWhileMainThread(BaseProtocol pro) {
			super.onEndWhileMainThread(pro);
			ProAlbumList.ProAlbumListResp resp = (ProAlbumList.ProAlbumListResp) pro.resp;
			if (resp.code == 0) {
				List<ProAlbumList.DateAlbums> dateAlbums = resp.data;
				// An empty result leaves lastdate unchanged, so the next load-more asks for the
				// same date again.
				if(dateAlbums==null || dateAlbums.size()==0){
					Toast.makeText(AlbumActivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
					return ;
				}
				lastdate = resp.nextdate;

				for (int i = 0; i < resp.data.size(); i++) {
					List<RecyclerBean> recyclerBeans = new ArrayList<>();
					List<ProAlbumList.Album> albums = dateAlbums.get(i).albums;

					dates.add(dateAlbums.get(i).date);
					weeks.add(dateAlbums.get(i).week);
					for (ProAlbumList.Album c : albums) {
						RecyclerBean recyclerBean = new RecyclerBean().setTitle(c.name).setMemo(c.memo).setId(c.id + "").setCount(c.count).setUpCount(c.upCount).setImage(c.picturePath);
						// A null or empty memo is replaced with the default label.
						if (TextUtils.isEmpty(c.memo) || c.memo == null) {
							recyclerBean.setMemo("相册");
						} else {
							recyclerBean.setMemo(c.memo);
						}
						recyclerBeans.add(recyclerBean);

					}
					lists.add(recyclerBeans);
					// The adapter is notified once for each group added, not once per response.
					adapter.notifyDataSetChanged();
				}

			}

		}
	});
	}
	}


	/**
	 * Called right after the request is sent, so the indicators stop before the data has arrived.
	 */
	private void onLoad() {
		listView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
				// The lists are cleared and the adapter notified before the new request, so old
				// groups disappear immediately.
				dates.clear();
				weeks.clear();
				lists.clear();
				adapter.notifyDataSetChanged();
				showpage(date);
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showpage(lastdate);
				onLoad();
			}
		}, 2000);
	}
	private static final int UPDATE = 0;

	/**
	 * An UPDATE message sets lastdate to String.valueOf(msg.obj), so a null obj becomes the text
	 * "null".
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE) {

				lastdate = String.valueOf(msg.obj);

			}
			super.handleMessage(msg);
		}
	};

}

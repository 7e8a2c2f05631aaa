/*
 * Shows the class's videos in a pull-to-refresh list, page by page. showVideo(page, sort, flag)
 * fetches one page, appends it to mvInfos, rebuilds recyclerBeans from all of mvInfos and posts
 * flag to mHandler. On the main thread, the handler then creates or refreshes the adapter and
 * shows a toast. Pulling down reloads page 1, and pulling up fetches the next page up to
 * totalpages. A receiver registered in onCreate calls showVideo() or showVideoZan() to reload
 * pages 1 to curpage. QUESTPIC shares videoUrlShare and bmp, which must be set before the message
 * is sent.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProVideoList;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.utils.UmengShareUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends MyBaseActivity implements View.OnClickListener,
		BroadListener {
	ImageView img_back;
	PullToRefreshListView pull_refresh_list;
	ListView listview_video;
	VideoItemAdapter videoItemAdapter;

	/**
	 * Raw items of every page fetched since the last clear; recyclerBeans, which the adapter
	 * shows, is rebuilt from this list.
	 */
	List<ProVideoList.MvInfo> mvInfos = new ArrayList<>();
	TextView tv;
	List<RecyclerBean> recyclerBeans = new ArrayList<RecyclerBean>();
	private MyBroadCastReceiver myBroadCastReceiver;
	RecyclerBean recyclerBean;
	/**
	 * Highest page shown; totalpages comes from the last successful response and is 0 before it.
	 */
	int curpage = 1;
	int totalpages;

	private static final int FLUSH_ZAN = 1;// 更新点赞
	private static final int FLUSH_SUCCEED = 2;// 刷新成功
	private static final int ADD_SUCCEED = 3;// 加载成功

	private static final int FIRST_IN=4;
	
	private static final int NO_MORE=5;//没有更多数据

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case FLUSH_ZAN:
				judge();
				break;

			case FLUSH_SUCCEED:
				judge();
				Toast.makeText(VideoActivity.this, "刷新成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case ADD_SUCCEED:
				judge();
				Toast.makeText(VideoActivity.this, "加载成功", Toast.LENGTH_SHORT)
						.show();
				break;
			// Builds a new adapter each time it arrives, while judge reuses an existing one.
			case FIRST_IN:
				videoItemAdapter = new VideoItemAdapter(VideoActivity.this,
						recyclerBeans);
				listview_video.setAdapter(videoItemAdapter);
				videoItemAdapter.notifyDataSetChanged();
				break;
			case NO_MORE:
				pull_refresh_list.onRefreshComplete();
				Toast.makeText(VideoActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;
		    // Reads bmp and videoUrlShare as they stand when the message is handled.
		    case QUESTPIC : 
		            UmengShareUtils umengShareUtils = new UmengShareUtils(VideoActivity.this
		            		,videoUrlShare,"视频分享",bmp,videoUrlShare);
					umengShareUtils.share();
		            break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_video);
		myBroadCastReceiver = new MyBroadCastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jyq.broad");
		intentFilter.addAction("com.jyq.broad_zan");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		this.registerReceiver(myBroadCastReceiver, intentFilter);

		initView();
		initData();
		initListener();
		showVideo(curpage, 1, FIRST_IN);
	}

	private void initData() {
		// The arguments false and true set labels only on the bottom, pull-up loading layout.
		pull_refresh_list.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载...");
		pull_refresh_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载...");
	}

	private void initListener() {
		img_back.setOnClickListener(this);
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mvInfos is cleared first so that page 1 replaces the list instead of appending to it.
				mvInfos.clear();
				curpage = 1;
				showVideo(curpage, 1, FLUSH_SUCCEED);
			}

			// 上提
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With totalpages 3, curpage stops at 3 and a fourth pull sends NO_MORE. Before
				// any response, totalpages is 0, so every pull-up sends NO_MORE.
				curpage++;
				if (curpage > totalpages) {
					curpage--;
					mHandler.sendEmptyMessage(NO_MORE);
				}else {
					showVideo(curpage, 1, ADD_SUCCEED);
				}
			}
		});
	}

	/**
	 * Ends the pull animation, then either creates the adapter on first use or tells the existing
	 * one that recyclerBeans changed.
	 */
	private void judge() {
		pull_refresh_list.onRefreshComplete();
		if (videoItemAdapter == null) {
			videoItemAdapter = new VideoItemAdapter(VideoActivity.this,
					recyclerBeans);
			listview_video.setAdapter(videoItemAdapter);
		} else {
			videoItemAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.imageView_video_back);
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.ptr_listview);
		listview_video = pull_refresh_list.getRefreshableView();
		tv = (TextView) findViewById(R.id.tv_video_zan_number);
	}

	private void showVideo(final int page,final int sort,final int flag) {
		// Without a class id, only a toast is shown, no message is sent and a pull just ends.
		if (User.getInstance().getClassId() == null) {
			Toast toast = Toast.makeText(this, "你的宝宝还没有加入班级",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			pull_refresh_list.onRefreshComplete();
		} else {
			NetworkUtil.getInstance().requestASyncDialogFg(
					new ProVideoList(page,sort,
							User.getInstance().getClassId(), User.getInstance().getUserId()),
					new PostAdapter() {
						@Override
						public void onEndWhileMainThread(BaseProtocol pro) {
							super.onEndWhileMainThread(pro);
							ProVideoList.ProVideoListResp resp = (ProVideoList.ProVideoListResp) pro.resp;
							// Any code other than 0 sends no message and just ends the pull; a failed
							// next page is asked for again by the next pull.
							if (resp.code == 0) {
								mvInfos.addAll(resp.mvlist);
								totalpages = resp.totalpages;
								// Rebuilt from the whole of mvInfos, so it shows every page fetched
								// since mvInfos was last cleared.
								recyclerBeans.clear();
								if (mvInfos != null && mvInfos.size() == 0) {

								}
								for (int i = 0; i < mvInfos.size(); i++) {
									ProVideoList.MvInfo c = mvInfos.get(i);
									recyclerBean = new RecyclerBean()
											.setTitle(c.title)
											.setLastTime(c.lasttime)
											.setId(c.mvid).setCount(c.count)
											.setIsCount(c.iscount)
											.setName(c.name).setLogo(c.logo)
											.setCommentNum(c.commentNum).setMv_url(c.mv_url)
                                            .setDetail(c.detail)
											.setImage(c.img_url);
									recyclerBeans.add(recyclerBean);

								}
								// Posted only after recyclerBeans is fully rebuilt, so the handler
								// always sees the complete list.
								mHandler.sendEmptyMessage(flag);
								// A broadcast's reload (FLUSH_ZAN) goes on, one page after another,
								// up to curpage.
								if (flag == FLUSH_ZAN && page < curpage) {
									// With curpage 3, a broadcast fetches page 1, then page 2,
									// then page 3, each after the previous response, and judge
									// runs after each one.
									showVideo(page + 1, sort, flag);
								}
							} else {
								pull_refresh_list.onRefreshComplete();
								if (flag == ADD_SUCCEED) {
									// Undoes the increment made by the pull-up, so the same page
									// is asked for again.
									curpage--;
								}
							}
						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_video_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(myBroadCastReceiver);
	}

	@Override
	public void showVideo() {
		// Clears mvInfos and reloads pages 1 to curpage, so every page shown stays. Flag 1 is
		// FLUSH_ZAN, which refreshes without a toast.
		mvInfos.clear();
		showVideo(1, 1, FLUSH_ZAN);

	}

	@Override
	public void showVideoZan() {
		mvInfos.clear();
		showVideo(1, 1, FLUSH_ZAN);

	}

	/**
	 * Public so other code can set the image and link that QUESTPIC shares.
	 */
	public Bitmap bmp;
	public String videoUrlShare;
	public static final int QUESTPIC = 6;

}

/*
 * Lists a student's baby-diary videos page by page in a pull-to-refresh list, and lets the user
 * upload a new video or share or delete one through VideoBabyDiaryItemAdapter. Every load goes
 * through showVideo. It requests one page, appends it to mvInfos, rebuilds recyclerBeans from all
 * of mvInfos and posts a flag to mHandler, which binds or refreshes the adapter on the main
 * thread. Pull-down, a return from the upload screen and the delete broadcast all clear mvInfos
 * and restart at page 1. Pull-up advances curpage only up to lastcurpage.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.Intent;
import android.content.IntentFilter;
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
import com.cyravo.kindergarten.model.kindergarten.BroadListener;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProVideoList;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.utils.UmengShareUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoBabyDiaryActivity extends MyBaseActivity implements View.OnClickListener,BroadListener{
    /**
     * Request code that marks the upload screen's result in onActivityResult.
     */
    private static final int BABYVIDEO=9;
    RecyclerBean recyclerBean;
    List<RecyclerBean> recyclerBeans = new ArrayList<>();
    PullToRefreshListView pull_refresh_list;
    ListView listview_video;
    ImageView img_back;
    /**
     * Holds the 1-based page last requested. lastcurpage stores totalpages from the latest
     * successful response and stays 0 until then, so a pull-up before any response gets NO_MORE.
     */
    int curpage = 1;
    /**
     * These are the message codes for mHandler. The caller of showVideo picks which one is posted
     * after a successful response, and that choice decides which toast, if any, is shown.
     */
    private static final int FLUSH_ZAN = 1;// 刷新当前列表
    private static final int FLUSH_SUCCEED = 2;// 刷新成功
    private static final int ADD_SUCCEED = 3;// 加载成功
    private static final int FIRST_IN = 4;// 第一次进入
    private static final int NO_MORE = 5;// 没有更多数据
    int lastcurpage;
    /**
     * Collects every page fetched since the last reset. recyclerBeans is the very list the adapter
     * holds, so it is cleared and refilled, never replaced.
     */
    List<ProVideoList.MvInfo> mvInfos = new ArrayList<>();
    private VideoBabyDiaryItemAdapter videoBabyDiaryItemAdapter;
    /**
     * The adapter posts this code after it has stored videoUrlShare and bmp from its download
     * thread.
     */
    public static final int QUESTPIC=6;
    public String videoUrlShare;
    public Bitmap bmp;
    private MyBroadCastReceiver myBroadCastReceiver;//视频删除后刷新列表
    TextView tv_upload;//上传
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babydiary_video);
        // The receiver is handed this activity, which implements BroadListener. It listens for the
        // action the adapter broadcasts after a successful delete, and it is unregistered in
        // onDestroy.
        myBroadCastReceiver=new MyBroadCastReceiver(this);
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.cyravo.kindergarten.model.grow.VideoBabyDiaryItemAdapter");
        this.registerReceiver(myBroadCastReceiver, filter);
        initView();
        initData();
        initListener();
        // The first load uses FIRST_IN, which binds a new adapter with no toast. Every call passes
        // 2 as the type for ProVideoList.
        showVideo(curpage,2,FIRST_IN);

    }

    private void initData() {
        // The proxy with (false, true) covers only the end (pull-up) loading layout, so these
        // labels apply to load-more.
        pull_refresh_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        pull_refresh_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载...");
    }

    private void initListener() {
        img_back.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // All loaded pages are dropped before page 1 is requested; otherwise page 1 would
                // be appended after the old items and show up twice.
                mvInfos.clear();
                curpage = 1;
                showVideo(curpage,2,FLUSH_SUCCEED);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with lastcurpage 3 and curpage 3, the increment gives 4, which is over
                // 3. curpage goes back to 3 and NO_MORE ends the pull animation without sending a
                // request.
                curpage++;
                if (curpage>lastcurpage) {
                    curpage--;
                    mHandler.sendEmptyMessage(NO_MORE);
                }else {
                    showVideo(curpage,2,ADD_SUCCEED);
                }
            }

        });
    }

    private void initView() {
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listview_video = pull_refresh_list.getRefreshableView();
        img_back = (ImageView) findViewById(R.id.imageView_video_back);
        tv_upload= (TextView) findViewById(R.id.tv_upload);
    }

    private void showVideo(int curpage,int type,final int flag) {
        // With no class id no request is sent. onRefreshComplete still ends any pull that is
        // running.
        if (User.getInstance().getClassId()==null){
            Toast toast = Toast.makeText(this, "你的宝宝还没有加入班级", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            pull_refresh_list.onRefreshComplete();
        }else {
            // The result is handled in onEndWhileMainThread, so the list fields and the views are
            // updated on the main thread.
            NetworkUtil.getInstance().requestASyncDialogFg(new ProVideoList(curpage,type, User.getInstance().getStudentId(),User.getInstance().getUserId()), new PostAdapter() {
                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProVideoList.ProVideoListResp resp= (ProVideoList.ProVideoListResp) pro.resp;
                    if (resp.code == 0) {
                        // The page is appended, then every bean is rebuilt. Example: after two
                        // pages of 10 items, mvInfos holds 20, and recyclerBeans is refilled with
                        // all 20, not just the newest 10.
                        mvInfos.addAll(resp.mvlist);
                        lastcurpage = resp.totalpages;
                        recyclerBeans.clear();
                        // Both branches post the flag, so an empty page still updates the list and
                        // ends the pull animation.
                        if (mvInfos != null && mvInfos.size() != 0) {
                            for (ProVideoList.MvInfo c : mvInfos) {
                                recyclerBean = new RecyclerBean().setTitle(c.title)
                                        .setLastTime(c.lasttime).setId(c.mvid)
                                        .setCount(c.count).setIsCount(c.iscount).setName(c.name).setLogo(c.logo).setCommentNum(c.commentNum)
                                        .setMv_url(c.mv_url).setDetail(c.detail).setImage(c.img_url);
                                recyclerBeans.add(recyclerBean);
                            }
                            mHandler.sendEmptyMessage(flag);
                        }else{
                            mHandler.sendEmptyMessage(flag);
                        }
                    } else {
                        // On a non-zero code the pull-up's page advance is undone, so the next
                        // pull-up asks for the same page again. Nothing is posted, so the refresh
                        // is ended here directly.
                        if (flag == ADD_SUCCEED) {
                            VideoBabyDiaryActivity.this.curpage--;
                        }
                        pull_refresh_list.onRefreshComplete();
                    }
                }});
        }

    }
    /**
     * Ends the pull animation, then creates the adapter if none exists, or else just notifies it.
     * Notifying is enough because the adapter reads the same recyclerBeans list.
     */
    private void judge() {
        pull_refresh_list.onRefreshComplete();
        if (videoBabyDiaryItemAdapter == null) {
            videoBabyDiaryItemAdapter = new VideoBabyDiaryItemAdapter(this, recyclerBeans);
            listview_video.setAdapter(videoBabyDiaryItemAdapter);
        } else {
            videoBabyDiaryItemAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_video_back:
                finish();
                break;
            case R.id.tv_upload:
                Intent intent = new Intent(this, BabyDiaryVideoUpLoadActivity.class);
                // The result comes back to onActivityResult under BABYVIDEO.
                startActivityForResult(intent,BABYVIDEO);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,  resultCode,  data);
        // 更新视频列表
                if (requestCode == BABYVIDEO) {
                    if (curpage==1){
                        mvInfos.clear();
                        showVideo(curpage, 2,FLUSH_ZAN);
                    }else{
                        mvInfos.clear();
                        curpage = 1;
                        showVideo(curpage, 2,FLUSH_ZAN);
                    }
                }
    }
    /**
     * This Handler is built during the activity's construction, so it is bound to the main thread.
     * Messages posted from the adapter's download thread are therefore handled where views may be
     * changed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLUSH_ZAN:
                    judge();
                    break;
                case FLUSH_SUCCEED:
                    judge();
                    Toast.makeText(VideoBabyDiaryActivity.this, "刷新成功",Toast.LENGTH_SHORT).show();
                    break;
                case ADD_SUCCEED:
                    judge();
                    Toast.makeText(VideoBabyDiaryActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                    break;
                case FIRST_IN:
                    // FIRST_IN always builds a new adapter over recyclerBeans and replaces any
                    // adapter already set.
                    videoBabyDiaryItemAdapter = new VideoBabyDiaryItemAdapter(VideoBabyDiaryActivity.this, recyclerBeans);
                    listview_video.setAdapter(videoBabyDiaryItemAdapter);
                    videoBabyDiaryItemAdapter.notifyDataSetChanged();
                    break;
                case NO_MORE:
                    pull_refresh_list.onRefreshComplete();
                    Toast.makeText(VideoBabyDiaryActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    break;
                case QUESTPIC:
                    // Reads the videoUrlShare and bmp that the adapter's thread stored before it
                    // posted QUESTPIC.
                    UmengShareUtils umengShareUtils=new UmengShareUtils( VideoBabyDiaryActivity.this,
                            videoUrlShare, "视频分享",
                            bmp,videoUrlShare);
                    umengShareUtils.share();
                    break;
            }

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate.
        unregisterReceiver(myBroadCastReceiver);
    }

    @Override
    public void showVideo() {
        mvInfos.clear();
        curpage = 1;
        showVideo(curpage, 2,FLUSH_ZAN);
    }
    @Override
    public void showVideoZan() {

    }
}

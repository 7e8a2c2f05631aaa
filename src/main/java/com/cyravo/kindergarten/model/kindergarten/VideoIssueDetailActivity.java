/*
 * Shows the paged comments of one video and lets the user post a new comment. onCreate binds the
 * views and listeners, then requests page 1. Every request goes through showIssue, whose callback
 * appends the page to comments, rebuilds recyclerBeans and sends a message to mHandler; the
 * handler ends the pull and then creates or refreshes the adapter. Pull-down restarts at page 1,
 * and pull-up asks for the next page until totalpages is reached. Posting a comment clears the
 * list and reloads pages 1 through curpage. The fields curpage and totalpages are shared by the
 * listeners and the response callbacks.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProIssueList;
import com.cyravo.kindergarten.protocol.parent.ProVideoCommentPublish;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Comment list for one video (mvid). comments accumulates raw comments across loaded pages, and
 * recyclerBeans is rebuilt from all of comments after every successful response.
 */
public class VideoIssueDetailActivity extends MyBaseActivity implements View.OnClickListener{
    ImageView imageView_video_back;
    ListView lv_videodetail;
    PullToRefreshListView pull_refresh_list;
    EditText editText_lun;
    Button button_issue;
    VideoIssueDetailItemAdapter videoIssueDetailItemAdapter;
    List<ProIssueList.CommentItem> comments = new ArrayList<>();
    List<RecyclerBean> recyclerBeans = new ArrayList<>();
    /**
     * Video id taken from the launching intent; it is sent with every list request and with every
     * comment post.
     */
    int mvid;
    /**
     * Highest page loaded so far. Pull-up raises it before requesting, and a failed pull-up puts
     * it back, so it only stays advanced when the page arrived.
     */
    int curpage = 1;//页码
    /**
     * Set from each successful response. It is 0 until the first one arrives, so a pull-up before
     * then sends NO_MORE without a request.
     */
    int totalpages;//总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail_list_item);
        // VideoItemAdapter starts this screen with the video id stored under the "tag" extra.
        mvid = getIntent().getIntExtra("tag", 64);
        initView();
        //设置上拉加载文字
        initData();
        //设置监听
        initListener();
        // The first load uses FIRST_IN, which builds the adapter over recyclerBeans. No pull is in
        // progress at this point, so nothing has to be completed.
        showIssue(curpage, FIRST_IN);
    }

    /**
     * 初始化布局
     */
    private void  initView() {
        imageView_video_back = (ImageView) findViewById(R.id.imageView_video_back);
        editText_lun = (EditText) findViewById(R.id.editText_issue);
        button_issue = (Button) findViewById(R.id.button_issue);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.lv_videodetail);
        lv_videodetail = pull_refresh_list.getRefreshableView();
    }

    private void initListener() {
        imageView_video_back.setOnClickListener(this);
        button_issue.setOnClickListener(this);

        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The response appends to comments, so it is cleared before page 1 is fetched again;
                // otherwise a refresh would show every comment twice.
                comments.clear();
                curpage = 1;
                showIssue(curpage, FLUSH_SUCCEED);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                curpage++;
                // Example: with totalpages 3 and curpage 3, curpage becomes 4 and is put back to
                // 3, and NO_MORE ends the pull without any request.
                if(curpage > totalpages) {
                    curpage--;
                    mHandler.sendEmptyMessage(NO_MORE);
                } else {
                    showIssue(curpage, ADD_SUCCEED);
                }
            }
        });

    }

    private void initData() {
        pull_refresh_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 设置上拉加载时的文字
        pull_refresh_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载...");// 设置释放加载时的文字
    }

    /**
     * Message codes for mHandler. FLUSH_ZAN follows a posted comment, FLUSH_SUCCEED a pull-down,
     * ADD_SUCCEED a pull-up, FIRST_IN the first load, and NO_MORE a pull-up past the last page.
     */
    private static final int FLUSH_ZAN = 1;
    private static final int FLUSH_SUCCEED = 2;
    private static final int ADD_SUCCEED = 3;
    private static final int FIRST_IN = 4;
    private static final int NO_MORE = 5;
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLUSH_ZAN:
                    judge();
                    break;
                case FLUSH_SUCCEED:
                    judge();
                    Toast.makeText(VideoIssueDetailActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
                    break;
                case ADD_SUCCEED:
                    judge();
                    Toast.makeText(VideoIssueDetailActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                    break;
                case FIRST_IN:
                    // Always builds a fresh adapter. Unlike judge, it does not call
                    // onRefreshComplete, because the first load is not started by a pull.
                    videoIssueDetailItemAdapter = new VideoIssueDetailItemAdapter(VideoIssueDetailActivity.this, recyclerBeans);
                    lv_videodetail.setAdapter(videoIssueDetailItemAdapter);
                    videoIssueDetailItemAdapter.notifyDataSetChanged();
                    break;
                case NO_MORE:
                    pull_refresh_list.onRefreshComplete();
                    Toast.makeText(VideoIssueDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Ends the pull animation, then binds an adapter the first time or notifies the existing one
     * after that. recyclerBeans is cleared and refilled in place and never reassigned, so the list
     * passed to the adapter is the one that changes.
     */
    private void judge() {
        pull_refresh_list.onRefreshComplete();
            if (videoIssueDetailItemAdapter == null) {
                videoIssueDetailItemAdapter = new VideoIssueDetailItemAdapter(VideoIssueDetailActivity.this, recyclerBeans);
                lv_videodetail.setAdapter(videoIssueDetailItemAdapter);
            } else{
                videoIssueDetailItemAdapter.notifyDataSetChanged();
            }
    }

    /**
     * The parameter curpage shadows the field. flag is the handler message to send after success.
     * A message is sent whenever resp.code is 0, an empty result too. Another code just ends the
     * pull, and a failed next page is asked for again by the next pull. After a comment is posted
     * (FLUSH_ZAN), pages 1 to the field's curpage are fetched again one after another.
     */
    private void showIssue(final int curpage, final int flag) {
        NetworkUtil.getInstance().requestASyncDialogFg(new ProIssueList(curpage, mvid), new PostAdapter(){
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProIssueList.ProIssueListResp resp = (ProIssueList.ProIssueListResp) pro.resp;
                if(resp.code == 0) {
                    // Pages are appended in the order their responses arrive. Example: loading
                    // page 1 and then page 2 leaves page 1's items first in comments.
                    comments.addAll(resp.comments);
                    totalpages = resp.totalpages;
                    // The beans mirror the whole of comments, so the old ones are dropped before
                    // rebuilding.
                    recyclerBeans.clear();
                    if(comments != null && comments.size() != 0){
                        for (ProIssueList.CommentItem c : comments) {
                            RecyclerBean recyclerBean = new RecyclerBean().setContent(c.content).setName(c.name).setId(c.id).setLastTime(c.lasttime).setLogo(c.logo);
                            recyclerBeans.add(recyclerBean);
                        }
                    }
                    // The message is sent before the next chained request starts. During a reload
                    // after posting, the list is therefore redrawn once per page.
                    mHandler.sendEmptyMessage(flag);
                    // Example: after two pull-ups the field curpage is 3. A post reloads page 1,
                    // then 2, then 3. Each request is started from the previous request's
                    // callback, so the pages stay in order in comments.
                    if (flag == FLUSH_ZAN && curpage < VideoIssueDetailActivity.this.curpage) {
                        showIssue(curpage + 1, flag);
                    }
                } else {
                    pull_refresh_list.onRefreshComplete();
                    if (flag == ADD_SUCCEED) {
                        // Undoes the increment made in onPullUpToRefresh, so the next pull-up asks
                        // for the same page again.
                        VideoIssueDetailActivity.this.curpage--;
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView_video_back:
                    // Sends the com.jyq.broad action before closing, so a receiver registered for
                    // it elsewhere can react to leaving this screen.
                    Intent intent = new Intent("com.jyq.broad");
                    sendBroadcast(intent);
                    finish();
                break;
            case R.id.button_issue:
                sendIssue();
                break;
        }
    }

    private void sendIssue() {
        // The text is trimmed before the empty check, so input made only of whitespace is rejected
        // with the toast.
        String content = editText_lun.getText().toString().trim();
        String emocontent = "";
        try {
            // The comment is sent URL-encoded as UTF-8; VideoItemAdapter URL-decodes the text it
            // shows in the same way. If encoding throws, emocontent stays empty.
            emocontent = URLEncoder.encode(content, "UTF-8");
        }catch (Exception e) {

        }
        if(TextUtils.isEmpty(content)) {
            Toast.makeText(VideoIssueDetailActivity.this, "评论不能为空！", Toast.LENGTH_LONG).show();
        } else {
            ProVideoCommentPublish req = new ProVideoCommentPublish(User.getInstance().getUserId()+"", mvid, emocontent);
            NetworkUtil.getInstance().requestASyncDialogFg(req, new PostAdapter(){
                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProVideoCommentPublish.ProVideoCommentPublishResp resp = (ProVideoCommentPublish.ProVideoCommentPublishResp) pro.resp;
                    if(resp.code == 0) {
                        Toast.makeText(VideoIssueDetailActivity.this, "成功发送评论", Toast.LENGTH_SHORT).show();
                        // comments is cleared so the reload of every page shown replaces the list
                        // instead of appending to it.
                        comments.clear();
                        showIssue(1, FLUSH_ZAN);
                    }
                }
            });
            // The input is cleared as soon as the request is started, before any reply. On a
            // non-zero reply code no message is shown and the list is left as it was.
            editText_lun.setText("");
        }

    }
}

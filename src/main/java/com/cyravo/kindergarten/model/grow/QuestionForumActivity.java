/*
 * Lists forum questions page by page in a RecyclerView, with pull-to-refresh, loading of the next
 * page when the last row becomes fully visible, and a title-bar button that opens the posting
 * screen. showPage(n) asks the server for page n; its reply updates totalpages, appends the
 * questions to both mRecyclerBeans and the adapter, and, while n is below the page field, requests
 * n+1, so reloads run one page at a time in order. Binding and item clicks index mRecyclerBeans by
 * adapter position, so the two lists must stay in the same order.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProQuestionList;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionForumActivity extends TitleActivity{
    RecyclerView rv_forum_recyle;
    SwipeRefreshLayout srl_question_forum_list;
    private LinearLayoutManager linearLayoutManager;
    RecyclerAdapter mAdapter;
    /**
     * Highest page loaded so far, counted from 1; showPage's reply chain keeps requesting until it
     * reaches this value.
     */
    private int page = 1;
    /**
     * Total pages from the last successful reply; it stays 0 until then, so refresh, resume and
     * scroll loading request nothing before the first reply.
     */
    int totalpages;
    @Override
    protected void initWidgetClickChild() {
        tv_title_right.setOnClickListener(this); //发帖

        // Id, title and time are passed as strings; the detail screen uses the title when sharing.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(QuestionForumActivity.this, QuestionForumItemActivity.class);
                intent.putExtra("questionId", "" + mRecyclerBeans.get(position).getId()); //话题 id
                intent.putExtra("title", "" + mRecyclerBeans.get(position).getTitle());  //分享到朋友圈的标题
                intent.putExtra("lasttime", "" + mRecyclerBeans.get(position).getLastTime());
                startActivity(intent);
            }
        });
        //下滑刷新
        srl_question_forum_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.clear();
                // Reloads every page, one after another, in order; page 1's reply clears the list.
                if (totalpages > 0) {
                    // Setting page to totalpages makes the chain reload every page the server has,
                    // not only those scrolled to: with 3 total pages, showPage(1) leads to 2 and
                    // then 3, and stops because 3 is not below 3.
                    page = totalpages;
                    showPage(1);
                }
            }
        });

        //上拉加载更多
        rv_forum_recyle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Lets each arrival at the bottom trigger at most one request; it resets once the last
            // row is no longer fully visible.
            boolean isShowTop = false ;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当滑动到底后会去做分页数据的请求 并给 开关赋值 控制避免多次请求数据
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == mRecyclerBeans.size() - 1 ) {
                    // Stops at the last page: at page 2 of 2 nothing is requested.
                    if(!isShowTop && page < totalpages) {//设置开关，启动true
                        page++;
                        showPage(page);
                    }
                    isShowTop = true ;
                }else{
                    isShowTop = false ;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    @Override
    protected void widgetClickChild(View view) {

        switch (view.getId()) {
            case R.id.tv_title_right:
                Intent intent = new Intent(this, BabyNoteFabuActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
        }
    }

    /**
     * Mirrors the adapter's items in the same order; onBindData and item clicks read from it by
     * position.
     */
    private ArrayList<RecyclerBean> mRecyclerBeans;
    @Override
    protected void initDataChild() {
        mRecyclerBeans = new ArrayList<>();
        rv_forum_recyle = (RecyclerView) findViewById(R.id.rv_forum_recyle);
        srl_question_forum_list = (SwipeRefreshLayout) findViewById(R.id.srl_question_forum_list);
        mAdapter = new RecyclerAdapter() {
            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                TextView tv_forum_item_time = (TextView) holder.findViewById(R.id.tv_forum_item_time);
                TextView tv_forum_item_content = (TextView) holder.findViewById(R.id.tv_forum_item_content);
                TextView phone = (TextView) holder.findViewById(R.id.textView_phone);
                RecyclerBean recyclerBean = mRecyclerBeans.get(position);
                Date date = new Date(Long.parseLong(recyclerBean.getLastTime()));

                // The time is kept as the decimal string of the server's lasttime and handed to
                // DateUtil to format.
                tv_forum_item_time.setText(DateUtil.getDate(recyclerBean.getLastTime()));
                tv_forum_item_content.setText("" + recyclerBean.getTitle());
                phone.setText(recyclerBean.getName());
            }
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.question_forum_item;
            }
        };
        // Loads page 1; rows appear when its reply arrives.
        showPage(page); //查询第一页
        rv_forum_recyle.setAdapter(mAdapter);
    }

    //分页获取数据
    private void showPage(final int page) {
        NetworkUtil.getInstance().requestASyncDialogFg(new ProQuestionList("" + page), new PostAdapter(){
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProQuestionList.ProQuestionListResp resp = (ProQuestionList.ProQuestionListResp)pro.resp;
                // The refresh spinner stops on every reply, successful or not, and on an exception
                // below.
                srl_question_forum_list.setRefreshing(false);
                if(resp.code == 0){
                    // Only a page-1 reply clears, and it clears both lists together so they stay
                    // in step; later pages append.
                    if(page == 1){
                        mRecyclerBeans.clear();
                        mAdapter.clear();
                    }
                    totalpages = Integer.parseInt(resp.totalpages);
                    List<ProQuestionList.QuestionInfo> questionInfos = resp.questions;
                    for ( ProQuestionList.QuestionInfo questionInfo : questionInfos){
                        RecyclerBean recyclerBean = new RecyclerBean().
                                setTitle(questionInfo.title).
                                setLastTime(""+questionInfo.lasttime).
                                setId(questionInfo.id).
                                setName(questionInfo.phone);
                        mRecyclerBeans.add(recyclerBean);
                        mAdapter.addItem(recyclerBean);
                    }
                    if (page < QuestionForumActivity.this.page) {
                        showPage(page + 1);
                    }
                }
            }
            @Override
            public void onExceptionWhileMainThread(BaseProtocol pro) {
                srl_question_forum_list.setRefreshing(false);
                super.onExceptionWhileMainThread(pro);
            }
        });
    }

    @Override
    protected void initWidgetChild() {
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_forum_recyle.setLayoutManager(linearLayoutManager);
        setTopBar_title("成长论坛");
        right("发帖");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 277 reloads only page 1: page is reset to 1, so the chain
        // stops after the first reply.
        if(requestCode == 277){//重新获取数据
            mAdapter.clear();
            page = 1;
            showPage(page);
        }
    }

    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        setContentView(R.layout.activity_question_forum);
    }

    /**
     * On every resume the adapter is emptied and all known pages are reloaded through the same
     * chain as pull-to-refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.clear();
        if (totalpages > 0) {
            page = totalpages;
            showPage(1);
        }

    }

}

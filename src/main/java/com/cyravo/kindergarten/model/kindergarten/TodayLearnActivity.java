/*
 * Lists the articles learned today by the user's class, page by page, in a RecyclerView, and opens
 * a tapped one in WebViewActivity. initDataChild finds the views, initWidgetChild builds the
 * layout manager, adapter and list and loads page 1, and initWidgetClickChild adds scroll and
 * refresh listeners. These hooks must run in that order, because each one uses fields set by the
 * one before it. page(n) fetches one page and appends every result both to mRecyclerBeans and to
 * the adapter. The two must stay in step, because rows are bound from mRecyclerBeans by position.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.xiaoshuidi.ProFindLearnToday;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayLearnActivity extends TitleActivity {


    RecyclerView rv_today_learn_recycler;
    SwipeRefreshLayout srl_today_learn_list;

    RecyclerAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<RecyclerBean> mRecyclerBeans;
    /**
     * Highest page asked for so far; it starts at 1 and only grows.
     */
    int page = 1;
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        setContentView(R.layout.fragment_today_learn);
    }

    @Override
    protected void initWidgetClickChild() {

        rv_today_learn_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Stays true while the last row remains fully visible, so reaching the bottom asks for
            // just one page until the last row leaves full view again.
            boolean isShowTop = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                /**判断滑倒底部*/
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == mRecyclerBeans.size() - 1) {

                    //如果下面已经显示，防止重复加载
                    if (!isShowTop) {
                        // With 10 rows, the last index is 9; the first scroll event that shows row
                        // 9 in full moves page from 1 to 2 and requests page 2.
                        page++;
                        page(page);
                    }
                    isShowTop = true;

                } else {
                    isShowTop = false;
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        srl_today_learn_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists are emptied together, so positions in the adapter still match
                // mRecyclerBeans.
                mAdapter.clear();
                mRecyclerBeans.clear();
                // Re-requests every page seen so far, e.g. page 3 gives requests for pages 1, 2
                // and 3, each appending when its response arrives.
                for (int i = 1; i <= page; i++) {
                    page(i);
                }
            }
        });

    }

    @Override
    protected void widgetClickChild(View v) {

    }

    @Override
    protected void initDataChild() {
        rv_today_learn_recycler = (RecyclerView) findViewById(R.id.rv_today_learn_recycler);
        srl_today_learn_list = (SwipeRefreshLayout) findViewById(R.id.srl_today_learn_list);
    }

    @Override
    protected void initWidgetChild() {
        setTopBar_title("今日所学");
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_today_learn_recycler.setLayoutManager(linearLayoutManager);
        // Binding reads the bean from mRecyclerBeans by position rather than using the item
        // argument.
        mAdapter = new RecyclerAdapter() {
            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                final RecyclerBean recyclerBean = mRecyclerBeans.get(position);
                TextView tv_story_item_title = (TextView) holder.findViewById(R.id.tv_story_item_title);
                TextView tv_story_item_time = (TextView) holder.findViewById(R.id.tv_story_item_time);
                TextView tv_story_item_content = (TextView) holder.findViewById(R.id.tv_story_item_content);
                ImageView iv_story_item_conver = (ImageView) holder.findViewById(R.id.iv_story_item_conver);
                tv_story_item_title.setText(recyclerBean.getTitle() + "");
                tv_story_item_content.setText(recyclerBean.getContent() + "");
                // The Date built here is thrown away, but Long.parseLong still needs the last time
                // to be a decimal number string.
                new Date(Long.parseLong(recyclerBean.getLastTime()));
                tv_story_item_time.setText(DateUtil.getDate(recyclerBean.getLastTime()));
                // Cover is resized to 230 by 230, centre-cropped, and falls back to a drawable on
                // error.
                Picasso.with(getApplicationContext()).load(recyclerBean.getImage() + "").resize(230, 230).centerCrop().
                        error(R.drawable.layer_9_2).into(iv_story_item_conver);
            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.sleep_story_item;
            }
        };
        mRecyclerBeans = new ArrayList<RecyclerBean>();
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                // The link stored as memo is passed as the page to open; appending "" turns a null
                // into the text "null".
                intent.putExtra("web", mRecyclerBeans.get(position).getMemo() + "");
                intent.putExtra("title", mRecyclerBeans.get(position).getTitle() + "");
                startActivity(intent);
            }
        });
        rv_today_learn_recycler.setAdapter(mAdapter);
        page(page);
    }

    /**
     * The parameter hides the field of the same name, so the refresh loop can ask for any page
     * without changing the field.
     */
    private void page(int page) {
        NetworkUtil.getInstance()
                .requestASyncDialogFg(new ProFindLearnToday("", User.getInstance().getClassId(), "", page + ""), new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol pro) {
                        super.onEndWhileMainThread(pro);

                        ProFindLearnToday.ProFindLearnTodayResp resp = (ProFindLearnToday.ProFindLearnTodayResp) pro.resp;
                        // The spinner stops on every response, before the result is checked.
                        srl_today_learn_list.setRefreshing(false);
                        // Rows are added only for result code 1 with a non-empty data list; any
                        // other response adds nothing.
                        if (resp.resultCode == 1) {
                            List<ProFindLearnToday.Data> data = resp.data;
                            if (data != null && data.size() != 0) {
                                // Without a class id, only a toast is shown and the data is
                                // dropped.
                                if (User.getInstance().getClassId() == null){
                                    totast("你的宝宝还没有加入班级");
                                }else {
                                    for (ProFindLearnToday.Data datum : data) {
                                        // brief becomes the content, link the memo later opened as
                                        // a web page, and create_date the last time.
                                        RecyclerBean recyclerBean = new RecyclerBean().setTitle(datum.title).setContent(datum.brief)
                                                .setMemo(datum.link).setLastTime(datum.create_date + "").setImage(datum.cover);
                                        mRecyclerBeans.add(recyclerBean);
                                        mAdapter.addItem(recyclerBean);
                                    }
                                }
                            }
                        }
                    }
                });
    }
}

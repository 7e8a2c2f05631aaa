/*
 * Lists the class's course entries (type "3") or homework entries (type "4") page by page, with
 * pull-to-refresh and loading of the next page at the bottom. initDataChild finds the views, reads
 * type and builds the adapter. initWidgetChild then sets the title and loads the first page
 * through page, which reads the type field and views that initDataChild sets. Each reply appends
 * its items to mRecyclerBeans and to the adapter together, since binding and clicks read
 * mRecyclerBeans by adapter position. Tapping an item opens NotificationAnnouncementItemActivity
 * with the item's id and type "1" for courses or "2" for homework.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProCoursekList;
import com.cyravo.kindergarten.protocol.parent.ProHomeworkList;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationAnnouncementActivity extends TitleActivity {
    RecyclerView rv_notification_recyler;
    RecyclerAdapter mAdapter;
    SwipeRefreshLayout srl_notification_list;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<RecyclerBean> mRecyclerBeans;
    /**
     * Highest page requested so far; it starts at 1, rises by one per load at the bottom, and is
     * the last page a refresh requests again.
     */
    int page = 1;
    /**
     * From the last reply; scrolling asks for no page past it.
     */
    int totalpages;
    /**
     * Set from the "type" extra in initDataChild; only "3" and "4" make page send a request.
     */
    private String type = "";



    @Override
    protected void initWidgetClickChild() {
        // Both lists are cleared together and every page loaded so far is requested again, one
        // after another, so the list keeps its length and its order.
        srl_notification_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.clear();
                mRecyclerBeans.clear();
                page(1);
            }
        });
        rv_notification_recyler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // A latch that stays true while the last item is fully visible, so repeated scroll
            // events at the bottom request at most one new page until the user scrolls away.
            boolean isShowTop = false;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On an empty list both sides are -1 (RecyclerView.NO_POSITION and size - 1), so
                // an empty list also counts as the bottom.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == mRecyclerBeans.size() - 1) {
                    //滚动到底部时加载下一页
                    if (!isShowTop && page < totalpages) {
                        // page rises before the reply arrives, so a later refresh also asks for
                        // this page.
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

    }

    @Override
    protected void widgetClickChild(View v) {

    }

    @Override
    protected void initDataChild() {
        rv_notification_recyler = (RecyclerView) findViewById(R.id.rv_notification_recyler);
        srl_notification_list = (SwipeRefreshLayout) findViewById(R.id.srl_notification_list);
        type = getIntent().getStringExtra("type");
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_notification_recyler.setLayoutManager(linearLayoutManager);
        mAdapter = new RecyclerAdapter() {
            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object data) {
                // Rows are read from mRecyclerBeans by position rather than from data, so that
                // list must stay in step with the adapter's items.
                RecyclerBean bean = mRecyclerBeans.get(position);
                TextView tv_class_title = (TextView) holder.findViewById(R.id.tv_class_title);
                TextView tv_class_time = (TextView) holder.findViewById(R.id.tv_class_time);
                TextView tv_class_name = (TextView) holder.findViewById(R.id.tv_class_name);
                TextView tv_class_content = (TextView) holder.findViewById(R.id.tv_class_content);

                // Appending "" turns a null getter result into the text "null" instead of passing
                // null.
                tv_class_title.setText(bean.getTitle() + "");
                tv_class_name.setText(bean.getReply() + "");
                tv_class_content.setText(bean.getContent() + "");
                // Long.parseLong throws on a lastTime that is null or not a whole number, so every
                // bean needs a numeric lastTime.
                new Date(Long.parseLong(bean.getLastTime()));
                tv_class_time.setText(DateUtil.getDate(bean.getLastTime()));
            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.class_announcement_item;
            }
        };
        mRecyclerBeans = new ArrayList<>();
        rv_notification_recyler.setAdapter(mAdapter);
        // Only types "3" and "4" get a click listener. The two differ only in the type extra, "1"
        // for a course and "2" for homework, which the detail screen uses to choose its request.
        if ("3".equals(type)) {
            mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getApplicationContext(), NotificationAnnouncementItemActivity.class);
                    // The reply field, filled from the item's username, is passed on as
                    // "username".
                    intent.putExtra("username", mRecyclerBeans.get(position).getReply());
                    intent.putExtra("title", mRecyclerBeans.get(position).getTitle());
                    intent.putExtra("lasttime", mRecyclerBeans.get(position).getLastTime());
                    intent.putExtra("homecouseid", mRecyclerBeans.get(position).getId());
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            });
        } else if ("4".equals(type)){
            mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getApplicationContext(), NotificationAnnouncementItemActivity.class);
                    intent.putExtra("username", mRecyclerBeans.get(position).getReply());
                    intent.putExtra("title", mRecyclerBeans.get(position).getTitle());
                    intent.putExtra("lasttime", mRecyclerBeans.get(position).getLastTime());
                    intent.putExtra("type", "2");
                    intent.putExtra("homecouseid", mRecyclerBeans.get(position).getId());
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void initWidgetChild() {
        // This local copy of the extra only picks the title; page reads the type field set in
        // initDataChild.
        String type = getIntent().getStringExtra("type");
        if ("3".equals(type)) {
            setTopBar_title("课程表");
        } else if ("4".equals(type)) {
            setTopBar_title("班级作业");
        }
        // The field page is still 1 here, so this loads the first page only.
        page(page);
    }

    /**
     * Requests one page and appends its items, then the next one while it is below the field page.
     * With no class id, only a toast is shown and a refresh ends. An unknown type sends nothing.
     */
    private void page(final int page) {
        if (TextUtils.isEmpty(User.getInstance().getClassId())) {
            totast("你的宝宝还没有加入班级！");
            srl_notification_list.setRefreshing(false);
        } else if ("3".equals(type)) {
            NetworkUtil.getInstance().requestASyncDialogFg(new ProCoursekList(User.getInstance().getClassId(), page + ""), new PostAdapter() {
                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProCoursekList.ProCoursekListResp courseResp = (ProCoursekList.ProCoursekListResp) pro.resp;
                    // The refresh indicator is switched off on every reply, whatever its code.
                    srl_notification_list.setRefreshing(false);
                    // A nonzero code leaves the list and totalpages unchanged and ends the chain.
                    if (courseResp.code == 0) {
                        // totalpages is replaced by each successful reply, so the bottom check
                        // uses the latest count.
                        totalpages = courseResp.totalpages;
                        List<ProCoursekList.Course> coursekInfos = courseResp.courses;
                        // A null list only shows a toast; the chain below still moves on.
                        if(coursekInfos == null){
                            totast("没有数据");
                        }else{
                            for (ProCoursekList.Course coursekInfo : coursekInfos) {
                                // id and lasttime are turned into strings with + ""; the other
                                // fields are passed as they are.
                                RecyclerBean bean = new RecyclerBean().setId(coursekInfo.id + "")
                                        .setReply(coursekInfo.username)
                                        .setContent(coursekInfo.detail)
                                        .setTitle(coursekInfo.title)
                                        .setLastTime(coursekInfo.lasttime+"");
                                mRecyclerBeans.add(bean);
                                mAdapter.addItem(bean);
                            }
                        }
                        // The parameter page shadows the field, hence the qualified this.page.
                        // Example: with three pages loaded, a refresh calls page(1); its reply
                        // calls page(2), that reply calls page(3), and at 3 the chain stops, so
                        // items arrive in page order.
                        if (page < NotificationAnnouncementActivity.this.page) {
                            page(page + 1);
                        }
                    }


                }
            });
        } else if ("4".equals(type)) {
            NetworkUtil.getInstance().requestASyncDialogFg(new ProHomeworkList(User.getInstance().getClassId(), page + ""), new PostAdapter() {
                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProHomeworkList.ProHomeworkListResp homeworkResp = (ProHomeworkList.ProHomeworkListResp) pro.resp;
                    srl_notification_list.setRefreshing(false);
                    // Same handling as the course branch: indicator off, totalpages updated, items
                    // appended in reply order, and the next page requested while below the field
                    // page.
                    if (homeworkResp.code == 0) {
                        totalpages = homeworkResp.totalpages;
                        List<ProHomeworkList.Homework> homeworkInfos = homeworkResp.homeworks;
                        if(homeworkInfos == null){
                            totast("没有数据");
                        }else{
                            for (ProHomeworkList.Homework homeworkInfo : homeworkInfos) {
                                RecyclerBean bean = new RecyclerBean().setId(homeworkInfo.id + "")
                                        .setReply(homeworkInfo.username)
                                        .setContent(homeworkInfo.detail)
                                        .setTitle(homeworkInfo.title)
                                        .setLastTime(homeworkInfo.lasttime + "");
                                mRecyclerBeans.add(bean);
                                mAdapter.addItem(bean);
                            }
                        }
                        if (page < NotificationAnnouncementActivity.this.page) {
                            page(page + 1);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        // Sets the layout whose views initDataChild looks up.
        setContentView(R.layout.activity_notification_announcement);

    }


}

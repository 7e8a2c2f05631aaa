/*
 * Shows the current student's records as a scrolling list of titles and dates, fetched one page at
 * a time through ProStudentRecordList for the student id held by User. mRecyclerBeans and mAdapter
 * hold the same rows in the same order, and the bound views and click handler read rows from
 * mRecyclerBeans by adapter position. The page field counts the pages requested so far. Scrolling
 * to the last row raises it and fetches the next page, onResume resets it and reloads page 1, and
 * a pull to refresh refetches pages 1 up to it, one after another. Tapping a row opens
 * NoteActivity with that row's fields, and the publish text opens BabyNoteFabuActivity.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProStudentRecordList;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.util.ArrayList;
import java.util.List;

public class BabyNoteActivity extends MyBaseActivity {
    ImageView back;
    TextView fabu;
    TextView tv_note_time;
    RecyclerView rv_note_recycler;
    SwipeRefreshLayout srl_baby_note_list;

    RecyclerAdapter mAdapter;
    /**
     * Highest page requested so far. A chained reload in showPage stops once it reaches this
     * value, and onResume puts it back to 1.
     */
    int page=1;
    /**
     * Backing rows, kept in step with the adapter's own items. If a row were in one list but not
     * the other, a position would show or open the wrong record.
     */
    private ArrayList<RecyclerBean> mRecyclerBeans;
    private LinearLayoutManager linearLayoutManager;
    TextView delete;
    Bitmap bitmap = null;
    int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_note);
        initview();

    }

    private void initview() {
        back = (ImageView)findViewById(R.id.iv_note_back);
        fabu = (TextView)findViewById(R.id.textView_fabu);
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BabyNoteActivity.this,BabyNoteFabuActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerBeans = new ArrayList<>();

        rv_note_recycler = (RecyclerView) findViewById(R.id.rv_note_recycler);
        srl_baby_note_list = (SwipeRefreshLayout) findViewById(R.id.srl_baby_note_list);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_note_recycler.setLayoutManager(linearLayoutManager);
        mAdapter = new RecyclerAdapter() {

            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                TextView tv_note_title = (TextView) holder.findViewById(R.id.tv_note_title);
                tv_note_time = (TextView) holder.findViewById(R.id.tv_note_time);
                // Reads the row from mRecyclerBeans by position rather than from the item
                // argument, so this relies on the two lists matching.
                tv_note_title.setText(mRecyclerBeans.get(position).getTitle());
                tv_note_time.setText(DateUtil.getDateY(mRecyclerBeans.get(position).getLastTime()));
            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.baby_note_item;
            }
        };
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(BabyNoteActivity.this,NoteActivity.class);
                // Each extra comes from the backing row at the clicked position.
                intent.putExtra("noteid",mRecyclerBeans.get(position).getId());
                intent.putExtra("detail",mRecyclerBeans.get(position).getContent());
                intent.putExtra("imgurl",mRecyclerBeans.get(position).getImage());
                intent.putExtra("title",mRecyclerBeans.get(position).getTitle());
                startActivity(intent);
            }
        });
        rv_note_recycler.setAdapter(mAdapter);

        rv_note_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set while the last row stays fully visible. When onScrolled fires again at the
            // bottom, no further page is loaded, so reaching the bottom loads only one page.
            // Leaving the bottom clears it.
            boolean isShowTop = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == mRecyclerBeans.size() - 1) {
                    //已经滚动到底部
                    if (!isShowTop) {
                        // The field is raised before the request is sent, so a later refresh also
                        // chains up to this page.
                        page++;
                        showPage(page);
                    }

                    isShowTop = true;
                } else {
                    //没有到达底部
                    isShowTop = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        srl_baby_note_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.clear();
                mRecyclerBeans.clear();
                // Reloads every page loaded so far, one after another, in order; page 1's response
                // clears mRecyclerBeans and the adapter together.
                showPage(1);
            }

        });

    }

    private void showPage(final int page) {
        // The page number is sent as a string, together with the student id from the shared User
        // instance.
        ProStudentRecordList pro = new ProStudentRecordList(User.getInstance().getStudentId(), ""+page);
            NetworkUtil.getInstance().requestASyncDialogFg(pro, new PostAdapter() {
                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProStudentRecordList.ProStudentRecordListResp recordListResp =
                            (ProStudentRecordList.ProStudentRecordListResp) pro.resp;
                    // Stops the refresh spinner whatever the response code, so it does not keep
                    // spinning after a failed load.
                    srl_baby_note_list.setRefreshing(false);//停止刷新
                    // Only code 0 changes the list. Any other code leaves the rows as they were.
                    if(recordListResp.code==0) {
                        List<ProStudentRecordList.RecordItem> list = recordListResp.record;
                        // This is the parameter, not the field: only a page 1 response clears the
                        // backing list, and the adapter with it, so both hold the same rows.
                        if (page == 1) {
                            mRecyclerBeans.clear();
                            mAdapter.clear();
                        }
                        // Each record is appended to both lists in the same order, after the rows
                        // of earlier pages.
                        for (ProStudentRecordList.RecordItem c:list){
                            RecyclerBean recyclerBean = new RecyclerBean().setId(c.id).setLastTime(""+c.time).setTitle(c.title)
                                    .setContent(c.content).setImage(""+c.image).setYears(c.years).setMonths(c.months).setDays(c.days);
                            mRecyclerBeans.add(recyclerBean);
                            mAdapter.addItem(recyclerBean);
                         }
                        // Example: after two scroll loads the field is 3. A refresh calls
                        // showPage(1), and its response requests page 2, whose response requests
                        // page 3. Since 3 < 3 is false, the chain then stops.
                        if (page < BabyNoteActivity.this.page) {
                            showPage(page + 1);
                        }
                    }
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the adapter is cleared here. The page 1 response clears the backing list too before
        // it adds rows.
        mAdapter.clear();
        // onResume also runs right after onCreate, so this is the first load. With the field back
        // at 1, the page 1 response does not chain to later pages, so each return to this screen
        // shows only the first page until the user scrolls.
        page=1;
        showPage(page);
    }
}

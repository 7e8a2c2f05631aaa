/*
 * Shows a paged list of notices, either school notices (type "4", which is also used when no type
 * arrives) or class notices, fetched from the server and shown in a RecyclerView. Each response is
 * appended both to mRecyclerBeans and to the adapter, in the same order, so the two stay
 * index-aligned. initWidgetClickChild and the scroll listener use mAdapter from initDataChild and
 * linearLayoutManager from initWidgetChild, so those hooks must have run before it. Reaching the
 * last item requests the next page, and its results are appended below the current ones.
 */
package com.cyravo.kindergarten.model.home.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.model.information.InformationItemActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.teacher.ProNoticeList;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SchoolNoticeActivity extends TitleActivity {
    RecyclerView rv_announcement_recyle;
    LinearLayoutManager linearLayoutManager;
    private ArrayList<RecyclerBean> mRecyclerBeans;
    RecyclerAdapter mAdapter;
    /**
     * 1-based page number, sent to the server as a string; it only ever increases here.
     */
    int page=1;
    /**
     * "4" selects school notices and any other value selects class notices; page() replaces an
     * empty or null value with "4".
     */
    private String type="";
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @Override
    protected void initWidgetClickChild() {
        // type is defaulted to "4" only inside page(), so a missing extra reaches this branch only
        // if page() has already run.
        if("4".equals(type)){

            setTopBar_title("学校公告");
            mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent=new Intent(SchoolNoticeActivity.this, InformationItemActivity.class);
                    // The click position indexes mRecyclerBeans directly, which holds because both
                    // lists receive the same items in the same order.
                    intent.putExtra("noticeId",mRecyclerBeans.get(position).getId());
                    intent.putExtra("noticeTitle",mRecyclerBeans.get(position).getTitle());
                    // The detail screen is passed "3" for a school notice and "1" for a class
                    // notice.
                    intent.putExtra("type","3");
                    startActivity(intent);
                }
            });
        }else{

            setTopBar_title("班级通知");
            mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent=new Intent(SchoolNoticeActivity.this, InformationItemActivity.class);
                    intent.putExtra("noticeId",mRecyclerBeans.get(position).getId());
                    intent.putExtra("noticeTitle",mRecyclerBeans.get(position).getTitle());
                    intent.putExtra("type","1");
                    startActivity(intent);
                }
            });
        }

        rv_announcement_recyle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set once the last item is reached, so the next page is requested only once
            boolean isShowTop = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 items, position 9 becoming fully visible triggers one request,
                // and scrolling back up clears the flag. With an empty list both sides are -1,
                // because RecyclerView.NO_POSITION is -1, so any scroll callback asks for the next
                // page.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition()==mRecyclerBeans.size()-1){
                    if (!isShowTop) {
                        // The counter is advanced before the request, and whatever that request
                        // returns is appended at the end.
                        page++;
                        page();
                    }
                    isShowTop=true;
                } else {
                    isShowTop=false;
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

    }

    @Override
    protected void initDataChild() {
        rv_announcement_recyle=(RecyclerView)findViewById(R.id.rv_announcement_recyle);
        type=getIntent().getStringExtra("type");
        mRecyclerBeans = new ArrayList<>();

        mAdapter=new RecyclerAdapter() {
            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                // Reads from mRecyclerBeans instead of the item argument, relying on the two lists
                // staying aligned.
                RecyclerBean recyclerBean=mRecyclerBeans.get(position);
                TextView tv_anouncement_time  = holder.findViewById(R.id.tv_anouncement_time);
                TextView tv_anouncement_title  = holder.findViewById(R.id.tv_anouncement_title);
                ImageView iv_anouncement_logo  = holder.findViewById(R.id.iv_anouncement_logo);
                tv_anouncement_time.setText(DateUtil.getDate(recyclerBean.getLastTime()));
                // String concatenation makes a null title show as the text "null".
                tv_anouncement_title.setText(""+recyclerBean.getTitle());
                String img=recyclerBean.getImage();
                // Only a null image falls back to the logo; an empty string is still prefixed and
                // passed to the image loader.
                if(img==null){
                    iv_anouncement_logo.setBackgroundResource(R.drawable.logo);
                }else{
                    ImageLoader instance = ImageLoader.getInstance();
                    // A path that does not start with "http" is treated as a file name under the
                    // server's upload folder and gets that prefix.
                    if(!img.startsWith("http"))
                        img="http://203.0.113.10:8080/kindergarten/uploads/"+img;
                    instance.displayImage(img, iv_anouncement_logo);
                }
            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.school_announcement_item;
            }
        };
        // The first page is requested as soon as the list and adapter exist, before the
        // RecyclerView is attached.
        page();
    }

    private void page() {
        if(TextUtils.isEmpty(type)){
            type="4";
        }
        if("4".equals(type)){
            NetworkUtil.getInstance().requestASyncDialogFg(
                    new ProNoticeList(type,User.getInstance().getSchoolId(),"0",""+page), new PostAdapter() {
                        @Override
                        public void onEndWhileMainThread(BaseProtocol pro) {
                            super.onEndWhileMainThread(pro);
                            ProNoticeList.NoticeListResp resp= (ProNoticeList.NoticeListResp) pro.resp;
                            // The response is ignored without any message if the code is not 0 or
                            // the school id has since become null.
                            if (resp.code==0&&User.getInstance().getSchoolId()!=null) {

                                List<ProNoticeList.NoticeInfo> notices=resp.notices;

                                for (Iterator<ProNoticeList.NoticeInfo> iterator = notices.iterator(); iterator.hasNext(); ) {
                                    ProNoticeList.NoticeInfo notice = iterator.next();
                                    RecyclerBean recyclerBean=new RecyclerBean().setId(""+notice.id)
                                            .setTitle(notice.title)
                                            .setImage(notice.picturepath)
                                            .setLastTime(""+notice.lasttime);
                                    mRecyclerBeans.add(recyclerBean);
                                    mAdapter.addItem(recyclerBean);
                                }

                            }
                        }
                    });
        }else{
            // Without a class id, no request is made and only a centred toast is shown.
            if(User.getInstance().getClassId()==null){
                Toast toast = Toast.makeText(this,
                        "你的宝宝还没有加入班级", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }else {
                NetworkUtil.getInstance().requestASyncDialogFg(
                        new ProNoticeList("5", User.getInstance().getClassId(), "0", "" + page), new PostAdapter() {
                            @Override
                            public void onEndWhileMainThread(BaseProtocol pro) {
                                super.onEndWhileMainThread(pro);
                                ProNoticeList.NoticeListResp resp = (ProNoticeList.NoticeListResp) pro.resp;
                                if (resp.code == 0) {
                                    List<ProNoticeList.NoticeInfo> notices = resp.notices;

                                    for (Iterator<ProNoticeList.NoticeInfo> iterator = notices.iterator(); iterator.hasNext(); ) {
                                        ProNoticeList.NoticeInfo notice = iterator.next();
                                        RecyclerBean recyclerBean = new RecyclerBean().setId("" + notice.id)
                                                .setTitle(notice.title)
                                                .setImage(notice.picturepath)
                                                .setLastTime("" + notice.lasttime);
                                        mRecyclerBeans.add(recyclerBean);
                                        mAdapter.addItem(recyclerBean);
                                    }

                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void initWidgetChild() {
        // This is the manager the scroll listener queries for the last fully visible position.
        linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        rv_announcement_recyle.setLayoutManager(linearLayoutManager);
        rv_announcement_recyle.setAdapter(mAdapter);

    }

    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        setContentView(R.layout.activity_school_announcement);
    }
}

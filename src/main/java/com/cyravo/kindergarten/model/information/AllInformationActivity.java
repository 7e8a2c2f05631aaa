/*
 * Shows a paged list of news items for the current student and opens a detail screen when one is
 * tapped. initDataChild builds the layout manager, the bean list and the adapter, then requests
 * page 1. initWidgetChild and initWidgetClickChild use mAdapter and rv_all_information_recyle, so
 * they depend on initDataChild having run first. Each successful response appends every item to
 * both mRecyclerBeans and the adapter in the same order, so an adapter position is also an index
 * into mRecyclerBeans. Scrolling the last item fully into view advances page and appends the next
 * page's items below the existing ones.
 */
package com.cyravo.kindergarten.model.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProInfoList;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllInformationActivity extends TitleActivity{
    RecyclerView rv_all_information_recyle;
    RecyclerAdapter mAdapter;
    private ArrayList<RecyclerBean> mRecyclerBeans;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void initWidgetClickChild() {
        rv_all_information_recyle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // True while the last item stays fully visible and reset as soon as it leaves, so a
            // page request fires once per arrival at the bottom rather than on every onScrolled
            // call.
            boolean isShowTop=false;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(linearLayoutManager.findLastCompletelyVisibleItemPosition()==mRecyclerBeans.size()-1){
                    if(!isShowTop) {//只在刚滑到底部时加载下一页，避免重复请求
                        // page is advanced before the request is sent, so each arrival at the
                        // bottom asks for the next number whether or not the previous page
                        // returned any items.
                        page++;
                        page();
                    }
                    isShowTop=true;
                }else {
                    isShowTop=false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(AllInformationActivity.this,InformationItemActivity.class);
                // The id is sent as text, and type "2" makes InformationItemActivity fetch the
                // news-detail body and show its share button.
                intent.putExtra("noticeId",mRecyclerBeans.get(position).getId()+"");
                intent.putExtra("noticeTitle",mRecyclerBeans.get(position).getTitle());
                intent.putExtra("imgpath",mRecyclerBeans.get(position).getImage());
                intent.putExtra("type","2");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void widgetClickChild(View view) {

    }
    /**
     * 1-based page number sent with ProInfoList; only the scroll listener advances it, and nothing
     * here resets it.
     */
    private int page = 1;

    @Override
    protected void initDataChild() {
        rv_all_information_recyle = (RecyclerView) findViewById(R.id.rv_all_information_recyle);
        linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        rv_all_information_recyle.setLayoutManager(linearLayoutManager);
        mRecyclerBeans=new ArrayList<>();

        mAdapter = new RecyclerAdapter() {

            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {

                // The bean is read from mRecyclerBeans by position instead of using item, which
                // relies on the two lists being kept in step.
                RecyclerBean recyclerBean = mRecyclerBeans.get(position);
                TextView tv_information_title = holder.findViewById(R.id.tv_information_title);
                TextView tv_information_time = holder.findViewById(R.id.tv_information_time);
                ImageView iv_information_logo = holder.findViewById(R.id.iv_information_logo);
                tv_information_title.setText(recyclerBean.getTitle());
                new Date(Long.parseLong(recyclerBean.getLastTime()));
                // lastTime holds the server's lasttime as text and is formatted by
                // DateUtil.getDateY.
                tv_information_time.setText(DateUtil.getDateY(recyclerBean.getLastTime()));
                String img = recyclerBean.getImage();
                // A null image shows the bundled logo. A relative path such as "a.jpg" is prefixed
                // with the upload directory URL, while anything already starting with "http" is
                // loaded as given.
                if(img==null){

                    iv_information_logo.setBackgroundResource(R.drawable.logo);
                }else{
                    ImageLoader instance = ImageLoader.getInstance();
                    if(!img.startsWith("http")){
                        img = "http://203.0.113.10:8080/kindergarten/uploads/"+img;
                    }
                    instance.displayImage(img, iv_information_logo);
                }

            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.index_information_item;
            }
        };
        page();
    }


    private void page(){
        // The arguments are the page number as text, the fixed value "1" and the student id. The
        // handler runs on the main thread, appends only when code is 0, and ignores any other
        // code.
        NetworkUtil.getInstance().requestASyncDialogFg(new ProInfoList(page+"","1", User.getInstance().getStudentId()), new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProInfoList.ProInfoListResp resp = (ProInfoList.ProInfoListResp) pro.resp;
                if(resp.code==0){
                    List<ProInfoList.NewsItem> news = resp.news;
                    for (ProInfoList.NewsItem item : news ){
                        RecyclerBean recyclerBean=new RecyclerBean().setId(item.id+"").setTitle(item.title).setImage(item.picturePath).setLastTime(item.lasttime+"");
                        mRecyclerBeans.add(recyclerBean);
                        mAdapter.addItem(recyclerBean);

                    }
                }




            }
        });

    }

    @Override
    protected void initWidgetChild() {
        setTopBar_title("头条");
        // mAdapter must already exist here; initDataChild creates it.
        rv_all_information_recyle.setAdapter(mAdapter);
    }
    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        // This layout supplies the views that initDataChild looks up.
        setContentView(R.layout.activity_all_information);

    }

}

/*
 * Shows a paged list of news items fetched from the server, with a banner carousel built from the
 * first items of the first page. onCreateView wires the list adapter and requests page 1. Each
 * successful reply appends rows to both mRecyclerBeans and the adapter. The first reply also
 * passes the server's page total through handler into totalpage and builds the banner. Scrolling
 * to the bottom requests the next page while page stays below totalpage, and the banner autoplays
 * by re-posting mRunnable on mHandler every AD_SWITCH_TIME milliseconds.
 */
package com.cyravo.kindergarten.fragments.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.model.information.InformationItemActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProInfoList;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.view.BottomScrollView;
import com.cyravo.kindergarten.util.view.CustomizeViewpageView;
import com.cyravo.kindergarten.util.view.FindViewPagerAdapter;
import com.cyravo.kindergarten.util.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class InformationFragment extends Fragment implements View.OnClickListener {
    /**
     * Highest page number requested so far; starts at 1 and is reset to 1 each time initWidgetData
     * runs.
     */
    int page = 1;
    /**
     * Row data kept in the same order as the adapter's items, since every reply appends each item
     * to both; bind and click code index it by adapter position.
     */
    private ArrayList<RecyclerBean> mRecyclerBeans;
    RecyclerAdapter mAdapter;


    private static final int AD_SWITCH_TIME = 4000;// 自动切换时间
    /**
     * Banner image URLs: at most five, taken in list order from the rows present after the first
     * reply.
     */
    private List<String> lists;
    private Handler mHandler;
    private boolean isTouched;//触摸轮播图标志位（与自动播放相关）
    private LinearLayout mDotLayout;
    private Runnable mRunnable;//控制自动播放的Runnable
    private static final int mDotResId = R.drawable.dot;//点集合

    private CustomizeViewpageView mViewPager;
    FindViewPagerAdapter pagerAdapter;
    View view;


    RecyclerView rv_information_recyle;
    TextView tv_information_more;
    /**
     * Page total reported by the server; it stays 0 until the first reply's message is handled, so
     * bottom scrolls before that load nothing. It is not reset when a new view is created.
     */
    int totalpage;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; the worker threads
     * started in showpage send UPDATE here, so totalpage is written on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {// 该方法在主线程中运行

            switch (msg.what) {
                case UPDATE:
                    //存储数据
                    Bundle bundle = msg.getData();
                    // The total arrives as a decimal string, e.g. "3"; Integer.parseInt throws on
                    // anything else.
                    totalpage = Integer.parseInt(bundle.getString("totalpage"));
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };
    private static final int UPDATE = 0;
    BottomScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_information,
                container, false);
        initWidget(view);
        initWidgetData();
        initWidgetListener();

        scrollView = (BottomScrollView) view.findViewById(R.id.scrollView1);
        scrollView.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {

            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // page advances, and that page is requested, only while page < totalpage. With
                // totalpage 3, the first two events load pages 2 and 3, and later events, like
                // those before the first reply sets totalpage, change nothing.
                if (page < totalpage) {
                    page = page + 1;
                    showpage(page);
                }
            }
        });
        return view;
    }

    /**
     * Builds the carousel inside the view made in onCreateView: binds the adapter to the URLs and
     * beans, maps page changes to dots, rebuilds the dots and starts autoplay. mHandler is first
     * created here, so autoplay and the removal in onDestroyView only act once this has run.
     */
    private void initBanner(final List<String> lists, ArrayList<RecyclerBean> recyclerBeans) {
        mDotLayout = (LinearLayout) view.findViewById(R.id.home_dot_layout);
        mViewPager = (CustomizeViewpageView) view.findViewById(R.id.home_viewpage);
        pagerAdapter = new FindViewPagerAdapter(getActivity(), lists, recyclerBeans,null);
        mViewPager.setAdapter(pagerAdapter);
        //监听页卡改变时dot状态
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Reduces the pager index to a dot index; with 5 URLs, page 7 selects dot 2.
                final int newIndex = index % lists.size();
                setDotsState(newIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Each run either waits another AD_SWITCH_TIME while isTouched is true, or moves the pager
        // one page forward and schedules the next run. removeCallbacks before each postDelayed
        // keeps at most one run pending.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (isTouched) { // 判断当前是否正在触摸轮播图，若有触摸则停止切换页面。
                    // 删除定时任务
                    mHandler.removeCallbacks(mRunnable);
                    // 再次启动定时任务
                    mHandler.postDelayed(mRunnable, AD_SWITCH_TIME);
                } else {
                    int index = mViewPager.getCurrentItem();
                    int count = lists.size();
                    index++;
                    // With a single URL the pager is not moved and nothing is re-posted, so
                    // autoplay ends after this run.
                    if (count > 1) {
                        mViewPager.setCurrentItem(index);
                        // 删除定任务
                        mHandler.removeCallbacks(mRunnable);
                        // 再次启动定时任务
                        mHandler.postDelayed(mRunnable, AD_SWITCH_TIME);
                    }
                }
            }
        };
        //循环播放
        mHandler = new Handler();
        // Dots are rebuilt before the adapter is notified and autoplay starts, so dot 0 is lit for
        // the first page.
        updateDotImage();

        pagerAdapter.notifyDataSetChanged();
        // The same size test as in mRunnable: zero or one URL never starts autoplay. Removing
        // first avoids two queued runs if this is called again.
        if (lists.size() > 1) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, AD_SWITCH_TIME);
        }
    }

    //根据数据的多少创建相对应的小点
    private void updateDotImage() {
        //像素转换,密度
        float scale = getResources().getDisplayMetrics().density;
        //将2dp*当前手机的密度,即判断是属于那种屏幕的
        int padding = (int) (2 * scale);
        // 移除所有原有的小点,可能小点在初始化时，添加了，那么，在更新数据时，也要删除原有的小点
        mDotLayout.removeAllViews();
        ImageView dotImageView;
        // Always adds five dots, whatever the URL count; each gets 2dp of side padding converted
        // to pixels, e.g. 6 px at density 3.0.
        int itemCount = 5;
        for (int i = 0; i < itemCount; i++) {
            dotImageView = new ImageView(getActivity());
            dotImageView.setImageResource(mDotResId);
            dotImageView.setPadding(padding, 0, padding, 0);
            mDotLayout.addView(dotImageView);
        }
        // 当前默认显示第一项
        setDotsState(0);
    }

    /**
     * Enables only the child at position and disables the rest; a position outside 0..childCount-1
     * disables every dot.
     */
    protected void setDotsState(int position) {
        int childCount = mDotLayout.getChildCount();
        ImageView dotImageView;
        for (int i = 0; i < childCount; i++) {
            dotImageView = (ImageView) mDotLayout.getChildAt(i);
            dotImageView
                    .setEnabled(position == i);
        }
    }


    //初始化控件
    private void initWidget(View view) {
        rv_information_recyle = (RecyclerView) view.findViewById(R.id.rv_information_recyle);
    }

    //初始化控件数据
    private void initWidgetData() {
        rv_information_recyle.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // Rows are bound from mRecyclerBeans rather than from the item argument, so the two lists
        // must stay in step.
        mAdapter = new RecyclerAdapter() {

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.index_information_item;
            }

            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                TextView tv_information_title = holder.findViewById(R.id.tv_information_title);
                TextView tv_information_time = holder.findViewById(R.id.tv_information_time);
                ImageView iv_information_logo = holder.findViewById(R.id.iv_information_logo);
                RecyclerBean recyclerBean = mRecyclerBeans.get(position);
                // lastTime must be a decimal millisecond string; Long.parseLong throws
                // NumberFormatException otherwise.
                Date date = new Date(Long.parseLong(recyclerBean.getLastTime()));
                tv_information_title.setText(recyclerBean.getTitle() + "");
                tv_information_time.setText(DateUtil.getDate(recyclerBean.getLastTime()));
                String url_item = recyclerBean.getImage();
                //下载图片
                if (url_item == null) {
                    iv_information_logo.setBackgroundResource(R.drawable.logo);
                } else {
                    // A path not starting with "http" is joined to the server's uploads base, e.g.
                    // "a.jpg" becomes that base plus "a.jpg"; a full URL passes unchanged.
                    ImageLoader.getInstance().displayImage((url_item.startsWith("http") ? "" : "http://203.0.113.10:8080/kindergarten/uploads/") + url_item, iv_information_logo);
                }
            }
        };
        // Fresh lists and page 1 make a recreated view reload from the first page rather than keep
        // earlier rows.
        mRecyclerBeans = new ArrayList<>();
        lists = new ArrayList<>();
        page = 1;

        rv_information_recyle.setAdapter(mAdapter);

        showpage(page);

    }

    /**
     * Requests one page after a 3-second timer and appends its items on success; a reply with a
     * nonzero code adds nothing. Only the page-1 path updates totalpage and builds the banner.
     */
    private void showpage(final int pageNumber) {
        // Branches on the field page, not pageNumber; every caller passes page, so the two agree.
        if (page == 1) {
            Observable.timer(3, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    NetworkUtil.getInstance().requestASyncBg(new ProInfoList(pageNumber + "", "1", User.getInstance().getStudentId()), new PostAdapter() {
                        @Override
                        public void onEndWhileMainThread(BaseProtocol pro) {
                            super.onEndWhileMainThread(pro);
                            final ProInfoList.ProInfoListResp resp = (ProInfoList.ProInfoListResp) pro.resp;
                            // An empty news list sends no UPDATE message, leaving totalpage at 0,
                            // so no later page is ever requested.
                            if (resp.code == 0) {
                                //发射消息


                                List<ProInfoList.NewsItem> news = resp.news;
                                for (ProInfoList.NewsItem notice : news) {
                                    RecyclerBean recyclerBean = new RecyclerBean()
                                            .setId(notice.id + "")
                                            .setTitle(notice.title)
                                            .setImage(notice.picturePath)
                                            .setLastTime(notice.lasttime + "");
                                    // One thread per item, each sending the same total; every
                                    // message overwrites totalpage with that same value.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message msg = new Message();
                                            msg.what = UPDATE;
                                            //向消息添加数据，可以调用下面方法存入bundle对象也可以直接用bundle.putString()方法直接添加数据
                                            Bundle bundle = new Bundle();
                                            bundle.putString("totalpage", resp.totalpages + "");
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        }
                                    }).start();
                                    // Both lists get the item in the same step, keeping positions
                                    // aligned.
                                    mRecyclerBeans.add(recyclerBean);
                                    mAdapter.addItem(recyclerBean);
                                }
                                // 轮播图最多取前5条
                                int bannerCount = Math.min(5, mRecyclerBeans.size());
                                for (int i = 0; i < bannerCount; i++) {
                                    // As in item binding, a path that already starts with "http"
                                    // is used as it is; no picture gives null.
                                    String img = mRecyclerBeans.get(i).getImage();
                                    lists.add(img == null || img.startsWith("http") ? img : "http://203.0.113.10:8080/kindergarten/uploads/" + img);
                                }
                                // Called after lists is filled. If the first page is empty, lists
                                // stays empty and no autoplay is scheduled. A fragment that has
                                // left its activity builds no banner.
                                if (isAdded()) {
                                    initBanner(lists, mRecyclerBeans);
                                }
                            }
                        }
                    });
                }
            });

        } else {
            // Later pages only append rows. If two bottom scrolls fire before a reply arrives,
            // both pages are requested and their rows are appended in the order the replies come
            // back.
            Observable.timer(3, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    NetworkUtil.getInstance().requestASyncBg(new ProInfoList(pageNumber + "", "1", User.getInstance().getStudentId()), new PostAdapter() {
                        @Override
                        public void onEndWhileMainThread(BaseProtocol pro) {
                            super.onEndWhileMainThread(pro);
                            ProInfoList.ProInfoListResp resp = (ProInfoList.ProInfoListResp) pro.resp;
                            if (resp.code == 0) {


                                List<ProInfoList.NewsItem> news = resp.news;
                                for (ProInfoList.NewsItem notice : news) {
                                    RecyclerBean recyclerBean = new RecyclerBean()
                                            .setId(notice.id + "")
                                            .setTitle(notice.title)
                                            .setImage(notice.picturePath)
                                            .setLastTime(notice.lasttime + "");
                                    mRecyclerBeans.add(recyclerBean);
                                    mAdapter.addItem(recyclerBean);
                                }
                            }
                        }
                    });
                }
            });
        }
    }


    //监听器事件
    private void initWidgetListener() {
        // Opens the detail screen for the tapped row, passing its id, title and image path with
        // type "2".
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), InformationItemActivity.class);
                intent.putExtra("noticeId", mRecyclerBeans.get(position).getId()+"");
                intent.putExtra("noticeTitle", mRecyclerBeans.get(position).getTitle());
                // Sends the stored path, without the uploads prefix added for display.
                intent.putExtra("imgpath",mRecyclerBeans.get(position).getImage());
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the fragment as visible to the user each time its state is saved.
        setUserVisibleHint(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Autoplay ends with the view it turns; a new view's first page starts it again.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}

/*
 * Shows a fixed 3-column grid of eleven feature tiles plus the current class and school names, and
 * opens a matching screen when a tile is tapped. The tiles live in recyclerBeans, whose type field
 * holds a drawable resource id; the bind code reads that list at bind time, so changing a tile's
 * type and calling notifyDataSetChanged swaps its icon. A "type" extra on the host activity's
 * intent picks one tile to show a _r icon variant, and tapping that tile restores its plain icon.
 * The public handler and static instance let a message with what 0 refresh the names through
 * updateDisplay.
 */
package com.cyravo.kindergarten.fragments.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.model.home.information.SchoolNoticeActivity;
import com.cyravo.kindergarten.model.kindergarten.AlbumActivity;
import com.cyravo.kindergarten.model.kindergarten.AskLeaveActivity;
import com.cyravo.kindergarten.model.kindergarten.DynamicActivity;
import com.cyravo.kindergarten.model.kindergarten.NotificationAnnouncementActivity;
import com.cyravo.kindergarten.model.kindergarten.RecipeActivity;
import com.cyravo.kindergarten.model.kindergarten.TodayLearnActivity;
import com.cyravo.kindergarten.model.kindergarten.VideoActivity;
import com.cyravo.kindergarten.model.user.BabyListActivity;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.DecodeImageUtils;
import com.cyravo.kindergarten.util.view.DividerGridItemDecoration;

import java.util.ArrayList;

public class KindergartenFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the most recently created instance. It is set in both onCreate and onCreateView and is
     * cleared when that instance is destroyed.
     */
    public static KindergartenFragment instance;

    RecyclerView rv_tong_recycler;
    RecyclerAdapter mAdapter;
    private ImageView iv_schooltong_back;
    private TextView tv_schooltong_schoolname;
    private TextView tv_schooltong_classname;
    /**
     * Tile data in grid order; positions 0 to 10 are fixed, and both the click switch and the
     * noti_type checks address tiles by these indexes.
     */
    private ArrayList<RecyclerBean> recyclerBeans;
    /**
     * The host activity's "type" extra; it may be null, which marks no tile.
     */
    String noti_type;

    private ImageView iv_schooltong_back_copy;
    /**
     * Handler() binds to the constructing thread's looper. Only what 0 does anything; it calls
     * updateDisplay, which needs the text views set by initControl, so it must not be sent before
     * onCreateView has run.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {// 该方法在主线程中运行
            switch (msg.what) {
                case 0:
                    updateDisplay();
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kindergarten,
                container, false);
        instance = this;
        // Read before initData, which uses it to pick the highlighted tile.
        noti_type = getActivity().getIntent().getStringExtra("type");
        initControl(view);
        initData();
        initEvent();
        return view;
    }


    /**
     * Dispatches on grid position, so reordering recyclerBeans needs matching changes here.
     */
    private void initEvent() {
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0://更换宝宝
                        // Opens the baby list and finishes the host activity, which takes this
                        // fragment down with it.
                        Intent intent_bb = new Intent(getActivity(), BabyListActivity.class);
                        getActivity().startActivity(intent_bb);
                        getActivity().finish();
                        break;
                    case 1://今日所学
                        Intent intent_jtsx = new Intent(getActivity(), TodayLearnActivity.class);
                        getActivity().startActivity(intent_jtsx);

                        // Restores the plain icon that initData swaps for the _r variant when
                        // noti_type is "12".
                        recyclerBeans.get(1).setType(R.drawable.iconfont_zuoye);//设置已读
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 2://出入动态
                        Intent intent_crdt = new Intent(getActivity(), DynamicActivity.class);
                        getActivity().startActivity(intent_crdt);

                        recyclerBeans.get(2).setType(R.drawable.iconfont_jiaoyin);//设置已读
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 3://班级相册
                        // Album, leave, video and recipe tiles never get a _r icon, so their cases
                        // only open a screen.
                        Intent intent_pc = new Intent(getActivity(), AlbumActivity.class);
                        getActivity().startActivity(intent_pc);



                        break;
                    case 4://学校公告
                        Intent intent_gg = new Intent(getActivity(), SchoolNoticeActivity.class);
                        // Positions 4 and 5 open the same notice screen, told apart by type "4" or
                        // "5".
                        intent_gg.putExtra("type", "4");
                        getActivity().startActivity(intent_gg);

                        recyclerBeans.get(4).setType(R.drawable.iconfont_gonggaozhanshi);//设置已读
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 5://班级通知
                        Intent intent_bjtz = new Intent(getActivity(), SchoolNoticeActivity.class);
                        intent_bjtz.putExtra("type", "5");
                        getActivity().startActivity(intent_bjtz);

                        recyclerBeans.get(5).setType(R.drawable.banjit);//设置已读
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 6://课程表
                        // Positions 6 and 7 share this screen, told apart by type "3" or "4".
                        Intent intent_kcb = new Intent(getActivity(), NotificationAnnouncementActivity.class);
                        intent_kcb.putExtra("type", "3");
                        getActivity().startActivity(intent_kcb);

                        recyclerBeans.get(6).setType(R.drawable.iconfont_baomingkechengdisc);//设置已读
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 7://班级作业
                        Intent intent_bjzn = new Intent(getActivity(), NotificationAnnouncementActivity.class);
                        intent_bjzn.putExtra("type", "4");
                        getActivity().startActivity(intent_bjzn);

                        recyclerBeans.get(7).setType(R.drawable.banjizuoye);//设置已读
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 8://请假
                        Intent intent_qj = new Intent(getActivity(), AskLeaveActivity.class);
                        intent_qj.putExtra("type", "4");
                        getActivity().startActivity(intent_qj);
                        break;
                    case 9://视频
                        Intent intent_sp = new Intent(getActivity(), VideoActivity.class);
                        getActivity().startActivity(intent_sp);
                        break;
                    case 10://食谱
                        Intent intent_sp1 = new Intent(getActivity(), RecipeActivity.class);
                        getActivity().startActivity(intent_sp1);
                        break;
                }
            }
        });
    }

    private void initData() {

        // Three columns: the eleven tiles fill three full rows and two cells of a fourth.
        rv_tong_recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_tong_recycler.addItemDecoration(
                new DividerGridItemDecoration(getActivity()));
        mAdapter = new RecyclerAdapter() {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.school_yuan;
            }

            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                // Reads recyclerBeans rather than the item argument, so icon changes made on that
                // list show on the next bind.
                RecyclerBean recyclerBean = recyclerBeans.get(position);

                TextView tv_yuan_item = holder.findViewById(R.id.tv_yuan_item);
                ImageView iv_yuan_title = holder.findViewById(R.id.iv_yuan_title);
                tv_yuan_item.setText(recyclerBean.getTitle() + "");
                //设置bitmap
                iv_yuan_title.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), recyclerBean.getType()));
            }
        };
        recyclerBeans = new ArrayList<RecyclerBean>();
        recyclerBeans.add(new RecyclerBean().setTitle("更换宝宝").setType(R.drawable.iconfont_nvbaobao));
        recyclerBeans.add(new RecyclerBean().setTitle("今日所学").setType(R.drawable.iconfont_zuoye));
        recyclerBeans.add(new RecyclerBean().setTitle("出入动态").setType(R.drawable.iconfont_jiaoyin));
        recyclerBeans.add(new RecyclerBean().setTitle("班级相册").setType(R.drawable.iconfont_chongfuzhaopian));
        recyclerBeans.add(new RecyclerBean().setTitle("学校公告").setType(R.drawable.iconfont_gonggaozhanshi));
        recyclerBeans.add(new RecyclerBean().setTitle("班级通知").setType(R.drawable.banjit));
        recyclerBeans.add(new RecyclerBean().setTitle("课程表").setType(R.drawable.iconfont_baomingkechengdisc));
        recyclerBeans.add(new RecyclerBean().setTitle("班级作业").setType(R.drawable.banjizuoye));
        recyclerBeans.add(new RecyclerBean().setTitle("请假").setType(R.drawable.qingjia));
        recyclerBeans.add(new RecyclerBean().setTitle("视频").setType(R.drawable.iconfont_icon9));
        recyclerBeans.add(new RecyclerBean().setTitle("食谱").setType(R.drawable.food));

        mAdapter.addItems(recyclerBeans);
        rv_tong_recycler.setAdapter(mAdapter);
        updateDisplay();
        // Each code marks one tile with its _r icon: "1" position 4, "2" position 2, "3" position
        // 6, "4" position 7, "5" position 5, "12" position 1. Any other value, or null, leaves
        // every icon plain. These edits follow setAdapter but still show, because the grid binds
        // only after the view is laid out and binding reads this list.
        if ("1".equals(noti_type)) {
            recyclerBeans.get(4).setType(R.drawable.iconfont_gonggaozhanshi_r);
        }
        if ("2".equals(noti_type)) {
            recyclerBeans.get(2).setType(R.drawable.iconfont_jiaoyin_r);
        }
        if ("3".equals(noti_type)) {
            recyclerBeans.get(6).setType(R.drawable.iconfont_baomingkechengdisc_r);
        }
        if ("4".equals(noti_type)) {
            recyclerBeans.get(7).setType(R.drawable.banjizuoye_r);
        }
        if ("5".equals(noti_type)) {
            recyclerBeans.get(5).setType(R.drawable.banjit_r);
        }
        if ("12".equals(noti_type)) {
            recyclerBeans.get(1).setType(R.drawable.iconfont_zuoye_r);
        }
    }

    /**
     * Falls back to "未入班" or "未入校" when the user's class or school name is null or empty;
     * TextUtils.isEmpty covers both.
     */
    public void updateDisplay() {
        tv_schooltong_classname.setText(TextUtils.isEmpty(User.getInstance().getClassname()) ? "未入班" : "" + User.getInstance().getClassname());
        tv_schooltong_schoolname.setText(TextUtils.isEmpty(User.getInstance().getSchoolname()) ? "未入校" : "" + User.getInstance().getSchoolname());
    }

    private void initControl(View view) {
        rv_tong_recycler = (RecyclerView) view.findViewById(R.id.rv_tong_recycler);
        tv_schooltong_classname = (TextView) view.findViewById(R.id.tv_schooltong_classname);
        iv_schooltong_back_copy = (ImageView) view.findViewById(R.id.iv_schooltong_back_copy);
        tv_schooltong_schoolname = (TextView) view.findViewById(R.id.tv_schooltong_schoolname);
        iv_schooltong_back = (ImageView) view.findViewById(R.id.iv_schooltong_back);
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
}

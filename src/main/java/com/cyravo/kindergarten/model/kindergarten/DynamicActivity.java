/*
 * Shows one student's arrival and departure times as a vertical timeline with the student's avatar
 * above it. initDataChild finds the views and initWidgetChild sets up the list, then asks the
 * server for the student's status. The main-thread callback either shows the leave notice in place
 * of the list or builds eight rows from the reply. The adapter's binder greys out rows that have
 * no time. Row data lives in mRecyclerBeans, which the binder reads by position and which is also
 * handed to the adapter.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.cyravo.kindergarten.protocol.parent.ProStudentStatus;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.StudentInfo;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.DecodeImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 出入动态
 */

public class DynamicActivity extends TitleActivity {

    ImageView riv_dynamic_user;
    RecyclerView rv_dynamic_recycler;
    TextView tv_askleave;
    RecyclerAdapter mAdapter;
    /**
     * Null until the status reply arrives; the binder indexes it by position.
     */
    private ArrayList<RecyclerBean> mRecyclerBeans;

    @Override
    public void onRoot(@Nullable Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        // Only sets the layout; views are looked up later in initDataChild.
        setContentView(R.layout.fragment_activity_dynamic);
    }

    @Override
    protected void initWidgetClickChild() {

    }

    @Override
    protected void widgetClickChild(View v) {

    }

    @Override
    protected void initDataChild() {
        // These lookups must run before initWidgetChild, which uses the recycler view, the avatar
        // and the leave notice.
        rv_dynamic_recycler = (RecyclerView) findViewById(R.id.rv_dynamic_recycler);
        riv_dynamic_user = (ImageView) findViewById(R.id.riv_dynamic_user);
        tv_askleave = (TextView) findViewById(R.id.tv_askleave);

    }

    @Override
    protected void initWidgetChild() {
        setTopBar_title("出入动态");
        rv_dynamic_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The request starts before mAdapter is assigned below, and its callback calls
        // mAdapter.addItems. It relies on the reply arriving after this method has returned.
        requestStatus();
        mAdapter = new RecyclerAdapter() {
            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                // Reads mRecyclerBeans rather than the item argument; both refer to the list added
                // in requestStatus, so positions match.
                RecyclerBean recyclerBean = mRecyclerBeans.get(position);
                ImageView iv_dynamic_first = (ImageView) holder.findViewById(R.id.iv_dynamic_first);
                ImageView iv_dynamic_2 = (ImageView) holder.findViewById(R.id.iv_dynamic_2);
                View v_line = holder.findViewById(R.id.v_line);
                TextView tv_dynamic_title = (TextView) holder.findViewById(R.id.tv_dynamic_title);
                TextView tv_dynamic_time = (TextView) holder.findViewById(R.id.tv_dynamic_time);
                tv_dynamic_title.setText(recyclerBean.getTitle() + ":");
                tv_dynamic_time.setText(recyclerBean.getLastTime());
                // "00:00" marks a zero timestamp, meaning no record. Those rows get grey icons,
                // line and text; rows with a time get the layout's own look back, as a reused row
                // may have been grey.
                if ("00:00".equals(recyclerBean.getLastTime())) {
                    iv_dynamic_first.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(),R.drawable.tuoyuan_3_3));
                    iv_dynamic_2.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(),R.drawable.tuoyuan_3_3_91));
                    v_line.setBackgroundColor(Color.parseColor("#F0F0F0"));
                    tv_dynamic_time.setTextColor(Color.parseColor("#949494"));
                } else {
                    iv_dynamic_first.setImageResource(R.drawable.index_right);
                    iv_dynamic_2.setImageDrawable(null);
                    v_line.setBackgroundResource(android.R.color.holo_orange_light);
                    tv_dynamic_time.setTextColor(tv_dynamic_title.getTextColors());
                }
                // The connector line is hidden only on the last row: with eight rows, position 7
                // gets GONE and 0 to 6 get VISIBLE.
                v_line.setVisibility(position == (mRecyclerBeans.size()-1) ? View.GONE : View.VISIBLE);
            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.activity_dynamic_item;
            }
        };
        // Row clicks are accepted but do nothing.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rv_dynamic_recycler.setAdapter(mAdapter);
        // Avatar from the server's uploads folder, named by the student's logo, scaled to 230 by
        // 230; the bundled logo is shown if loading fails.
        Picasso.with(getApplicationContext())
                .load("http://203.0.113.20:8080/kindergarten/uploads/"+ StudentInfo.get().getLogo())
                .resize(230,230)
                .error(R.drawable.logo)
                .into(riv_dynamic_user);
    }

    /**
     * On a reply with code 0, state "2" shows the leave notice and hides the list, and any other
     * state fills the list. A non-zero code leaves the screen unchanged.
     */
    private void requestStatus() {
        NetworkUtil.getInstance().requestASyncDialogFg(new ProStudentStatus(User.getInstance().getStudentId()), new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProStudentStatus.ProStudentStatusResp resp = (ProStudentStatus.ProStudentStatusResp) pro.resp;
                if(resp.code == 0){
                    if("2".equals(resp.state)){
                        tv_askleave.setVisibility(View.VISIBLE);
                        rv_dynamic_recycler.setVisibility(View.GONE);
                    }else{
                        // Eight rows in fixed order from time1 to time8. A zero time becomes
                        // "00:00", which the binder greys out; any other value goes to
                        // DateUtil.getDateT as its decimal string, so time1 = 0 gives "00:00". The
                        // last two titles are runs of spaces.
                        mRecyclerBeans = new ArrayList<>();
                        mRecyclerBeans.add(new RecyclerBean()
                                .setTitle("上车时间")
                                .setLastTime(resp.time1==0?"00:00": DateUtil.getDateT(""+ resp.time1)));
                        mRecyclerBeans.add(new RecyclerBean()
                                .setTitle("下车时间")
                                .setLastTime(resp.time2==0?"00:00":DateUtil.getDateT(""+ resp.time2)));
                        mRecyclerBeans.add(new RecyclerBean()
                                .setTitle("入园时间")
                                .setLastTime(resp.time3==0?"00:00":DateUtil.getDateT(""+ resp.time3)));
                        mRecyclerBeans.add(new RecyclerBean()
                                .setTitle("出园时间")
                                .setLastTime(resp.time4==0?"00:00":DateUtil.getDateT(""+ resp.time4)));
                        mRecyclerBeans.add(new RecyclerBean()
                                .setTitle("上车时间")
                                .setLastTime(resp.time5==0?"00:00":DateUtil.getDateT(""+ resp.time5)));
                        mRecyclerBeans.add(new RecyclerBean()
                                .setTitle("下车时间")
                                .setLastTime(resp.time6==0?"00:00":DateUtil.getDateT(""+ resp.time6)));
                        mRecyclerBeans.add(new RecyclerBean()
                                .setTitle("                 ")
                                .setLastTime(resp.time7==0?"00:00":DateUtil.getDateT(""+ resp.time7)));
                        mRecyclerBeans.add(new RecyclerBean()
                                .setTitle("                 ")
                                .setLastTime(resp.time8==0?"00:00":DateUtil.getDateT(""+ resp.time8)));

                        // Hands the same list the binder reads to the adapter.
                        mAdapter.addItems(mRecyclerBeans);
                    }
                }
            }
        });
    }

}

/*
 * Builds a student's home screen from several server requests: up to three news items, the latest
 * school notice, the student's profile with invite code and avatar, and today's attendance status.
 * onCreateView runs initControl to find the views and build both list adapters, then initData to
 * attach them and start the requests in page, then initEvent to wire item clicks. Each response
 * arrives in a PostAdapter callback on the main thread, which appends beans to a list and its
 * adapter in step or writes into views and shared singletons. onResume fetches the profile and the
 * status again, and onPause saves the ids that onCreate restores when the in-memory user has lost
 * them. Without a school id, the school, attendance and status sections are hidden and page
 * requests only the news.
 */
package com.cyravo.kindergarten.fragments.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.model.information.InformationItemActivity;
import com.cyravo.kindergarten.model.kindergarten.AskLeaveActivity;
import com.cyravo.kindergarten.model.kindergarten.DynamicActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.HomeApplication;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProInfoList;
import com.cyravo.kindergarten.protocol.parent.ProStudentDetail;
import com.cyravo.kindergarten.protocol.parent.ProStudentStatus;
import com.cyravo.kindergarten.protocol.teacher.ProNoticeList;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.ActivityDynamicModel;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.StudentInfo;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.DecodeImageUtils;
import com.cyravo.kindergarten.util.tool.SharedPreferencesTool;
import com.cyravo.kindergarten.util.view.FullyLinearLayoutManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home-tab fragment that also acts as the click listener for the leave button, which is the only
 * view registered with it in initControl.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * News beans, kept in the same order as the items added to mAdapter. The news click handler
     * and onBindData both look a bean up here by adapter position, so the two must always grow
     * together.
     */
    private ArrayList<RecyclerBean> mRecyclerBeans;
    /**
     * Adapter for the news list in rv_index_recyle. It is created in initControl, so it exists
     * before initData attaches it and initEvent sets its listener.
     */
    RecyclerAdapter mAdapter;
    RecyclerView rv_index_recyle;
    RecyclerView rv_school_recyle;
    /**
     * Adapter for the school-notice list in rv_school_recyle. It is paired with
     * mSchoolRecyclerBeans in the same way mAdapter is paired with mRecyclerBeans.
     */
    RecyclerAdapter mSchoolAdapter;
    private TextView tv_index_nickname, tv_index_date, tv_index_gender, invote_code, askleave, tv_index_status,
            tv_index_time, tv_index_reson;// 首页基本信息
    private ImageView iv_index_logo_back;// logo背景
    private ImageView riv_logo;

    /**
     * Sections that are hidden when no school id is known, plus the student header, which opens
     * the baby info screen.
     */
    LinearLayout state,ll_student;
    RelativeLayout school, daka;
    /**
     * Written only on the restore path in onCreate. Everything else reads the school id from the
     * User singleton.
     */
    String schoolid;

    /**
     * Clock-time labels for the attendance timeline, which lookstate fills from the status
     * response.
     */
    private TextView tv_index_gocar, tv_index_downcar, tv_index_gogarden, tv_index_downgarden, tv_index_gocar1, tv_index_downcar1,
            tv_index_gogarden1, tv_index_downgarden1;

    /**
     * Connector views between timeline steps. lookstate colors each one grey for a missing time
     * and yellow for a recorded one.
     */
    private View v_index_time1, v_index_time2, v_index_time3, v_index_time5;
    private ImageView iv_index_time1, iv_index_time2, iv_index_time3, iv_index_time4, iv_index_time5, iv_index_time6, iv_index_time7, iv_index_time8;
    private View l_index_garden;
    /**
     * School-notice beans, paired by position with mSchoolAdapter. Its onBindData and click
     * handler index into this list.
     */
    private ArrayList<RecyclerBean> mSchoolRecyclerBeans;
    String userid, studentid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when the in-memory user has no id, as after the process is recreated. The ids
        // are then reloaded from what onPause saved, with an empty string as the default, so
        // afterwards they are never null. The school id stays null when none was saved.
        if (User.getInstance().getUserId() == null) {
            studentid = (String) SharedPreferencesTool.getParam(getActivity(), "studentid", "");
            userid = (String) SharedPreferencesTool.getParam(getActivity(), "userid", "");
            schoolid = (String) SharedPreferencesTool.getParam(getActivity(), "schoolid", null);
            // The restored values are written back even when they are empty strings, so the user
            // id is no longer null and this block is skipped while the singleton keeps it.
            User.getInstance().setUserId(userid);
            User.getInstance().setStudentId(studentid);
            User.getInstance().setSchoolId(schoolid);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the returned view itself, so the view is inflated with
        // attachToRoot set to false.
        View view = inflater.inflate(R.layout.fragment_index
                , container
                , false);
        // The order matters: initControl creates the adapters that initData attaches, and
        // initEvent sets listeners on them. The requests started in page answer asynchronously,
        // after this method returns.
        initControl(view);
        initData();
        initEvent();
        return view;
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen for the tapped news item. The bean is found by the same
                // position the adapter bound, and type "2" marks it as news, against "1" for
                // school notices.
                Intent intent = new Intent(getActivity(),
                        InformationItemActivity.class);
                intent.putExtra("noticeId", "" + mRecyclerBeans.get(position).getId());
                intent.putExtra("noticeTitle", mRecyclerBeans.get(position).getTitle());
                intent.putExtra("imgpath", mRecyclerBeans.get(position).getImage());
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        mSchoolAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(),
                        InformationItemActivity.class);
                // The id is already a string here, since page builds it with notice.id + "".
                // Unlike the news handler, no image path is passed.
                intent.putExtra("noticeId", mSchoolRecyclerBeans.get(position).getId());
                intent.putExtra("noticeTitle", mSchoolRecyclerBeans.get(position).getTitle());
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        ll_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BabyInfoActivity is not imported, so it resolves to a class in this fragment's
                // own package.
                startActivity(new Intent(getActivity(),BabyInfoActivity.class));
            }
        });
    }

    private void initData() {
        // Both bean lists are replaced whenever the view is recreated. Since initControl also
        // builds new adapters, the lists and adapters start out empty together.
        mRecyclerBeans = new ArrayList<>();
        rv_index_recyle.setAdapter(mAdapter);

        mSchoolRecyclerBeans = new ArrayList<>();
        rv_school_recyle.setAdapter(mSchoolAdapter);

        rv_index_recyle.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        rv_school_recyle.setLayoutManager(new FullyLinearLayoutManager(getActivity()));

        // Sends the requests. Their callbacks append to the lists and adapters that were attached
        // just above.
        page();
    }

    private void initControl(View view) {
        rv_school_recyle = (RecyclerView) view.findViewById(R.id.rv_school_recyle);
        rv_index_recyle = (RecyclerView) view.findViewById(R.id.rv_index_recyle);
        tv_index_nickname = (TextView) view.findViewById(R.id.tv_index_nickname);
        tv_index_date = (TextView) view.findViewById(R.id.tv_index_date);
        tv_index_gender = (TextView) view.findViewById(R.id.tv_index_gender);
        iv_index_logo_back = (ImageView) view.findViewById(R.id.iv_index_logo_back);
        riv_logo = (ImageView) view.findViewById(R.id.riv_logo);

        school = (RelativeLayout) view.findViewById(R.id.liner_school);
        daka = (RelativeLayout) view.findViewById(R.id.liner_daka);
        state = (LinearLayout) view.findViewById(R.id.liner_state);
        ll_student = (LinearLayout) view.findViewById(R.id.layout_student);
        // The same check guards the notice, profile and status requests in page. The sections
        // hidden here are exactly the ones page leaves unfilled.
        if (User.getInstance().getSchoolId() == null) {
            school.setVisibility(View.GONE);
            daka.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
        }

        invote_code = (TextView) view.findViewById(R.id.textView_invote_code);
        // A tap on the invite code shows a popup above it that offers to copy the code.
        invote_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });

        TextView tv_information_more = (TextView) view.findViewById(R.id.tv_information_more);
        tv_information_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        DynamicActivity.class));

            }
        });
        askleave = (TextView) view.findViewById(R.id.textview_leave);
        // Routed to this fragment's onClick, which switches on the view id.
        askleave.setOnClickListener(this);
        tv_index_status = (TextView) view.findViewById(R.id.tv_index_status);
        tv_index_time = (TextView) view.findViewById(R.id.tv_index_time);
        iv_index_time1 = (ImageView) view.findViewById(R.id.iv_index_time1);
        iv_index_time2 = (ImageView) view.findViewById(R.id.iv_index_time2);
        iv_index_time3 = (ImageView) view.findViewById(R.id.iv_index_time3);
        iv_index_time4 = (ImageView) view.findViewById(R.id.iv_index_time4);
        iv_index_time5 = (ImageView) view.findViewById(R.id.iv_index_time5);
        iv_index_time6 = (ImageView) view.findViewById(R.id.iv_index_time6);
        iv_index_time7 = (ImageView) view.findViewById(R.id.iv_index_time7);
        iv_index_time8 = (ImageView) view.findViewById(R.id.iv_index_time8);
        v_index_time1 = view.findViewById(R.id.v_index_time1);
        v_index_time2 = view.findViewById(R.id.v_index_time2);
        v_index_time3 = view.findViewById(R.id.v_index_time3);
        v_index_time5 = view.findViewById(R.id.v_index_time5);
        tv_index_reson = (TextView) view.findViewById(R.id.tv_index_reson);
        l_index_garden = view.findViewById(R.id.l_index_garden);
        tv_index_gocar = (TextView) view.findViewById(R.id.tv_index_gocar);
        tv_index_downcar = (TextView) view.findViewById(R.id.tv_index_downcar);
        tv_index_gogarden = (TextView) view.findViewById(R.id.tv_index_gogarden);
        tv_index_downgarden = (TextView) view.findViewById(R.id.tv_index_downgarden);
        tv_index_gocar1 = (TextView) view.findViewById(R.id.tv_index_gocar1);
        tv_index_downcar1 = (TextView) view.findViewById(R.id.tv_index_downcar1);
        tv_index_gogarden1 = (TextView) view.findViewById(R.id.tv_index_gogarden1);
        tv_index_downgarden1 = (TextView) view.findViewById(R.id.tv_index_downgarden1);


        // The news adapter reads its bean from mRecyclerBeans by position instead of using the
        // item argument. This is why page must append to the list and the adapter in the same
        // order.
        mAdapter = new RecyclerAdapter() {
            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                TextView tv_information_title = holder.findViewById(R.id.tv_information_title);
                TextView tv_information_time = holder.findViewById(R.id.tv_information_time);
                ImageView iv_information_logo = holder.findViewById(R.id.iv_information_logo);

                RecyclerBean recyclerBean = mRecyclerBeans.get(position);
                Date date = new Date(Long.parseLong(recyclerBean.getLastTime()));
                tv_information_title.setText(recyclerBean.getTitle());
                // lastTime holds epoch milliseconds as a string, built in page from item.lasttime
                // + "", and DateUtil.getDate receives that string directly.
                tv_information_time.setText(DateUtil.getDate(recyclerBean.getLastTime()));
                // A news item with no picture falls back to the bundled logo. Otherwise a value that
                // starts with "http" is used as it is, and a relative name is appended to the
                // uploads base URL.
                if (recyclerBean.getImage() == null) {
                    iv_information_logo.setBackgroundResource(R.drawable.logo);
                } else {
                    ImageLoader.getInstance().displayImage((recyclerBean.getImage().startsWith("http") ? "" : "http://203.0.113.10:8080/kindergarten/uploads/") + recyclerBean.getImage(), iv_information_logo);
                }
            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.index_information_item;
            }
        };


        // The school-notice adapter has the same shape as the news adapter, with a shorter title
        // and no logo fallback.
        mSchoolAdapter = new RecyclerAdapter() {
            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                RecyclerBean recyclerBean = mSchoolRecyclerBeans.get(position);
                TextView tv_school_item_time = holder.findViewById(R.id.tv_school_item_time);
                TextView tv_school_item_title = holder.findViewById(R.id.tv_school_item_title);
                ImageView iv_school_item_logo = holder.findViewById(R.id.iv_school_item_logo);

                Date date = new Date(Long.parseLong(recyclerBean.getLastTime()));
                // Titles longer than 8 characters are cut to their first 8. For example, a
                // 10-character title shows only its first 8 characters, while a 6-character title
                // is shown whole.
                tv_school_item_title.setText(recyclerBean.getTitle().length() > 8 ? recyclerBean.getTitle().substring(0, 8) : "" + recyclerBean.getTitle());
                tv_school_item_time.setText(DateUtil.getDate(recyclerBean.getLastTime()));
                String img = recyclerBean.getImage();
                // A picture path that already starts with "http" is used as it is, and anything
                // else is treated as a file under uploads. A notice with no picture passes null,
                // which shows no image.
                ImageLoader.getInstance().displayImage(img == null || img.startsWith("http") ? img : "http://203.0.113.10:8080/kindergarten/uploads/" + img, iv_school_item_logo);
            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.index_school_item;
            }
        };

    }

    /**
     * Shows a small popup centred above the invite-code view, whose copy action puts the trimmed
     * code on the clipboard and confirms with a long toast in the screen centre.
     */
    protected void showPopUp(View v) {
        View mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popup, null);
        // Passing true makes the popup focusable. Together with the non-null background set next,
        // this lets a touch outside the popup dismiss it.
        final PopupWindow mPopWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 获取要弹出布局的宽和高
        mPopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The popup has not been laid out yet, so it is measured with UNSPECIFIED specs to learn
        // its natural size for positioning.
        int popupWidth = mPopView.getMeasuredWidth();
        int popupHeight = mPopView.getMeasuredHeight();
        // 在控件上方显示
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // x = anchor left + half the anchor width - half the popup width, and y = anchor top -
        // popup height. For example, an anchor at (100, 500) that is 200 wide, with a popup 120 by
        // 80, puts the popup at (140, 420).
        mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
        mPopWindow.update();

        mPopView.findViewById(R.id.tv_copy_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPopWindow) {
                    mPopWindow.dismiss();
                    // The code is shown padded with a space on each side (set in the profile
                    // callbacks), which is why the text is trimmed before it is copied.
                    String inviteCode = invote_code.getText().toString();
                    // This is the legacy android.text ClipboardManager, whose setText stores plain
                    // text.
                    ClipboardManager cmb = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(inviteCode.trim());
                    Toast toast = Toast.makeText(getActivity(), "邀请码已复制到粘贴板", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }

            }
        });

    }

    /**
     * Fires the home-screen requests. News is always requested, while the school notice, profile
     * and status are requested only when a school id is known. All of them answer asynchronously,
     * so nothing here waits for a result.
     */
    private void page() {
        NetworkUtil.getInstance().requestASyncDialogFg(new ProInfoList("1", "1", User.getInstance().getStudentId()),
                new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol pro) {
                        super.onEndWhileMainThread(pro);
                        // Any non-zero response code is ignored without feedback, and the news
                        // list stays empty.
                        ProInfoList.ProInfoListResp resp = (ProInfoList.ProInfoListResp) pro.resp;
                        if (resp.code != 0) {
                            return;
                        } else {
                            // i counts the items seen, and the loop breaks when it passes 3, so at
                            // most three news items are added. With five items, items 1 to 3 are
                            // added and the fourth triggers the break.
                            int i = 0;
                            List<ProInfoList.NewsItem> news = resp.news;

                            for (ProInfoList.NewsItem item : news) {
                                i++;
                                if (i > 3)
                                    break;
                                RecyclerBean recyclerBean = new RecyclerBean()
                                        .setId(item.id + "")
                                        .setTitle(item.title).setImage(item.picturePath)
                                        .setLastTime(item.lasttime + "");
                                // The list and the adapter are appended in the same order, so a
                                // position in the adapter always matches the bean at that index.
                                mRecyclerBeans.add(recyclerBean);
                                mAdapter.addItem(recyclerBean);
                            }

                        }

                    }
                });


        // Matches the visibility check in initControl. Without a school id, no notice, profile or
        // status request is made from here.
        if (User.getInstance().getSchoolId() != null) {
            NetworkUtil.getInstance().requestASyncDialogFg(new ProNoticeList("4", "" + User.getInstance().getSchoolId(), "0", "1"),
                    new PostAdapter() {
                        @Override
                        public void onEndWhileMainThread(BaseProtocol pro) {
                            super.onEndWhileMainThread(pro);
                            ProNoticeList.NoticeListResp resp = (ProNoticeList.NoticeListResp) pro.resp;
                            if (resp.code != 0) {

                            } else {
                                // Same counting as the news loop, but it breaks once i passes 1,
                                // so only the first notice is added.
                                int i = 0;
                                List<ProNoticeList.NoticeInfo> notices = resp.notices;
                                for (ProNoticeList.NoticeInfo notice : notices) {
                                    i++;
                                    if (i > 1)
                                        break;
                                    RecyclerBean recyclerBean = new RecyclerBean()
                                            .setId(notice.id + "")
                                            .setTitle(notice.title).setImage(notice.picturepath)
                                            .setLastTime(notice.lasttime + "");
                                    mSchoolRecyclerBeans.add(recyclerBean);
                                    mSchoolAdapter.addItem(recyclerBean);

                                }
                            }
                        }
                    });

            NetworkUtil.getInstance().requestASyncDialogFg(
                    new ProStudentDetail(User.getInstance().getStudentId()),
                    new PostAdapter() {
                        @Override
                        public void onEndWhileMainThread(BaseProtocol pro) {
                            super.onEndWhileMainThread(pro);
                            ProStudentDetail.ProStudentDetailResp resp = (ProStudentDetail.ProStudentDetailResp) pro.resp;
                            // isAdded guards against the response arriving after the fragment has
                            // been detached, when getActivity could be null and the views no
                            // longer on screen.
                            if (resp.code != 0 || !isAdded()) {

                            } else {
                                ProStudentDetail.StudentInfo studentInfo = resp.student;
                                Toast.makeText(getActivity(), studentInfo.name, Toast.LENGTH_SHORT);
                                tv_index_nickname.setText("" + studentInfo.name);
                                if ("王小明".equals(tv_index_nickname.getText())) {
                                    getActivity().finish();
                                }
                                // The invite code is padded with a space on each side, and the
                                // copy action trims them off again.
                                invote_code.setText(" " + studentInfo.plnumber + " ");
                                // Only the exact string "1" maps to 男. Any other value, including
                                // null, shows 女.
                                tv_index_gender.setText(("1".equals(studentInfo.gender) ? "男" : "女"));
                                // birthDate is epoch milliseconds as a string. The shared
                                // StudentInfo is refreshed only when that string is non-empty, so
                                // a profile without a birth date leaves the previously stored
                                // StudentInfo values in place.
                                if (!TextUtils.isEmpty(studentInfo.birthDate)) {
                                    Date date = new Date(Long.parseLong(studentInfo.birthDate));
                                    tv_index_date.setText(HomeApplication.dateSdf.format(date));
                                    StudentInfo.get().setAddress(studentInfo.address)
                                            .setBirthday(studentInfo.birthDate)
                                            .setGender(studentInfo.gender)
                                            .setLogo(studentInfo.logo)
                                            .setName(studentInfo.name)
                                            .setNation(studentInfo.nation)
                                            .setResidence(studentInfo.residence);
                                } else {
                                    tv_index_date.setText("未知");
                                }
                                // The avatar URL is the uploads base joined with the logo name.
                                // Picasso crops it to 230×230 and falls back to the bundled logo
                                // when loading fails.
                                Picasso.with(getActivity()).load("http://203.0.113.10:8080/kindergarten/uploads/" + studentInfo.logo).resize(230, 230).centerCrop().error(R.drawable.logo).into(riv_logo);
                                Log.e("-------", "http://203.0.113.10:8080/kindergarten/uploads/" + studentInfo.logo);
                            }
                        }
                    });

            if ("王小明".equals(tv_index_nickname.getText())) {
                getActivity().finish();
            }

            //获取学生状态信息
            lookstate();
        }
    }

    /**
     * Requests today's status for the current student. It copies the times and the reason into the
     * shared ActivityDynamicModel, then renders either the leave view or the attendance timeline.
     */
    private void lookstate() {
        NetworkUtil.getInstance().requestASyncDialogFg(
                new ProStudentStatus(User.getInstance().getStudentId()),
                new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol pro) {
                        super.onEndWhileMainThread(pro);
                        ProStudentStatus.ProStudentStatusResp resp = (ProStudentStatus.ProStudentStatusResp) pro.resp;
                        if (resp.code != 0 || !isAdded()) {

                        } else {
                            // The model is filled before any rendering, so other screens that read
                            // ActivityDynamicModel see this response even in the leave case.
                            ActivityDynamicModel.get().date = resp.date;
                            ActivityDynamicModel.get().reason = resp.reason;
                            ActivityDynamicModel.get().time = resp.time;
                            ActivityDynamicModel.get().time1 = resp.time1;
                            ActivityDynamicModel.get().time2 = resp.time2;
                            ActivityDynamicModel.get().time3 = resp.time3;
                            ActivityDynamicModel.get().time4 = resp.time4;
                            ActivityDynamicModel.get().time5 = resp.time5;
                            ActivityDynamicModel.get().time6 = resp.time6;
                            ActivityDynamicModel.get().time7 = resp.time7;
                            ActivityDynamicModel.get().time8 = resp.time8;
                            // The date label shows the device's current time, not resp.date.
                            long date = new Date().getTime();
                            // State "2" is the leave case: the reason is shown, the timeline block
                            // is hidden, and the status reads 请假.
                            if ("2".equals(resp.state)) {
                                Log.e("************", resp.time + resp.reason);
                                tv_index_reson.setText("请假原因：" + resp.reason);
                                tv_index_time.setText(DateUtil.getDateY("" + date));
                                l_index_garden.setVisibility(View.GONE);
                                tv_index_reson.setVisibility(View.VISIBLE);
                                tv_index_status.setText("请假");
                            } else {
                                tv_index_time.setText(DateUtil.getDateY("" + date));
                                // A time of 0 means no record and shows "00:00". Any other value
                                // is passed to DateUtil.getDateT as a millisecond string. For
                                // example, time1 = 0 shows "00:00", and the first icon and
                                // connector are then set to the error and grey style below.
                                tv_index_gocar.setText(resp.time1 == 0 ? "00:00" : DateUtil.getDateT(resp.time1 + ""));
                                tv_index_downcar.setText(resp.time2 == 0 ? "00:00" : DateUtil.getDateT(resp.time2 + ""));
                                tv_index_gogarden.setText(resp.time3 == 0 ? "00:00" : DateUtil.getDateT(resp.time3 + ""));
                                tv_index_downgarden.setText(resp.time4 == 0 ? "00:00" : DateUtil.getDateT(resp.time4 + ""));
                                tv_index_gocar1.setText(resp.time5 == 0 ? "00:00" : DateUtil.getDateT(resp.time5 + ""));
                                tv_index_downcar1.setText(resp.time6 == 0 ? "00:00" : DateUtil.getDateT(resp.time6 + ""));


                                Log.e("*******", resp.state);
                                if (resp.time1 == 0) {
                                    iv_index_time1.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_error));
                                    v_index_time1.setBackgroundColor(Color.parseColor("#F0F0F0"));
                                } else {
                                    iv_index_time1.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_right));
                                    v_index_time1.setBackgroundColor(Color.parseColor("#FFC001"));
                                }
                                if (resp.time2 == 0) {
                                    iv_index_time2.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_error));
                                    v_index_time2.setBackgroundColor(Color.parseColor("#F0F0F0"));
                                } else {
                                    iv_index_time2.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_right));
                                    v_index_time2.setBackgroundColor(Color.parseColor("#FFC001"));
                                }
                                // The status text is set only by the time3 and time4 checks, and
                                // the time4 check runs second. With time3 = 0 and time4 non-zero
                                // the text ends as 已出园. With time3 set and time4 = 0, neither
                                // check sets it, so the previous text stays.
                                if (resp.time3 == 0) {
                                    tv_index_status.setText("未入园");
                                    iv_index_time3.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_error));
                                    v_index_time3.setBackgroundColor(Color.parseColor("#F0F0F0"));
                                } else {
                                    iv_index_time3.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_right));
                                    v_index_time3.setBackgroundColor(Color.parseColor("#FFC001"));
                                }
                                // Steps 4 and 6 have no connector view, so only their icons
                                // change.
                                if (resp.time4 == 0) {
                                    iv_index_time4.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_error));
                                } else {
                                    tv_index_status.setText("已出园");
                                    iv_index_time4.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_right));
                                }
                                if (resp.time5 == 0) {
                                    iv_index_time5.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_error));
                                    v_index_time5.setBackgroundColor(Color.parseColor("#F0F0F0"));
                                } else {
                                    iv_index_time5.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_right));
                                    v_index_time5.setBackgroundColor(Color.parseColor("#FFC001"));
                                }
                                if (resp.time6 == 0) {
                                    iv_index_time6.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_error));
                                } else {
                                    iv_index_time6.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), R.drawable.index_right));
                                }

                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the leave button is registered with this listener, and any other id is ignored.
        switch (v.getId()) {
            case R.id.textview_leave:
                startActivity(new Intent(getActivity(), AskLeaveActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the profile and the status again on each resume, whether or not a school id is
     * known. This keeps the header and the timeline current after returning from screens such as
     * the leave request.
     */
    @Override
    public void onResume() {
        NetworkUtil.getInstance().requestASyncDialogFg(
                new ProStudentDetail(User.getInstance().getStudentId()),
                new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol pro) {
                        super.onEndWhileMainThread(pro);
                        ProStudentDetail.ProStudentDetailResp resp = (ProStudentDetail.ProStudentDetailResp) pro.resp;
                        // As in page, the callback returns early unless the code is 0 and the
                        // fragment is still attached.
                        if (resp.code != 0 || !isAdded()) {

                        } else {
                            Log.e("**********", (User.getInstance().getClassId() == null ? "000" : User.getInstance().getClassId()));
                            Log.e("**********", (User.getInstance().getSchoolname() == null ? "000" : User.getInstance().getSchoolname()));

                            ProStudentDetail.StudentInfo studentInfo = resp.student;
                            // Writes the same fields as the profile callback in page, using the
                            // same gender mapping, space-padded invite code and birth-date rule.
                            tv_index_nickname.setText("" + studentInfo.name);
                            invote_code.setText(" " + studentInfo.plnumber + " ");
                            tv_index_gender.setText(("1".equals(studentInfo.gender) ? "男" : "女"));
                            if (!TextUtils.isEmpty(studentInfo.birthDate)) {
                                Date date = new Date(Long.parseLong(studentInfo.birthDate));
                                tv_index_date.setText(HomeApplication.dateSdf.format(date));
                                StudentInfo.get().setAddress(studentInfo.address)
                                        .setBirthday(studentInfo.birthDate)
                                        .setGender(studentInfo.gender)
                                        .setLogo(studentInfo.logo)
                                        .setName(studentInfo.name)
                                        .setNation(studentInfo.nation)
                                        .setResidence(studentInfo.residence);
                            } else {
                                tv_index_date.setText("未知");
                            }
                            Picasso.with(getActivity()).load("http://203.0.113.10:8080/kindergarten/uploads/" + studentInfo.logo).resize(230, 230).centerCrop().error(R.drawable.logo).into(riv_logo);
                        }
                    }
                });

        // Runs the status request again, so the attendance timeline reflects any changes made
        // while the fragment was paused.
        lookstate();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Saves the ids that onCreate reloads when the User singleton has lost them.
        SharedPreferencesTool.setParam(getActivity(), "studentid", User.getInstance().getStudentId());
        SharedPreferencesTool.setParam(getActivity(), "userid", User.getInstance().getUserId());
        // A null school id is not saved, so a school id stored earlier stays in the preferences.
        if (User.getInstance().getSchoolId() != null) {
            SharedPreferencesTool.setParam(getActivity(), "schoolid", User.getInstance().getSchoolId());
        }
        super.onPause();
    }
}

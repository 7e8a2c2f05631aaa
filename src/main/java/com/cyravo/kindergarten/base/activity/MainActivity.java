/*
 * Main tabbed screen of the app: it hosts five fragments declared in the layout and switches
 * between them through a radio group, keeping one header title in step with the shown tab. Besides
 * tab switching it uploads the device token, checks for a newer app version, searches schools into
 * a list, and handles photo capture or gallery picks. A picked or captured image is sent on to the
 * visible screen and uploaded, and the upload result updates either the user's logo or the student
 * record. Which of those happens depends on whether the first fragment is visible. A static
 * instance and an RxBus subscription connect this activity to other screens for as long as it
 * lives.
 */
package com.cyravo.kindergarten.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gary.update.CustomShowDialog;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.fragments.index.KindergartenFragment;
import com.cyravo.kindergarten.model.home.information.SchoolNoticeActivity;
import com.cyravo.kindergarten.model.information.AllInformationActivity;
import com.cyravo.kindergarten.model.kindergarten.KinderGargenSchoolClassActivity;
import com.cyravo.kindergarten.model.us.UserSettingActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProDeviceToken;
import com.cyravo.kindergarten.protocol.parent.ProImageUploadThread;
import com.cyravo.kindergarten.protocol.parent.ProSchoolJoinStatus;
import com.cyravo.kindergarten.protocol.parent.ProSchoolSearch;
import com.cyravo.kindergarten.protocol.parent.ProStudentModify;
import com.cyravo.kindergarten.protocol.parent.ProUserLogoUpdate;
import com.cyravo.kindergarten.protocol.parent.ProVertionUpdate;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.RxBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends BaseFragmentActivity {

    RadioGroup rg_index_group;
    /**
     * Opened in initData on the "take" topic and released in onDestroy, so it lasts exactly as
     * long as this activity.
     */
    Subscription takeSubscription;
    /**
     * Time of the last back press in milliseconds. It is static, so it outlives a single activity
     * instance; onBackPressed compares it against the 2000 ms exit window.
     */
    private static long firstTime;

    RecyclerView rv_search_recycler;
    EditText et_search_text;
    View l_search_back, l_search_search;
    Button b_add_kindergarten;
    Button b_add_friend;
    Button b_search;
    ImageView iv_kindergarten_close;
    RadioButton rb_index_index, rb_index_information, rb_index_kindergarten;

    TextView tv_kindergarten_title, tv_index_school_more, tv_index_information_more;

    ImageView setting, sound, kindergarten_logo;

    RecyclerAdapter searchAdapter;

    /**
     * Holds the same beans, in the same order, as searchAdapter. Both the bind and click callbacks
     * index this list by adapter position, so search must always refill both together.
     */
    ArrayList<RecyclerBean> recyclerBeans = new ArrayList<>();

    /**
     * Order is fixed by initWidget: positions 0 to 4 follow the f_index, f_information, f_grow,
     * f_kindergarten and f_my containers. The tab switch and the photo routing both refer to
     * fragments by these positions.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    FragmentManager fm = null;
    /**
     * A transaction can be committed only once, so the tab listener replaces this with a fresh one
     * on every change.
     */
    FragmentTransaction ft = null;

    /**
     * The "type" extra of the launching intent. initWidget reads it to decide which tab icon gets
     * the alternate drawable.
     */
    String noti_type;

    /**
     * Static handle to the live activity so other code can reach it. It is set in onRoot and
     * cleared in onDestroy only if it still refers to that same activity.
     */
    public static MainActivity instance = null;

    @Override
    public void onRoot(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kindergarten);


        instance = this;

        //上传device_token
        if (!"".equals(User.getInstance().getDevicetoken())) {
            NetworkUtil.getInstance().requestASyncDialogFg(
                    new ProDeviceToken("2", User.getInstance().getUserId(), User.getInstance().getDevicetoken()),
                    new PostAdapter() {
                        @Override
                        public void onEndWhileMainThread(BaseProtocol pro) {
                            super.onEndWhileMainThread(pro);
                            ProDeviceToken.ProDeviceTokenResp resp = (ProDeviceToken.ProDeviceTokenResp) pro.resp;
                            if (resp.code == 0) {
                                Log.e("--------", "device token uploaded");
                            }
                        }
                    }
            );
        }

    }


    Button b_photo_take, b_photo_select;

    View v_index_photo, v_back;

    @Override
    public void initData() {
        // The bind callback reads recyclerBeans by position instead of using the item argument. It
        // shows the first non-empty value among name (subtitle), address (content) and contact
        // (title). For example, an empty name with address "A" shows "A". When all three are empty
        // the text view is not touched.
        searchAdapter = new RecyclerAdapter() {
            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {
                RecyclerBean recyclerBean = recyclerBeans.get(position);

                TextView tv_search_text = (TextView) holder.findViewById(R.id.tv_search_text);

                String name = recyclerBean.getSubTitle();
                String address = recyclerBean.getContent();
                String contact = recyclerBean.getTitle();

                if (!TextUtils.isEmpty(name)) {
                    tv_search_text.setText(name + "");
                } else if (!TextUtils.isEmpty(address)) {
                    tv_search_text.setText(address + "");
                } else if (!TextUtils.isEmpty(contact)) {
                    tv_search_text.setText(contact + "");
                }

            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.search_item;
            }
        };

        // Any object posted to "take" makes the photo chooser overlay visible. v_index_photo is
        // assigned in initWidget, which must have run before the first event arrives.
        takeSubscription = RxBus.get().register("take")
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        v_index_photo.setVisibility(View.VISIBLE);
                    }
                });


    }

    /**
     * 获取当前app的版本号
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * Asks the server for the latest version code and compares it with the installed one. A
     * download dialog opens only when the server's number is strictly greater: server 5 against
     * installed 4 shows it, while 4 against 4 does nothing. The download location is a fixed
     * server prefix followed by "/uploads/" and resp.path.
     */
    public static void checkUpdate(final Activity act) {
        NetworkUtil.getInstance().requestASyncDialogFg(
                new ProVertionUpdate("2"),
                new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol pro) {
                        super.onEndWhileMainThread(pro);
                        ProVertionUpdate.ProVertionUpdateResp resp = (ProVertionUpdate.ProVertionUpdateResp) pro.resp;
                        if (resp.code == 0) {
                            if (pro.resp != null) {
                                int serverVerstion = resp.vertion;
                                int curVersion = getAppVersionCode(act);
                                if(serverVerstion > curVersion){
                                    CustomShowDialog.ShowCustomDialog(act, resp.content, "http://203.0.113.1:8080/kindergarten" +
                                             "/uploads/" + resp.path, 0);
                                }
                            }
                        }
                    }
                }
        );
     }

    @SuppressLint("NewApi") @Override
    public void initWidget() {
        v_back = findViewById(R.id.v_back);
        v_index_photo = findViewById(R.id.v_index_photo);
        b_photo_take = (Button) findViewById(R.id.b_photo_take);
        b_photo_select = (Button) findViewById(R.id.b_photo_select);
        l_search_search = findViewById(R.id.l_search_search);
        l_search_back = findViewById(R.id.l_search_back);
        b_search = (Button) findViewById(R.id.b_search);
        et_search_text = (EditText) findViewById(R.id.et_search_text);
        b_add_friend = (Button) findViewById(R.id.b_add_friend);
        b_add_kindergarten = (Button) findViewById(R.id.b_add_kindergarten);
        iv_kindergarten_close = (ImageView) findViewById(R.id.iv_kindergarten_close);

        rv_search_recycler = (RecyclerView) findViewById(R.id.rv_search_recycler);

        rb_index_index = (RadioButton) findViewById(R.id.rb_index_index);
        rg_index_group = (RadioGroup) findViewById(R.id.rg_index_group);
        setting = (ImageView) findViewById(R.id.setting);
        sound = (ImageView) findViewById(R.id.sound);
        kindergarten_logo = (ImageView) findViewById(R.id.kindergarten_logo);
        tv_kindergarten_title = (TextView) findViewById(R.id.tv_kindergarten_title);
        tv_index_school_more = (TextView) findViewById(R.id.tv_index_school_more);
        tv_index_information_more = (TextView) findViewById(R.id.tv_index_information_more);

        fm = getSupportFragmentManager();

        ft = fm.beginTransaction();

        // The order of these adds defines the positions that the rest of the class uses.
        fragments.add(fm.findFragmentById(R.id.f_index));
        fragments.add(fm.findFragmentById(R.id.f_information));
        fragments.add(fm.findFragmentById(R.id.f_grow));
        fragments.add(fm.findFragmentById(R.id.f_kindergarten));
        fragments.add(fm.findFragmentById(R.id.f_my));

        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }

        noti_type = getIntent().getStringExtra("type");
        Log.e("-------",""+"-------"+noti_type);

        rb_index_information = (RadioButton) findViewById(R.id.rb_index_information);
        rb_index_kindergarten = (RadioButton) findViewById(R.id.rb_index_kindergarten);
        // "0" marks the information tab with the alternate icon, and the listed values mark the
        // kindergarten tab. Selecting either tab later restores its normal selector icon.
        if("0".equals(noti_type)) {
            rb_index_information.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.iconfont_daohangzixun_r),
                    null,
                    null
            );
        }
        if("1".equals(noti_type) || "2".equals(noti_type) || "3".equals(noti_type) || "4".equals(noti_type) || "5".equals(noti_type) || "12".equals(noti_type)) {
            rb_index_kindergarten.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.iconfont_muma_r),
                    null,
                    null
            );
        }

        // The hides above and this show go into one commit, so the first fragment appears alone.
        // The home radio is checked to match it.
        ft.show(fragments.get(0)).commit();
        rb_index_index.setChecked(true);

    }

    // 请求加入状态
    private void requestJoinStatus() {
        NetworkUtil.getInstance().requestASyncDialogFg(
                new ProSchoolJoinStatus(User.getInstance().getStudentId()),
                new PostAdapter() {

                    @Override
                    public void onEndWhileMainThread(BaseProtocol pro) {
                        super.onEndWhileMainThread(pro);

                        ProSchoolJoinStatus.ProSchoolJoinStatusResp resp = (ProSchoolJoinStatus.ProSchoolJoinStatusResp) pro.resp;
                        if (resp.code == 0) {
                                String schoolid = resp.schoolid;
                                User.getInstance().setClassId(resp.classid);
                                User.getInstance().setClassname(resp.classname);
                                User.getInstance().setSchoolId(resp.schoolid);
                                User.getInstance().setSchoolname(resp.schoolname);
                                if (TextUtils.isEmpty(schoolid)) {
                                    v_back.setVisibility(View.VISIBLE);
                                }
                                if (KindergartenFragment.instance != null) {
                                    KindergartenFragment.instance.handler.sendEmptyMessage(0);
                                }
                        }
                    }
                }
        );
    }

    @Override
    public void initWidgetClick() {

        rv_search_recycler.setLayoutManager(new LinearLayoutManager(this));
        rv_search_recycler.setAdapter(searchAdapter);


        // Each change starts a new transaction, hides all five fragments, and resets the header
        // icons and both overlays. The switch then shows the chosen fragment and sets the title.
        // The information and kindergarten cases also restore their normal icon. The kindergarten
        // case re-requests the join status every time the tab is selected.
        rg_index_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NewApi") @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ft = fm.beginTransaction();
                for (Fragment fragment : fragments) {
                    ft.hide(fragment);
                }
                setting.setVisibility(View.GONE);
                sound.setVisibility(View.GONE);
                kindergarten_logo.setVisibility(View.GONE);
                v_back.setVisibility(View.GONE);
                l_search_back.setVisibility(View.GONE);

                switch (checkedId) {
                    case R.id.rb_index_index:
                        ft.show(fragments.get(0)).commit();
                        tv_kindergarten_title.setText("首页");
                        break;
                    case R.id.rb_index_information:
                        ft.show(fragments.get(1)).commit();
                        tv_kindergarten_title.setText("每日头条");
                        rb_index_information.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.information_selector),
                                null,
                                null
                        );
                        break;
                    case R.id.rb_index_grow:
                        ft.show(fragments.get(2)).commit();
                        tv_kindergarten_title.setText("成长");
                        break;
                    case R.id.rb_index_kindergarten:
                        ft.show(fragments.get(3)).commit();
                        sound.setVisibility(View.GONE);
                        kindergarten_logo.setVisibility(View.GONE);
                        tv_kindergarten_title.setText("幼儿园");
                        rb_index_kindergarten.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.kindergarten_selector),
                                null,
                                null
                        );
                        requestJoinStatus();
                        break;
                    case R.id.rb_index_my:
                        ft.show(fragments.get(4)).commit();
                        setting.setVisibility(View.GONE);
                        tv_kindergarten_title.setText("个人中心");
                        break;
                }
            }
        });

        // A tapped school opens its class screen with the school's name and id; both overlays are
        // hidden first.
        searchAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RecyclerBean recyclerBean = recyclerBeans.get(position);

                String schoolName = recyclerBean.getSubTitle();
                String schoolId = recyclerBean.getId();

                Intent intent = new Intent(MainActivity.this, KinderGargenSchoolClassActivity.class);
                intent.putExtra("schoolName", schoolName);
                intent.putExtra("schoolid", schoolId);
                l_search_back.setVisibility(View.GONE);
                v_back.setVisibility(View.GONE);
                startActivity(intent);

            }
        });

        // Each of these nine views has a matching case in WidgetClick below.
        setting.setOnClickListener(this);
        tv_index_school_more.setOnClickListener(this);
        tv_index_information_more.setOnClickListener(this);
        iv_kindergarten_close.setOnClickListener(this);
        b_search.setOnClickListener(this);
        b_add_friend.setOnClickListener(this);
        v_index_photo.setOnClickListener(this);
        b_photo_take.setOnClickListener(this);
        b_photo_select.setOnClickListener(this);

        Log.i("sssssssscurVersion", "111111111111111");

        // The version check runs every time the click wiring is done, alongside the log lines
        // around it.
        checkUpdate(this);

        Log.i("sssssssscurVersion", "111111111111112");

    }


    public void setting(View view) {
        getIntentCallBack().startActivityCommon(UserSettingActivity.class);
    }

    public void schoolMore(View view) {
        getIntentCallBack().startActivityCommon(SchoolNoticeActivity.class);
    }

    public void informationMore(View view) {
        getIntentCallBack().startActivityCommon(AllInformationActivity.class);
    }

    /**
     * Closes the search panel and brings back the v_back overlay; friend does the reverse.
     */
    public void close(View view) {
        l_search_back.setVisibility(View.GONE);
        v_back.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the text as entered. On success it clears both lists and refills them in the server's
     * order, mapping address to content, contact to title, name to subtitle and id to id. The bind
     * and click callbacks rely on this mapping. If the server returns zero schools, a toast is
     * shown and the list stays empty.
     */
    public void search(View view) {
        String content = et_search_text.getText().toString();

        NetworkUtil.getInstance().requestASyncDialogFg(
                new ProSchoolSearch("" + content), new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol pro) {
                        super.onEndWhileMainThread(pro);
                        ProSchoolSearch.ProSchoolSearchResp resp = (ProSchoolSearch.ProSchoolSearchResp) pro.resp;
                        if (resp.code == 0) {
                            List<ProSchoolSearch.SchoolItem> schools = resp.schools;
                            recyclerBeans.clear();
                            searchAdapter.clear();

                            for (ProSchoolSearch.SchoolItem school : schools) {
                                RecyclerBean recyclerBean = new RecyclerBean()
                                        .setContent(school.address)
                                        .setTitle(school.contact)
                                        .setSubTitle(school.name)
                                        .setId(school.id);
                                recyclerBeans.add(recyclerBean);
                                searchAdapter.addItem(recyclerBean);
                            }

                            if (schools.size() == 0) {
                                totast("搜索不到数据");
                            }
                        }
                    }
                }
        );
    }


    public void friend(View view) {
        v_back.setVisibility(View.GONE);
        l_search_back.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches by view id to the handler methods above. Ids without a case are ignored.
     */
    @Override
    public void WidgetClick(View view) {
        switch (view.getId()) {
            case R.id.v_index_photo:
                hideTake(view);
                break;
            case R.id.b_photo_take:
                take(view);
                break;
            case R.id.b_photo_select:
                select(view);
                break;
            case R.id.setting:
                setting(view);
                break;
            case R.id.b_add_friend:
                friend(view);
                break;
            case R.id.iv_kindergarten_close:
                close(view);
                break;
            case R.id.b_search:
                search(view);
                break;
            case R.id.tv_index_information_more:
                informationMore(view);
                break;
            case R.id.tv_index_school_more:
                schoolMore(view);
                break;
        }
    }

    public void hideTake(View view) {
        v_index_photo.setVisibility(View.GONE);
    }

    /**
     * Request codes used only to tell the two results apart in onActivityResult.
     */
    private final int TAKE_PICTURE = 279;

    public void take(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
    }

    private final int SELECT_PICTURE = 272;

    public void select(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_PICTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uriPath = data.getData();
                    String path = null;
                    // A URI with an authority, such as a media content URI, is resolved by
                    // querying its DATA column for a file path. A URI without one, such as a file
                    // URI, uses its path directly. If the query returns no row, path stays null.
                    if (!TextUtils.isEmpty(uriPath.getAuthority())) {
                        Cursor cursor = getContentResolver().query(uriPath, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        path = uriPath.getPath();
                    }

                    // The overlay is closed first. When the first fragment is visible the path
                    // goes out as a "takeIndex" broadcast; otherwise it is posted on the RxBus
                    // "selectImage" topic.
                    v_index_photo.setVisibility(View.GONE);
                    if (fragments.get(0).isVisible()) {
                        Intent intent = new Intent("takeIndex");
                        intent.putExtra("path", "" + path);
                        sendBroadcast(intent);
                    } else {
                        RxBus.get().post("selectImage", "" + path);
                    }

                    // Uploads the single file and uses the first server path it returns.
                    // Visibility is checked again when the upload completes, so it reflects the
                    // tab shown at that moment. Outside the first fragment the path becomes the
                    // user's logo; on it, the path becomes the student's photo field.
                    List<String> fileList = new ArrayList<String>();
                    fileList.add(path);
                    new ProImageUploadThread(fileList, this, new ProImageUploadThread.UploadCompleteCallback() {
                        @Override
                        public void onComplete(final List<String> serverFileList) {
                            String result = serverFileList.get(0);
                            if (!fragments.get(0).isVisible()) {
                                NetworkUtil.getInstance().requestASyncDialogFg(
                                        new ProUserLogoUpdate(User.getInstance().getUserId(), result, User.getInstance().getUsername()),
                                        new PostAdapter() {
                                            @Override
                                            public void onEndWhileMainThread(BaseProtocol pro) {
                                                super.onEndWhileMainThread(pro);
                                                ProUserLogoUpdate.ProUserLogoUpdateResp resp = (ProUserLogoUpdate.ProUserLogoUpdateResp) pro.resp;
                                                if (resp.code == 0) {

                                                }
                                            }
                                        }
                                );
                            } else {
                                NetworkUtil.getInstance().requestASyncDialogFg(
                                        new ProStudentModify(User.getInstance().getStudentId(),null, null, null, null, null, null, result, User.getInstance().getUserId()),
                                        new PostAdapter() {
                                            @Override
                                            public void onEndWhileMainThread(BaseProtocol pro) {
                                                super.onEndWhileMainThread(pro);
                                                ProStudentModify.ProStudentModifyResp resp = (ProStudentModify.ProStudentModifyResp) pro.resp;
                                                if (resp.code == 0) {

                                                }
                                            }
                                        }
                                );
                            }
                        }
                    }).start();
                }

            }
        } else if (requestCode == TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                // The camera returns its image as a bitmap in the "data" extra. The bitmap is
                // written as a JPEG at quality 80 to sdcard/cache/<current milliseconds>.jpg, and
                // that file is uploaded.
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                Date date = new Date();
                File file = new File("sdcard/cache/");
                // mkdir creates only the last directory of the path.
                if (!file.exists()) {
                    file.mkdir();
                }
                final File myCaptureFile = new File("sdcard/cache/" + date.getTime() + ".jpg");
                // The same visibility rule as the gallery branch decides the topic: "select" when
                // the first fragment is visible, otherwise "updateImage".
                if (fragments.get(0).isVisible()) {
                    RxBus.get().post("select", data.getExtras().get("data"));
                } else {
                    RxBus.get().post("updateImage", data.getExtras().get("data"));
                }
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();
                    List<String> fileList = new ArrayList<String>();
                    fileList.add(myCaptureFile.getAbsolutePath());
                    new ProImageUploadThread(fileList, this, new ProImageUploadThread.UploadCompleteCallback() {
                        @Override
                        public void onComplete(final List<String> serverFileList) {
                            String result = serverFileList.get(0);
                            // As in the gallery branch, the logo is updated outside the first
                            // fragment and the student record is updated on it.
                            if (!fragments.get(0).isVisible()) {
                                NetworkUtil.getInstance().requestASyncDialogFg(
                                        new ProUserLogoUpdate(User.getInstance().getUserId(), result, User.getInstance().getUsername()),
                                        new PostAdapter() {
                                            @Override
                                            public void onEndWhileMainThread(BaseProtocol pro) {
                                                super.onEndWhileMainThread(pro);

                                            }
                                        }
                                );
                            } else {
                                NetworkUtil.getInstance().requestASyncDialogFg(
                                        new ProStudentModify(User.getInstance().getStudentId(), null, null, null, null, null, null, result, User.getInstance().getUserId()),
                                        new PostAdapter() {
                                            @Override
                                            public void onEndWhileMainThread(BaseProtocol pro) {
                                                super.onEndWhileMainThread(pro);
                                                ProStudentModify.ProStudentModifyResp resp = (ProStudentModify.ProStudentModifyResp) pro.resp;
                                                if (resp.code == 0) {

                                                }
                                            }
                                        }
                                );
                            }
                        }
                    }).start();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        }

        // Runs after every result, whatever the request code and including cancelled picks, and
        // shows the current student id.
        Toast.makeText(getApplicationContext(),User.getInstance().getStudentId(),Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the "take" subscription. The instance is cleared only if it still points here,
        // so a newer MainActivity that has already replaced it keeps its handle.
        takeSubscription.unsubscribe();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only on a second press within 2000 ms. For example, a press at 10000 sets the
        // stamp; a press at 11500 exits because 12000 > 11500, while a press at 12500 shows the
        // toast again. The stamp is refreshed on every press, so each rejected press restarts the
        // window.
        if (firstTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(MainActivity.this, "再按一次退出金娃娃", Toast.LENGTH_SHORT).show();
        }
        firstTime = System.currentTimeMillis();
    }
}

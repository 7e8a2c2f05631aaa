/*
 * Shows one forum question, with its header (time, title and HTML body) and its paged answers, and
 * lets the user add an answer or share the question. initDataChild reads the "questionId" and
 * "title" extras, builds the share link, requests the question detail for the header and loads
 * answer page 1 through showPage. Answers are kept URL-encoded in mRecyclerBeans and the adapter,
 * appended in step, and decoded only when a row is bound; discuss encodes the typed text, posts it
 * and on success appends it the same way. Sharing downloads an image on a worker thread and builds
 * the share helper on the UI thread.
 */
package com.cyravo.kindergarten.model.grow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.HomeApplication;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProAnswerAdd;
import com.cyravo.kindergarten.protocol.parent.ProAnswerListList;
import com.cyravo.kindergarten.protocol.parent.ProQuestionDetail;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.utils.UmengShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionForumItemActivity extends TitleActivity{
    ImageView iv_forum_discuss;
    EditText et_forum_content; //评论内容
    RecyclerView rv_question_forum_item_recycler;
    private LinearLayoutManager linearLayoutManager;
    RecyclerAdapter mAdapter;
    private ArrayList<RecyclerBean> mRecyclerBeans;
    /**
     * Id of the opened question; sent with the detail, answer list and answer-add requests and put
     * into the share link.
     */
    private String questionId; //点击条目传过来的
    /**
     * title comes from the intent and is the share title; content is written only by the handler
     * below.
     */
    String title, content;
    private SwipeRefreshLayout srl_question_forum_list;
    /**
     * Highest answer page requested; no total is known, so scrolling keeps raising it.
     */
    private int page = 1;


    WebView wv_forum_item_first_content;
    String targeturl;

    @Override
    protected void initWidgetClickChild() {
        iv_title_right.setOnClickListener(this); //分享
        iv_forum_discuss.setOnClickListener(this);  //评价
        srl_question_forum_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists are cleared together, then pages 1 to page are all requested at once
                // without waiting for earlier replies: with page at 3 this issues showPage(1),
                // showPage(2) and showPage(3).
                mAdapter.clear();
                mRecyclerBeans.clear();
                for (int i=1 ; i<=page ; i++){
                    showPage(i);
                }
            }
        });

        //添加监听
        rv_question_forum_item_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Lets each arrival at the bottom trigger at most one request; it resets once the last
            // row leaves full view.
            boolean isShowTop = false ;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当滑动到底后会去做分页数据的请求 并给 开关赋值 控制避免多次请求数据
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == mRecyclerBeans.size() - 1) {
                    // There is no upper bound: an empty page adds no rows, so the last row stays
                    // at the bottom and the next scroll back to it requests one page further.
                    if(!isShowTop) {//设置开关，启动true
                        page ++;
                        showPage(page);
                    }
                    isShowTop = true ;
                }
                else {
                    isShowTop = false ;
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
        switch (view.getId()) {
            case R.id.iv_forum_discuss:
                // discuss reads the text before the field is cleared on the next line; swapping
                // them would find the text empty, show the toast and send nothing.
                discuss(view);
                et_forum_content.setText("");
                break;
            case R.id.iv_title_right:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread because of the network call; if the response
                        // does not decode to an image, returnBitmap supplies the logo.
                        bitmap = returnBitmap("http://203.0.113.10:8080/kindergarten/uploads/");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UmengShareUtils umengShareUtils = new UmengShareUtils(QuestionForumItemActivity.this, title, "成长论坛",  bitmap, targeturl);
                                umengShareUtils.share();
                            }
                        });
                    }
                }).start();

                break;
        }
    }
    @Override
    protected void initDataChild() {
        iv_forum_discuss = (ImageView) findViewById(R.id.iv_forum_discuss);
        et_forum_content = (EditText) findViewById(R.id.et_forum_content);
        rv_question_forum_item_recycler = (RecyclerView) findViewById(R.id.rv_question_forum_item_recycler);
        srl_question_forum_list = (SwipeRefreshLayout) findViewById(R.id.srl_question_forum_list);
        questionId = getIntent().getStringExtra("questionId");

        title =  getIntent().getStringExtra("title");
        // The share link depends only on the question id, so it is ready before any reply.
        targeturl = "http://www.app-portal.example/soldiery/qustion.htm?questionid="+questionId;
        final TextView tv_forum_item_first_time = (TextView) findViewById(R.id.tv_forum_item_first_time);
        final TextView tv_forum_item_first_title = (TextView) findViewById(R.id.tv_forum_item_first_title);
        wv_forum_item_first_content = (WebView) findViewById(R.id.wv_forum_item_first_content);

        WebView webView=new WebView(HomeApplication.getInstance());
        WebSettings settings= wv_forum_item_first_content.getSettings();
        settings.setJavaScriptEnabled(true);
        //h5缩放问题
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        //获取 相对应的数据
        NetworkUtil.getInstance().requestASyncDialogFg(new ProQuestionDetail("" + questionId), new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProQuestionDetail.ProQuestionDetailResp resp = (ProQuestionDetail.ProQuestionDetailResp) pro.resp;
                srl_question_forum_list.setRefreshing(false);
                if (resp.code == 0) {
                    // lasttime is turned into a string and formatted by DateUtil.getDateY, a
                    // different formatter from the one the answer rows use.
                    tv_forum_item_first_time.setText(DateUtil.getDateY("" + resp.lasttime));
                    tv_forum_item_first_title.setText(resp.title);
                    wv_forum_item_first_content.loadDataWithBaseURL(null, resp.content, "text/html", "utf-8", null);

                }
            }
        });
        mRecyclerBeans = new ArrayList<>();
        mAdapter = new RecyclerAdapter() {
            private static final int FIRSTPOSITION = 0x111; //评论 第一个位置

            @Override
            protected void onBindData(RecyclerViewHolder holder, int position, Object item) {

                // Rows index mRecyclerBeans by position, so it must hold the same items in the
                // same order as the adapter.
                RecyclerBean recyclerBean = mRecyclerBeans.get((position));
                Date date = new Date(Long.parseLong(recyclerBean.getLastTime()));
                TextView tv_forum_item_next_time = (TextView) holder.findViewById(R.id.tv_forum_item_next_time);
                TextView tv_forum_item_next_content = (TextView) holder.findViewById(R.id.tv_forum_item_next_content);
                tv_forum_item_next_time.setText(DateUtil.getDate(recyclerBean.getLastTime()));

                String content = "";
                try {
                    // Both server answers and locally added ones are stored URL-encoded; decoding
                    // turns "a+b" back into "a b". If decoding throws, the row shows empty text.
                    content = URLDecoder.decode(recyclerBean.getContent(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                tv_forum_item_next_content.setText(content);
            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.question_forum_item_next;
            }
        };
        showPage(page);

        rv_question_forum_item_recycler.setAdapter(mAdapter);
    }

    /**
     * Requests one page of answers and appends its rows; the parameter page shadows the field.
     */
    private void showPage(final int page) {
        // For page 1 the spinner is stopped when the request is sent, not when its reply lands.
        if (page == 1) { //第一页时停止刷新
            srl_question_forum_list.setRefreshing(false);
        }
        NetworkUtil.getInstance().requestASyncDialogFg(new ProAnswerListList("" + questionId, "" + page), new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProAnswerListList.ProAnswerListListResp resp = (ProAnswerListList.ProAnswerListListResp) pro.resp;
                Log.i("json", "code:" + resp.code);
                if (resp.code == 0) {
                    // The reply's answers are appended in reply order; a null list appends
                    // nothing.
                    List<ProAnswerListList.QuestionInfo> proQuestionLists = resp.questions;
                    Log.i("json", "" + proQuestionLists);
                    if (proQuestionLists != null) {
                        for (ProAnswerListList.QuestionInfo questionInfo : proQuestionLists) {
                            Log.i("json", "" + questionInfo.content);
                            RecyclerBean recyclerBean = new RecyclerBean().
                                    setContent(questionInfo.content).
                                    setLastTime("" + questionInfo.lasttime);

                            mRecyclerBeans.add(recyclerBean);
                            mAdapter.addItem(recyclerBean);
                        }
                    }
                }
            }
        });
    }
    @Override
    protected void initWidgetChild() {
        setTopBar_title("成长论坛");
        image();
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_question_forum_item_recycler.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        setContentView(R.layout.activity_question_forum_item);
    }
    private static final int UPDATE = 0;
    /**
     * Created with no Looper, so it handles messages on the thread that builds the activity, the
     * main thread; an UPDATE message stores its "content" bundle value in the content field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE) {
                Bundle b = msg.getData();
                content = b.getString("content");
            }
            super.handleMessage(msg);
        }
    };
    //发表评论
    public void discuss(View view) {
        // This local shadows the content field.
        final String content = et_forum_content.getText().toString();
        try {
            // Encoded before the emptiness check and kept in the field so the reply callback can
            // append the same text; for example "a b" becomes "a+b".
            emocontent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty answer shows a toast and sends nothing.
        if (TextUtils.isEmpty(content)) {
            totast("评论不能为空");
        } else {
            NetworkUtil.getInstance().requestASyncDialogFg(new ProAnswerAdd(questionId, "" + emocontent, "" + User.getInstance().getUserId()), new PostAdapter() {

                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProAnswerAdd.ProAnswerAddResp resp = (ProAnswerAdd.ProAnswerAddResp) pro.resp;
                    if (resp.code == 0) {
                        totast("发送成功");
                        // The local row uses the device clock in milliseconds and the encoded
                        // text, so binding decodes it like a server answer.
                        RecyclerBean recyclerBean = new RecyclerBean().
                                setLastTime("" + new Date().getTime()).
                                setContent(emocontent);
                        mRecyclerBeans.add(recyclerBean);
                        mAdapter.addItem(recyclerBean);
                    }
                }
            });
        }
    }

    Bitmap bitmap;
    String emocontent = "" ;
    /**
     * Downloads and decodes the image at url into the bitmap field and returns it; exceptions are
     * printed and swallowed, and if nothing was decoded the bundled logo is used.
     */
    private Bitmap returnBitmap(String url) {
        URL imageUrl = null;
        HttpURLConnection con = null;
        try {
            imageUrl = new URL(url);
            con = (HttpURLConnection) imageUrl.openConnection();
            con.connect();
            bitmap = BitmapFactory.decodeStream(con.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.disconnect();
        }
        if(bitmap == null){
            bitmap =BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo_main);
        }
        return bitmap;
    }
}

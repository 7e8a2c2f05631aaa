/*
 * Shows the HTML detail of one course item (type "1") or homework item (type "2") in a WebView,
 * using the id from the "homecouseid" extra. initDataChild configures the WebView and sends
 * ProCoursekDetial or ProHomeworkDetail with that id. On a reply with code 0 it loads the returned
 * detail as UTF-8 HTML. initWidgetChild reads the same extras again and sets the title.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProCoursekDetial;
import com.cyravo.kindergarten.protocol.parent.ProHomeworkDetail;

public class NotificationAnnouncementItemActivity extends TitleActivity {
    WebView show_wv;
    String home_couse_id,tv_detail;
    String type;
    @Override
    protected void initWidgetClickChild() {
    }

    @Override
    protected void widgetClickChild(View v) {

    }

	@Override
    protected void initDataChild() {
        show_wv = (WebView) findViewById(R.id.webView_notification);
        getIntent().getStringExtra("title");
        getIntent().getStringExtra("username");

        home_couse_id = getIntent().getStringExtra("homecouseid");
        type = getIntent().getStringExtra("type");
        String lastTime = getIntent().getStringExtra("lasttime");
        DateUtil.getDate(lastTime);
        WebSettings webSettings = show_wv.getSettings();
        // JavaScript is on so scripts in the returned HTML run; zoom and its controls are off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // The two checks exclude each other by value; a type other than "1" or "2" sends no
        // request and the WebView stays empty.
        if("1".equals(type)){
            NetworkUtil.getInstance().requestASyncDialogFg(new ProCoursekDetial(home_couse_id), new PostAdapter() {
                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProCoursekDetial.ProCoursekDetialResp courseResp = (ProCoursekDetial.ProCoursekDetialResp) pro.resp;
                    if (courseResp.code == 0) {
						// With a null base URL the content is loaded as about:blank, so relative
						// links in the detail have nothing to resolve against.
						show_wv.loadDataWithBaseURL(null,
								courseResp.detail, "text/html",
								"utf-8", null);
                    }
                }
            });
        }
        if("2".equals(type)){
            NetworkUtil.getInstance().requestASyncDialogFg(new ProHomeworkDetail(home_couse_id), new PostAdapter() {
                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProHomeworkDetail.ProHomeworkDetailResp detailResp = (ProHomeworkDetail.ProHomeworkDetailResp) pro.resp;
                    // A nonzero code leaves the WebView unchanged.
                    if (detailResp.code == 0) {
						show_wv.loadDataWithBaseURL(null,
								detailResp.detail, "text/html",
								"utf-8", null);
                    }
                }
            });
        }

    }

    @Override
    protected void initWidgetChild() {
        home_couse_id = getIntent().getStringExtra("homecouseid");
        type = getIntent().getStringExtra("type");
        // Any type but "1", a missing one included, gets the homework title.
        if("1".equals(type)){
            setTopBar_title("课程表");
        }else{
            setTopBar_title("班级作业");
        }
    }

    /**
     * Loads the tv_detail field as UTF-8 HTML, with no base URL, into the WebView of the activity
     * passed in.
     */
    private void doProNoticeDetail(String home_couse_id,NotificationAnnouncementItemActivity context) {
        context.show_wv.loadDataWithBaseURL(null, tv_detail, "text/html", "utf-8", null);
    }


    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        setContentView(R.layout.activity_notificationannouncement_tem);
    }
}

/*
 * Shows one school notice. initWidgetChild reads "noticeId" from the launching intent and requests
 * ProNoticeDetail through NetworkUtil. On the main-thread callback, a response code of 0 fills in
 * the title, the formatted time and the detail as HTML. The layout is set in onRoot, and the three
 * text views are found in initDataChild.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.HomeApplication;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.teacher.ProNoticeDetail;

import java.util.Date;

public class SchoolAdviceActivity extends TitleActivity {

    @Override
    protected void initWidgetClickChild() {

    }

    TextView tv_advice_title, tv_advice_time, tv_advice_detail;


    @Override
    protected void widgetClickChild(View v) {

    }

    @Override
    protected void initDataChild() {

        tv_advice_title = (TextView) findViewById(R.id.tv_advice_title);
        tv_advice_time = (TextView) findViewById(R.id.tv_advice_time);
        tv_advice_detail = (TextView) findViewById(R.id.tv_advice_detail);

    }

    String noticeId = "";

    @Override
    protected void initWidgetChild() {

        noticeId = getIntent().getStringExtra("noticeId");

        NetworkUtil.getInstance().requestASyncDialogFg(new ProNoticeDetail(noticeId), new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProNoticeDetail.ProNoticeDetailResp resp = (ProNoticeDetail.ProNoticeDetailResp) pro.resp;
                // Any non-zero code leaves the three text views unchanged.
                if (resp.code == 0) {
                    tv_advice_title.setText(resp.title);
                    // lasttime is turned into a string and parsed as a long, which Date reads as
                    // milliseconds since the epoch. datetimeSdf then formats it for display.
                    Date date = new Date(Long.parseLong(resp.lasttime + ""));
                    tv_advice_time.setText(HomeApplication.datetimeSdf.format(date));
                    // The detail text is rendered from HTML markup rather than shown as plain
                    // text.
                    tv_advice_detail.setText(Html.fromHtml(resp.detail));

                }
            }
        });

    }

    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        setContentView(R.layout.activity_school_advice);
    }

}

/*
 * Shows a notice screen whose top bar reads noticeTitle, or "公告" when that title is null or empty;
 * onRoot sets the layout and the other three TitleActivity hooks do nothing.
 */
package com.cyravo.kindergarten.model.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;

public class NoticeDetailActivity extends TitleActivity {

    String noticeId="";
    @Override
    protected void initWidgetClickChild() {
        
    }

    @Override
    protected void widgetClickChild(View view) {
        
    }

    @Override
    protected void initDataChild() {
        
    }

    String noticeTitle;

    @Override
    protected void initWidgetChild() {
        // TextUtils.isEmpty treats null as empty, so an unset noticeTitle also falls back to the
        // default title.
        setTopBar_title(TextUtils.isEmpty(noticeTitle)?"公告":noticeTitle);
    }

    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        setContentView(R.layout.activity_school_announcement_item);
    }
}

/*
 * Entry screen for the baby diary in the growth section: a back image closes it, and two panels
 * open either the photo note list or the video diary list. Views are bound in initView, then
 * initListener points all three at the single onClick switch.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;

/**
 * 成长  宝宝日记的主界面
 */
public class BabyDiaryListActivity extends MyBaseActivity implements View.OnClickListener {
    ImageView imageView_back_note;
    LinearLayout linearLayout_pic;
    LinearLayout linearlayout_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so findViewById can find these views.
        setContentView(R.layout.babydiarylist);
        initView();
        initListener();
    }

    private void initListener() {
        imageView_back_note.setOnClickListener(this);
        linearLayout_pic.setOnClickListener(this);
        linearlayout_video.setOnClickListener(this);
    }

    private void initView() {
        imageView_back_note = (ImageView) findViewById(R.id.imageView_back_note);
        // The field linearLayout_pic is bound to the view whose id is linearlayout_pic; the
        // onClick case below uses that same id.
        linearLayout_pic = (LinearLayout) findViewById(R.id.linearlayout_pic);
        linearlayout_video = (LinearLayout) findViewById(R.id.linearlayout_video);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back_note:
                finish();
                break;
            case R.id.linearlayout_pic:
                // This activity is not finished, so Back from either list returns to this menu.
                Intent picIntent = new Intent(this, BabyNoteListActivity.class);
                startActivity(picIntent);
                break;
            case R.id.linearlayout_video:
                Intent videoIntent = new Intent(this, VideoBabyDiaryActivity.class);
                startActivity(videoIntent);
                break;
        }

    }
}

/*
 * Shows the mail layout in portrait; its only behaviour is a back image that closes the activity.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;

/**
 * 邮箱
 */
public class EmailActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Back image, wired to this activity's onClick.
     */
    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_email);
        img_back = (ImageView) findViewById(R.id.imageView_email_back);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_email_back:
                // Only the back image's id is handled; other ids do nothing.
                finish();
                break;
        }
    }
}

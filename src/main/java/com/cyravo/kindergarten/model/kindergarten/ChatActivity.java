/*
 * Shows the chat layout in portrait; its only behaviour is a back image that closes the activity.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;

/**
 * 聊天
 */
public class ChatActivity extends MyBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_chat);
        // The back image is the only view wired to a listener.
        ImageView img_back = (ImageView) findViewById(R.id.imageView_chat_back);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Other ids fall through and do nothing.
            case R.id.imageView_chat_back:
                finish();
                break;
        }
    }
}

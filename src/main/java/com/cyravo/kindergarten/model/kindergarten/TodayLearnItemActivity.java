/*
 * Shows the activity_today_learn_item layout under the shared title bar, with every TitleActivity
 * hook left empty, so the screen loads no data and handles no clicks.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.os.Bundle;
import android.view.View;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;

public class TodayLearnItemActivity extends TitleActivity {

    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        setContentView(R.layout.activity_today_learn_item);
    }

    @Override
    protected void initWidgetClickChild() {

    }

    @Override
    protected void widgetClickChild(View v) {

    }

    @Override
    protected void initDataChild() {

    }

    @Override
    protected void initWidgetChild() {

    }
}

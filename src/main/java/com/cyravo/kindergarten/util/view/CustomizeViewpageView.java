/*
 * A plain ViewPager subclass with the two standard constructors, for use from code and from XML
 * layouts; it changes no behaviour.
 */
package com.cyravo.kindergarten.util.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the news banner.
 */
public class CustomizeViewpageView extends ViewPager {

    public CustomizeViewpageView(Context context) {
        super(context);
    }

    public CustomizeViewpageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

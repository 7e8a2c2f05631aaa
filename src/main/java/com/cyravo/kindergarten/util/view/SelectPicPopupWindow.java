/*
 * Inflates popup_select_pic, wires its three text views to one shared click listener and shows
 * them as a full-width popup as tall as its content. The three views are public fields, so callers
 * can reach them.
 */
package com.cyravo.kindergarten.util.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyravo.kindergarten.R;

/**
 * Bottom sheet with three choices (share, delete, cancel by default); each tap goes to the given
 * listener, which tells them apart by view id.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public TextView tv_video_babydiary_share;
    public TextView tv_video_babydiary_delete;
    public TextView tv_video_babydiary_cancle;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with no parent because the popup window holds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null);
        tv_video_babydiary_share = (TextView) view.findViewById(R.id.tv_video_babydiary_share);
        tv_video_babydiary_delete = (TextView) view.findViewById(R.id.tv_video_babydiary_delete);
        tv_video_babydiary_cancle = (TextView) view.findViewById(R.id.tv_video_babydiary_cancle);
        tv_video_babydiary_share.setOnClickListener(itemsOnClick);
        tv_video_babydiary_delete.setOnClickListener(itemsOnClick);
        tv_video_babydiary_cancle.setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with a background drawable, let Back and taps
        // outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Colour 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}

/*
 * Supplies a ViewPager with a new ImageView for each page, loaded by Picasso from imageUrls and
 * removed again in destroyItem. The very large page count lets the user keep swiping in one
 * direction. A tap builds an intent for InformationItemActivity with the bean's id, title and
 * image and type "2".
 */
package com.cyravo.kindergarten.util.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyravo.kindergarten.model.information.InformationItemActivity;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping banner: page n shows image n % size, and tapping it opens that news article as the
 * news list does. Image i belongs to beans.get(i).
 */
public class FindViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> imageUrls;
    private final ArrayList<RecyclerBean> beans;

    /** The last argument is not used; callers pass null. */
    public FindViewPagerAdapter(Context context, List<String> imageUrls, ArrayList<RecyclerBean> beans, Object unused) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // With no images there are zero pages, which also keeps instantiateItem from taking a
        // modulo by zero.
        return imageUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 images, page 7 shows image 1; index is final so the click listener can capture
        // it.
        final int index = position % imageUrls.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(imageUrls.get(index)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // beans needs at least as many entries as imageUrls, because the same index picks
                // both.
                RecyclerBean bean = beans.get(index);
                Intent intent = new Intent(context, InformationItemActivity.class);
                intent.putExtra("noticeId", bean.getId() + "");
                intent.putExtra("noticeTitle", bean.getTitle());
                intent.putExtra("imgpath", bean.getImage());
                intent.putExtra("type", "2");
                context.startActivity(intent);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

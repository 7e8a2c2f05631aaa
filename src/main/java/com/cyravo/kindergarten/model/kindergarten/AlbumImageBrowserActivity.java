/*
 * Pages through album photos in a ViewPager. The "list" extra gives the file names, each page is
 * an ImageView that Picasso fills from the uploads folder, and the "content" extra is shown as the
 * album text.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Swipes through the photos of an album, starting at the "pos" extra, with the album text below.
 */
public class AlbumImageBrowserActivity extends MyBaseActivity {

	ViewPager vp_album_image;
	TextView tv_album_content;
	ArrayList<String> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_image_browser);
		vp_album_image = (ViewPager) findViewById(R.id.vp_album_image);
		tv_album_content = (TextView) findViewById(R.id.tv_album_content);
		list = getIntent().getStringArrayListExtra("list");
		// A missing extra becomes an empty list, so getCount returns 0 instead of failing.
		if (list == null) {
			list = new ArrayList<String>();
		}
		tv_album_content.setText(getIntent().getStringExtra("content"));
		vp_album_image.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so the key and the
				// view are compared by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(AlbumImageBrowserActivity.this);
				Picasso.with(getApplicationContext()).load("http://203.0.113.10:8080/kindergarten/uploads/" + list.get(position)).into(iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Called after setAdapter so the pager has pages to select. ViewPager clamps a "pos"
		// beyond the last photo to the last page, and the default 0 shows the first.
		vp_album_image.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}
}

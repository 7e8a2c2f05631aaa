/*
 * Shows a list of days, each row holding a grid of photo cells built from the matching inner list
 * of lists. Each row has a hidden panel that a caller opens and closes through changeImageVisable
 * by passing the tapped row view and its position. The adapter remembers that view, the position
 * and the resulting visibility, so getView can put the open state back when rows are rebound.
 * Opening a new row first closes the row remembered before. days and lists are read by the same
 * index, so lists needs at least as many entries as days.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.util.bean.RecyclerBean;

import java.util.List;

public class PhotoDayListAdapter extends BaseAdapter {

	Context context;

	List<String> days;

	/**
	 * Scratch holder shared by getView, the grid adapter's getView and changeImageVisable; each
	 * assigns it before use, so it carries nothing between calls.
	 */
	Holder holder;

	/**
	 * Row view from the latest changeImageVisable call; its tag is read to close that row when a
	 * different row is tapped.
	 */
	private View mLastView;

	/**
	 * Starts at 0, which equals View.VISIBLE, but mLastPosition starts at -1, so no row matches
	 * until a tap sets both.
	 */
	private int mLastVisibility;
	/**
	 * Photo groups per day, indexed like days; each inner list feeds one row's grid.
	 */
	List<List<RecyclerBean>> lists;

	/** 上一个选中的索引 */

	private int mLastPosition = -1;

	/**
	 * Replaced on every getView call, so it refers to the grid of the row bound most recently.
	 */
	GridPhotoAdapter gridAdapter;

	/**
	 * The lists are stored by reference, so entries the caller adds later show up after
	 * notifyDataSetChanged.
	 */
	public PhotoDayListAdapter(Context context, List<String> days, List<List<RecyclerBean>> lists) {
		this.context = context;
		this.days = days;
		this.lists = lists;
	}

	/**
	 * Row holders fill day, gridView_photo, iv_more, rel_view and hint_view; grid cell holders
	 * fill only count and img.
	 */
	class Holder {

		TextView day, count;
		ImageView img, iv_more;
		GridView gridView_photo;
		View rel_view;
		View hint_view;


	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new grid adapter is built for every bind, recycled rows included, so a reused grid
		// never keeps another day's photos.
		gridAdapter = new GridPhotoAdapter(lists.get(position));
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_daylist_item, null);

			holder.day = (TextView) convertView.findViewById(R.id.tv_photo_day);
			holder.hint_view=convertView.findViewById(R.id.layout_photo_day);
			holder.gridView_photo = (GridView) convertView.findViewById(R.id.gridView_photo_day);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_photo_day);
			holder.rel_view = convertView.findViewById(R.id.rel_day);
			// changeImageVisable later reads this tag back from the tapped row view.
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		// A ColorDrawable of 0 is transparent, so grid cells show no pressed highlight.
		holder.gridView_photo.setSelector(new ColorDrawable(0));
		// The expanded state is applied again on every bind because convertView may be a recycled
		// row that was expanded for another position. The last row tapped stays collapsed if that
		// tap collapsed it.
		if(mLastPosition==position && mLastVisibility==View.VISIBLE){
			holder.hint_view.setVisibility(View.VISIBLE);
			holder.iv_more.setImageResource(R.drawable.icon_down);
		}else{
			holder.hint_view.setVisibility(View.GONE);
			holder.iv_more.setImageResource(R.drawable.icon_more);
		}
		holder.gridView_photo.setAdapter(gridAdapter);
		holder.day.setText(days.get(position));
		holder.gridView_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		return convertView;
	}

	/**
	 * Adapter for one day's grid, with one cell per item showing that item's count and image.
	 */
	class GridPhotoAdapter extends BaseAdapter {
		List<RecyclerBean> recyclerBeans;

		public GridPhotoAdapter(List<RecyclerBean> recyclerBeans) {
			super();
			this.recyclerBeans = recyclerBeans;
		}

		@Override
		public int getCount() {
			return recyclerBeans.size();
		}

		@Override
		public Object getItem(int position) {

			return recyclerBeans.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
				holder.count = (TextView) convertView.findViewById(R.id.textView_grid_item);
				holder.img = (ImageView) convertView.findViewById(R.id.imageView_listitem);
				convertView.setTag(holder);
			} else {
				holder =(Holder)convertView.getTag();
			}
			// The count is shown as a number followed by a unit suffix.
			holder.count.setText(recyclerBeans.get(position).getCount() + "张");
			// The image loader fetches the file named by the item's image value from the server's
			// uploads folder and sets it on the cell asynchronously.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/kindergarten/uploads/"
					+ recyclerBeans.get(position).getImage(), holder.img);
			return convertView;
		}

	}

	/**
	 * Example: a tap on row 2 opens it and sets mLastVisibility to VISIBLE. A tap on row 5 then
	 * closes row 2's remembered view, opens row 5 and makes it the remembered row. Another tap on
	 * row 5 skips the first block because the position is the same, closes row 5 and leaves
	 * mLastVisibility at GONE.
	 */
	public void changeImageVisable(View view, int position) {

		// 点击新的, 就关闭之前的.
		if (mLastView != null && mLastPosition != position) {

			holder = (Holder) mLastView.getTag();
			switch (holder.hint_view.getVisibility()) {
			case View.VISIBLE:
				holder.hint_view.setVisibility(View.GONE);
				mLastVisibility = View.GONE;
				holder.iv_more.setImageResource(R.drawable.icon_more);
				break;
			default:
				break;
			}

		}
		// Position and view are recorded before the toggle below, so the visibility that getView
		// checks belongs to this row.
		mLastPosition = position;
		mLastView = view;

		holder = (Holder) view.getTag();
		Log.e("position",position+"");
		Log.e("mLastPosition-",mLastPosition+"");
		// A visibility other than VISIBLE or GONE, such as INVISIBLE, matches no case and leaves
		// the panel and mLastVisibility unchanged.
		switch (holder.hint_view.getVisibility()) {
		case View.VISIBLE:
			holder.hint_view.setVisibility(View.GONE);
			mLastVisibility = View.GONE;
			holder.iv_more.setImageResource(R.drawable.icon_more);
			break;
		case View.GONE:
			holder.hint_view.setVisibility(View.VISIBLE);
			mLastVisibility = View.VISIBLE;
			holder.iv_more.setImageResource(R.drawable.icon_down);
			break;
		}
	}

}

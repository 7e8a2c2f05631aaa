/*
 * Shows one row per day of a weekly recipe with the weekday and the date, and a hidden panel with
 * that day's meals, each as a picture, title and content. week_list, date_list and lists are read
 * at the same position, and getCount follows lists, so the other two need at least as many
 * entries. The caller passes each tap to changeImageVisable, which closes the row opened before,
 * toggles the tapped one and records its position and visibility, so getView can draw the open row
 * again after recycling. An open row gets a highlight background and a down arrow. Tapping a meal
 * picture opens a full-screen viewer for it.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.view.ImageListView;

import java.util.List;

public class RacipeDayAdapter extends BaseAdapter {

	Context context;

	 /**
	  * Scratch holder reused by getView, the meal adapter and changeImageVisable; each assigns it
	  * before reading it.
	  */
	 Holder holder;
	
	/**
	 * Meals per day, one inner list per row; the row count comes from this list.
	 */
	List<List<RecyclerBean>> lists;

	private View mLastView;

	/**
	 * Starts at 0, which equals View.VISIBLE, and is only read for the row at mLastPosition.
	 */
	private int mLastVisibility;

	/** 上一个选中的索引 */

	int mLastPosition;

	/**
	 * Weekday labels and dates per row, read at the same index as lists.
	 */
	List<String> week_list,date_list;

	/**
	 * Meal adapter of the row bound most recently, replaced on every getView call; the activity
	 * calls notifyDataSetChanged on it when it switches week.
	 */
	MealListAdapter meal_adapter;
	
	
	/**
	 * Row holders fill the week, day, arrow, layout, panel and meal list fields; meal item holders
	 * fill only iv_meal, tv_meal and tv_food.
	 */
	class Holder {
		
		TextView tv_week, tv_day,  tv_meal, tv_food;

		ImageView iv_more, iv_meal;

		ImageListView meal_list;

		View hint;
		
		RelativeLayout relativeLayout,rel_meal;
	}

	public RacipeDayAdapter(Context context, List<String> week_list, List<String> date_list,List<List<RecyclerBean>> lists) {
		super();
		this.context = context;
		this.week_list = week_list;
		this.date_list = date_list;
		this.lists = lists;
		// -1 matches no position, so every row starts collapsed.
		mLastPosition=-1;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new meal adapter per bind keeps a recycled row from showing another day's meals.
		meal_adapter = new MealListAdapter(lists.get(position));
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_racipeday, null);

			holder.tv_week = (TextView) convertView.findViewById(R.id.tv_racipe_week); // 周几
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_racipe_day); // 日期
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_racipe_more); // 下拉箭头
			holder.relativeLayout= (RelativeLayout) convertView.findViewById(R.id.rel_layout);
			holder.hint = convertView.findViewById(R.id.item_layout); // 用于点击后显示的隐藏布局

			holder.meal_list = (ImageListView) convertView.findViewById(R.id.listView_meal);
			// A transparent selector removes the pressed highlight, and setFocusable(false) keeps
			// the inner list from taking focus away from its row.
			holder.meal_list.setSelector(new ColorDrawable(0));
			holder.meal_list.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder =(Holder)convertView.getTag();
		}
		
		
		// Only the remembered row gets its last visibility back. Every other row, recycled views
		// included, is reset to collapsed. Background and arrow follow the state.
		if (mLastPosition == position) {
			holder.hint.setVisibility(mLastVisibility);
		}else{
			holder.hint.setVisibility(View.GONE);
		}
		boolean open = holder.hint.getVisibility() == View.VISIBLE;
		holder.relativeLayout.setBackgroundColor(Color.parseColor(open ? "#FED327" : "#ffffff"));
		holder.iv_more.setImageResource(open ? R.drawable.icon_down : R.drawable.icon_more);
		
		
		holder.meal_list.setAdapter(meal_adapter);
		holder.tv_week.setText(week_list.get(position));
		holder.tv_day.setText(date_list.get(position));
		
		
		return convertView;

	}

	/**
	 * Adapter for one day's meal list, one item per RecyclerBean.
	 */
	class MealListAdapter extends BaseAdapter {

		List<RecyclerBean> recyclerBeans;
		public MealListAdapter(List<RecyclerBean> recyclerBeans) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.meal_list_item, null);

				holder.iv_meal = (ImageView) convertView.findViewById(R.id.iv_meal);
				holder.tv_meal = (TextView) convertView.findViewById(R.id.tv_meal);
				holder.tv_food = (TextView) convertView.findViewById(R.id.tv_food);
				convertView.setTag(holder);
			} else {
				holder =(Holder)convertView.getTag();
			}
			// getImage() is called with no null check, so it has to return a non-null value. An
			// empty value shows the bundled meal picture instead of starting a download.
			if(!recyclerBeans.get(position).getImage().equals("")){
				// Glide loads the named file from the server's uploads folder into iv_meal
				// asynchronously.
				Glide.with(context).load("http://203.0.113.20:8080/kindergarten/uploads/"+recyclerBeans.get(position).getImage()).into(holder.iv_meal);
			}else{
				holder.iv_meal.setImageResource(R.drawable.meal);
			}

			// The listener is set again on every bind, so a recycled item view opens the image of
			// the position it now shows.
			holder.iv_meal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RacipeImageBrowserActivity.class);
					// Only the file name is passed on; the viewer builds the full path itself and
					// shows the bundled picture for an empty value.
					intent.putExtra("ImgPath", recyclerBeans.get(position).getImage());
					 context.startActivity(intent);
				}
			});
			holder.tv_meal.setText(recyclerBeans.get(position).getTitle());
			holder.tv_food.setText(recyclerBeans.get(position).getContent());
			return convertView;

		}

	}

	/**
	 * Example: a tap on row 0 opens it with the highlight. A tap on row 3 then sets row 0 to GONE
	 * with a white background, opens row 3 with the highlight and a down arrow, and sets
	 * mLastPosition to 3 and mLastVisibility to VISIBLE.
	 */
	public void changeImageVisable(View view, int position) {
		// 点击新的, 就关闭之前的.
		if (mLastView != null && mLastPosition != position) {

			holder = (Holder) mLastView.getTag();
			switch (holder.hint.getVisibility()) {
			case View.VISIBLE:
				holder.hint.setVisibility(View.GONE);
				mLastVisibility = View.GONE;
				holder.relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.iv_more.setImageResource(R.drawable.icon_more);
				break;
			default:
				break;
			}

		}
		mLastPosition = position;
		mLastView = view;

		holder = (Holder) view.getTag();
		Log.e("view",holder.hint.getVisibility()+"");
		Log.e("pisition",position+"");
		// Only VISIBLE and GONE are handled. With any other visibility the row is still recorded
		// as the last row, but nothing about it changes.
		switch (holder.hint.getVisibility()) {
		case View.VISIBLE:
			holder.hint.setVisibility(View.GONE);
			mLastVisibility = View.GONE;
			holder.iv_more.setImageResource(R.drawable.icon_more);
			holder.relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case View.GONE:
			holder.hint.setVisibility(View.VISIBLE);
			mLastVisibility = View.VISIBLE;
			holder.iv_more.setImageResource(R.drawable.icon_down);
			holder.relativeLayout.setBackgroundColor(Color.parseColor("#FED327"));
			break;
		}
		
	}
}

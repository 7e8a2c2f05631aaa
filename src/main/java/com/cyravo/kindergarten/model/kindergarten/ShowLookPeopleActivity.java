/*
 * Shows the people passed in the intent extra "user_list" as a list of names inside a
 * swipe-refresh layout. onCreate finds the views first, then sets the listeners, then builds the
 * adapter, since the later steps use the fields the first one sets. The inner adapter reads each
 * list element's string form and cuts a name out of it. Pulling down reloads nothing; it only
 * hides the spinner after two seconds, and the back image closes the screen.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;

import java.util.List;

public class ShowLookPeopleActivity extends MyBaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	SwipeRefreshLayout refreshLayout;
	ListView lv_lookpeople;
	LookPeopleAdapter lookPeopleAdapter;
	ImageView back;
	List user_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookpeople);
		// Must come before initListener and initdata, which call methods on the views found here.
		initView();
		initListener();
		initdata();
	}

	private void initListener() {
		refreshLayout.setOnRefreshListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_lookpeople_list);
		lv_lookpeople = (ListView) findViewById(R.id.listview_lookpeople);
		back=(ImageView) findViewById(R.id.tv_img_cancel);
	}

	private void initdata() {
		// The extra must be present, because the adapter's getCount calls size() on this list.
		user_list = (List) getIntent().getSerializableExtra("user_list");

		lookPeopleAdapter = new LookPeopleAdapter(user_list);
		lv_lookpeople.setAdapter(lookPeopleAdapter);

		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		refreshLayout.setDistanceToTriggerSync(200);// 设置手指在屏幕下拉多少距离会触发下拉刷新
		refreshLayout.setSize(SwipeRefreshLayout.LARGE);// 设置下拉刷新显示的大小，分别有两个值，
		
	}

	@Override
	public void onRefresh() {
		// No data is reloaded; the spinner is simply stopped 2000 ms after the pull.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		}, 2000);
	}

	/**
	 * Keeps a row's two child views and is stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		ImageView iv_lookpeople_pic;
		TextView tv_lookpeople_name;
	}

	public class LookPeopleAdapter extends BaseAdapter {
		private List user_list;

		public LookPeopleAdapter(List user_list) {
			super();
			this.user_list = user_list;
		}

		@Override
		public int getCount() {
			return user_list.size();
		}

		@Override
		public Object getItem(int position) {
			return user_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the row's position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShowLookPeopleActivity.this)
						.inflate(R.layout.lookpeople_item, null);
				holder.iv_lookpeople_pic = (ImageView)convertView.findViewById(R.id.iv_lookpeople_pic);
				holder.tv_lookpeople_name = (TextView) convertView.findViewById(R.id.tv_lookpeople_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String userText=user_list.get(position)+"";
			// Takes the text between the first "=" and the first "}", so an element printing as
			// "{k=Ann}" gives "Ann". If the text has no "}", substring throws
			// StringIndexOutOfBoundsException.
			String userName=userText.substring(userText.indexOf("=")+1,userText.indexOf("}"));
			Log.i("user_st",userName);
			// An element whose value printed as the text "null" is shown with a fixed placeholder
			// label instead.
			if (userName.equals("null")) {
				holder.tv_lookpeople_name.setText("匿名");
			}else{
				holder.tv_lookpeople_name.setText(userName);
			}
			return convertView;
		}
	}

}

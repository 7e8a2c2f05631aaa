/*
 * Shows the school's weekly recipe as a list of days, each of which expands to show its meals,
 * with buttons for the previous, current and next week. showMeal sends an asynchronous request for
 * one week and turns each returned day into a date, a weekday and a list of RecyclerBean meals. It
 * appends these to three lists that RacipeDayAdapter reads by reference. A week button clears all
 * three lists and the adapter's remembered row before it requests again, because responses are
 * appended and never replace earlier data. Tapping a day with no meals shows a short toast instead
 * of expanding it.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProRecipesList;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 每周菜谱
 */
public class RecipeActivity extends MyBaseActivity implements View.OnClickListener {
	ListView listView;
	ImageView back;
	
	String week;
	
	RacipeDayAdapter adapter;
	String[] days = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	RadioGroup radioGroup;
	RadioButton btn_before,btn_now,btn_next;
	 /**
	  * Meals per day, shared with the adapter; indexes line up with date_list and week_list.
	  */
	 List<List<RecyclerBean>> lists = new ArrayList<List<RecyclerBean>>();
	 List<String> date_list = new ArrayList<>();
	 List<String> week_list = new ArrayList<>();
	/**
	 * Points to the meal list showMeal built last, which is also the last entry of lists.
	 */
	List<RecyclerBean> recyclerBeans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_racipe);
		listView = (ListView) findViewById(R.id.listView_racipe);
		back = (ImageView) findViewById(R.id.imageView_racipe_back);
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup_racipe);
		btn_before=(RadioButton)findViewById(R.id.btn_before);
		btn_now=(RadioButton)findViewById(R.id.btn_now);
		btn_next=(RadioButton)findViewById(R.id.btn_next);
		
		back.setOnClickListener(this);
		btn_before.setOnClickListener(this);
		btn_now.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		
		// The adapter is built over the still-empty lists and shows data once the first response
		// fills them.
		adapter = new RacipeDayAdapter(this, week_list,date_list,lists);
		// The first screen uses the same week key as the current-week button.
		showMeal("thisweek");
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// A day whose meal list is null or empty is never expanded.
				if (lists.get(position) == null || lists.get(position).size() == 0) {
					toast("暂无数据");
				}else {
					
					adapter.changeImageVisable(view,position);
				}
				
			}
		});
	}
	
	
	/**
	 * whichWeek is sent with the user's school id. The handler runs on the main thread. Only a
	 * response with code 0 and a non-empty data list changes anything: each day appends one entry
	 * to date_list, week_list and lists, and the adapter is notified after each day. setAdapter
	 * below runs right after the request is sent, without waiting for the response.
	 */
	private void showMeal(String whichWeek) {
		NetworkUtil.getInstance().requestASyncDialogFg(new ProRecipesList(whichWeek,User.getInstance().getSchoolId()), new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				super.onEndWhileMainThread(pro);
				ProRecipesList.ProRecipesListResp resp = (ProRecipesList.ProRecipesListResp) pro.resp;
				if (resp.code == 0) {
					List<ProRecipesList.DayRecipes> dayRecipes =resp.data;
					if (dayRecipes!=null && dayRecipes.size()!=0) {
						
					
					for (int i = 0; i < resp.data.size(); i++) {
						recyclerBeans = new ArrayList<>();
						List<ProRecipesList.GiftedItem> meals =dayRecipes.get(i).gifted;
						date_list.add(dayRecipes.get(i).date);
						week_list.add(dayRecipes.get(i).week);
						for (ProRecipesList.GiftedItem c:meals) {
							RecyclerBean recyclerBean =new RecyclerBean()
																		.setTitle(c.title)
																		.setContent(c.content)
																		.setLastTime(c.time+"")
																		.setId(c.id+"")
																		.setImage(c.img);
							recyclerBeans.add(recyclerBean);
						}
							lists.add(recyclerBeans);
							
							adapter.notifyDataSetChanged();
					}
					}
				}
			};
		});
		
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_racipe_back:
			finish();
			break;
		case R.id.btn_before:
			week = "onweek";
			// The lists are cleared in place rather than replaced, because the adapter holds these
			// same list objects. Resetting mLastPosition to -1 keeps a row of the new week from
			// opening because of the old week's state.
			lists.clear();
			if (recyclerBeans != null) {
				recyclerBeans.clear();
			}
			date_list.clear();
			week_list.clear();
			adapter.mLastPosition=-1;
			adapter.notifyDataSetChanged();
			if (adapter.meal_adapter != null) {
				adapter.meal_adapter.notifyDataSetChanged();
			}
			showMeal(week);
			break;
		case R.id.btn_now:
			week = "thisweek";
			lists.clear();
			if (recyclerBeans != null) {
				recyclerBeans.clear();
			}
			date_list.clear();
			week_list.clear();
			adapter.mLastPosition=-1;
			adapter.notifyDataSetChanged();
			if (adapter.meal_adapter != null) {
				adapter.meal_adapter.notifyDataSetChanged();
			}
			showMeal(week);
			break;
		case R.id.btn_next:
			week = "nextweek";
			lists.clear();
			if (recyclerBeans != null) {
				recyclerBeans.clear();
			}
			date_list.clear();
			week_list.clear();
			adapter.mLastPosition=-1;
			adapter.notifyDataSetChanged();
			if (adapter.meal_adapter != null) {
				adapter.meal_adapter.notifyDataSetChanged();
			}
			showMeal(week);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The Handler is created inside runOnUiThread, so it is bound to the main looper. The toast is
	 * cancelled 500 ms after that Runnable runs, which is sooner than LENGTH_SHORT would close it.
	 */
	public void toast(String text) {
		final Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 500);
			}
		});
		toast.show();
	}
}

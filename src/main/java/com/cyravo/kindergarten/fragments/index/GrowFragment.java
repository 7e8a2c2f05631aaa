/*
 * Home-screen grow tab that shows four fixed entries in a three-column grid and opens the matching
 * screen when one is tapped. onCreateView runs initControl, then initData, then initEvent. That
 * order matters because initEvent sets its listener on the adapter that initData creates. Screens
 * are opened through the host's intent callback, so the host must be a BaseFragmentActivity.
 */
package com.cyravo.kindergarten.fragments.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.BaseFragmentActivity;
import com.cyravo.kindergarten.model.grow.BabyDiaryListActivity;
import com.cyravo.kindergarten.model.grow.QuestionForumActivity;
import com.cyravo.kindergarten.model.grow.SongActivity;
import com.cyravo.kindergarten.model.grow.StoryActivity;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.tool.DecodeImageUtils;
import com.cyravo.kindergarten.util.view.DividerGridItemDecoration;

import java.util.ArrayList;

/**
 * 首页 成长
 *
 */
public class GrowFragment extends Fragment {

	RecyclerView recyclerView;
	RecyclerAdapter mAdapter;
	/**
	 * The same list is given to the adapter and read by index in onBindData, so its order must
	 * match the click positions.
	 */
	private ArrayList<RecyclerBean> recyclerBeans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View view = inflater.inflate(R.layout.fragment_grow, container, false);
		initControl(view);


		initData();
		// Must run after initData, which creates mAdapter.
		initEvent();
		return view;
	}

	private void initData() {

		// With 3 columns, the four entries lay out as a row of 3 and then a row of 1.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));



		mAdapter = new RecyclerAdapter<RecyclerBean>() {
			@Override
			protected void onBindData(RecyclerViewHolder holder, int position, RecyclerBean item) {
				// The item comes from recyclerBeans by position rather than from the item
				// argument.
				RecyclerBean recyclerBean = recyclerBeans.get(position);
				TextView tv_yuan_item = holder.findViewById(R.id.tv_yuan_item);
				ImageView iv_yuan_title = holder.findViewById(R.id.iv_yuan_title);

				tv_yuan_item.setText("" + recyclerBean.getTitle());
				// The type field holds a drawable resource ID, which is decoded into a bitmap
				// here.
				iv_yuan_title.setImageBitmap(DecodeImageUtils.get().decodeBitmapFromResource(getResources(), recyclerBean.getType()));

			}

			@Override
			public int getItemLayout(int position) {
				return R.layout.school_yuan;
			}
		};
		recyclerBeans = new ArrayList<>();
		recyclerBeans.add(new RecyclerBean().setTitle("宝宝日记").setType(R.drawable.riji));
		recyclerBeans.add(new RecyclerBean().setTitle("成长论坛").setType(R.drawable.chengz));
		recyclerBeans.add(new RecyclerBean().setTitle("睡前故事").setType(R.drawable.gushi1));
		recyclerBeans.add(new RecyclerBean().setTitle("儿歌").setType(R.drawable.erge));
		mAdapter.addItems(recyclerBeans);// 添加数据
		recyclerView.setAdapter(mAdapter);


	}

	private void initControl(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_grow_recycler);

	}

	private void initEvent() {

		// Each case casts the host to BaseFragmentActivity, so any other host throws
		// ClassCastException.
		mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Positions follow the order entries were added in initData; reordering the list
				// needs these cases changed to match.
				switch (position) {
					case 0:
						((BaseFragmentActivity) getActivity()).getIntentCallBack().startActivityCommon(BabyDiaryListActivity.class);// 宝宝日记
					break;
					case 1:// 成长论坛
						((BaseFragmentActivity) getActivity()).getIntentCallBack().startActivityCommon(QuestionForumActivity.class);
					break;
					case 2:// 睡前故事
						((BaseFragmentActivity) getActivity()).getIntentCallBack().startActivityCommon(StoryActivity.class);
					break;
					case 3:// 儿歌

						((BaseFragmentActivity) getActivity()).getIntentCallBack().startActivityCommon(SongActivity.class);
					break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each time state is saved, the fragment also sets its user-visible hint to true.
		setUserVisibleHint(true);
	}
}

/*
 * Shows a help screen as a vertical list whose rows all use one item layout. initDataChild builds
 * an anonymous adapter, fills it with three empty beans and attaches it, so the list shows three
 * rows. onBindData writes nothing, so each row keeps the layout's own content.
 */
package com.cyravo.kindergarten.model.us;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.util.adapter.RecyclerAdapter;
import com.cyravo.kindergarten.util.adapter.RecyclerViewHolder;
import com.cyravo.kindergarten.util.bean.RecyclerBean;

import java.util.ArrayList;

public class UseHelpActivity extends TitleActivity {
	RecyclerView rv_help_recycler;
	RecyclerAdapter mAdapter;
	private ArrayList<RecyclerBean> mRecyclerBeans;

	@Override
	protected void initWidgetClickChild() {

	}

	@Override
	protected void widgetClickChild(View v) {

	}

	@Override
	protected void initDataChild() {

		rv_help_recycler = (RecyclerView) findViewById(R.id.rv_help_recycler);
		// A LinearLayoutManager with default arguments stacks rows vertically; without a layout
		// manager the RecyclerView would lay out nothing.
		rv_help_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		mAdapter = new RecyclerAdapter() {
			@Override
			protected void onBindData(RecyclerViewHolder holder, int position,
					Object item) {

			}

			@Override
			public int getItemLayout(int viewType) {
				return R.layout.hot_question_item;
			}
		};

		mRecyclerBeans = new ArrayList<RecyclerBean>();
		for (int i = 0; i < 3; i++) {
			mRecyclerBeans.add(new RecyclerBean());
		}
		// Items are added before setAdapter, and the row count comes from these three beans.
		mAdapter.addItems(mRecyclerBeans);
		rv_help_recycler.setAdapter(mAdapter);
	}

	@Override
	protected void initWidgetChild() {
		setTopBar_title("使用帮助");
	}

	@Override
	public void onRoot(Bundle savedInstanceState) {
		super.onRoot(savedInstanceState);
		setContentView(R.layout.activity_use_help);
	}

}

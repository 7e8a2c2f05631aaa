/*
 * Lists the classes of one school. The title comes from the "schoolName" extra, and the "schoolid"
 * extra is sent in a class-list request whose items are copied into the list the adapter already
 * holds.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProSchoolClassList;
import com.cyravo.kindergarten.util.bean.RecyclerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes of the school found by the search; each row asks to join its class.
 */
public class KinderGargenSchoolClassActivity extends TitleActivity {

	ListView lv_school_class;
	List<RecyclerBean> recyclerBeans = new ArrayList<RecyclerBean>();
	SchoolClassListViewAdapter adapter;

	@Override
	public void onRoot(Bundle savedInstanceState) {
		setContentView(R.layout.activity_school_class);
	}

	@Override
	protected void initDataChild() {
	}

	@Override
	protected void initWidgetChild() {
		setTopBar_title(getIntent().getStringExtra("schoolName"));
		lv_school_class = (ListView) findViewById(R.id.lv_school_class);
		// The adapter is bound to the empty recyclerBeans first. The reply appends to that same
		// list and then notifies the adapter, so the list object must not be replaced.
		adapter = new SchoolClassListViewAdapter(this, recyclerBeans);
		lv_school_class.setAdapter(adapter);
		NetworkUtil.getInstance().requestASyncDialogFg(new ProSchoolClassList(getIntent().getStringExtra("schoolid")), new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				super.onEndWhileMainThread(pro);
				ProSchoolClassList.ProSchoolClassListResp resp = (ProSchoolClassList.ProSchoolClassListResp) pro.resp;
				// onEndWhileMainThread runs for any reply, even a failed one, so a nonzero code or
				// a missing class array leaves the list empty.
				if (resp.code != 0 || resp.cls == null) {
					return;
				}
				for (ProSchoolClassList.ClassItem c : resp.cls) {
					// Each ClassItem's class, school, contact and count fields are copied onto one
					// RecyclerBean, in server order.
					recyclerBeans.add(new RecyclerBean().setClassid(c.classid).setClassname(c.classname).setSchoolid(c.schoolid)
							.setName(c.name).setTel(c.tel).setCount(c.count));
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initWidgetClickChild() {
	}

	@Override
	protected void widgetClickChild(View v) {
	}
}

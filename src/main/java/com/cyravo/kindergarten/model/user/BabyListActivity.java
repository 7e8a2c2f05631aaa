/*
 * Manages the parent's linked babies. load fetches the list for the logged-in user and rebuilds
 * the text rows; tapping a row stores that baby's ids and names in the User singleton and starts
 * the main screen. Linking by invitation code and unlinking after a confirm dialog both go through
 * send, which toasts the outcome and reloads. Adding a baby happens in AddBabyActivity, whose
 * result triggers another load.
 */
package com.cyravo.kindergarten.model.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MainActivity;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProRelativeMapStudent;
import com.cyravo.kindergarten.protocol.parent.ProRelativeMapStudentList;
import com.cyravo.kindergarten.protocol.parent.ProRelativeMapStudentList.MapInfo;
import com.cyravo.kindergarten.protocol.parent.ProRelativeUnmapStudent;
import com.cyravo.kindergarten.util.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的宝宝: the parent's babies. Choosing one opens the main screen; a baby is added, linked by
 * its invitation code, or unlinked by a long press.
 */
public class BabyListActivity extends TitleActivity {

	/** AddBabyActivity's result when a baby was added. */
	static final int ADDED = 277;

	ListView lv_baby_list;
	EditText et_baby_number;
	EditText et_baby_relative;
	/**
	 * Holds the MapInfo behind each adapter row, in the same order, so a row position indexes it
	 * directly. load replaces it with the server's list.
	 */
	List<MapInfo> students = new ArrayList<MapInfo>();
	ArrayAdapter<String> adapter;

	@Override
	public void onRoot(Bundle savedInstanceState) {
		setContentView(R.layout.activity_baby_list);
	}

	@Override
	protected void initDataChild() {
	}

	@Override
	protected void initWidgetChild() {
		setTopBar_title("我的宝宝");
		right("添加宝宝");
		lv_baby_list = (ListView) findViewById(R.id.lv_baby_list);
		et_baby_number = (EditText) findViewById(R.id.et_baby_number);
		et_baby_relative = (EditText) findViewById(R.id.et_baby_relative);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv_baby_list.setAdapter(adapter);
		load();
	}

	@Override
	protected void initWidgetClickChild() {
		tv_title_right.setOnClickListener(this);
		findViewById(R.id.b_baby_link).setOnClickListener(this);
		lv_baby_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MapInfo s = students.get(position);
				User.getInstance().setStudentId(s.studentid).setClassId(s.classid).setSchoolId(s.schoolid)
						.setClassname(s.classname).setSchoolname(s.schoolname);
				// The baby's ids are stored before the main screen is started, so they are already
				// set when it opens.
				getIntentCallBack().startActivityFinishCommon(MainActivity.class);
			}
		});
		lv_baby_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(BabyListActivity.this).setMessage("解除与" + students.get(position).studentname + "的关联吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// position is read again when the dialog is confirmed. The unlink
								// request carries the user id and that baby's student id.
								send(new ProRelativeUnmapStudent(User.getInstance().getUserId(), students.get(position).studentid), "已解除关联", "解除关联失败");
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so the row's click handler does not also
				// open the main screen.
				return true;
			}
		});
	}

	@Override
	protected void widgetClickChild(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			// ADDED is used as the request code here, while onActivityResult compares it against
			// the result code.
			getIntentCallBack().startActivityForResultCommon(AddBabyActivity.class, ADDED);
			break;
		case R.id.b_baby_link:
			String number = et_baby_number.getText().toString().trim();
			if (TextUtils.isEmpty(number)) {
				totast("请输入宝宝的邀请码");
				return;
			}
			// Only the invitation code is required; the relationship text is sent trimmed and may
			// be empty. Any nonzero code is reported as an invalid code.
			send(new ProRelativeMapStudent(User.getInstance().getUserId(), number, et_baby_relative.getText().toString().trim()), "关联成功", "邀请码无效");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is tested, so any returning screen that sets result 277 causes a
		// reload.
		if (resultCode == ADDED) {
			load();
		}
	}

	/** Sends a change of the parent's babies, then reloads the list. */
	void send(BaseProtocol pro, final String ok, final String failed) {
		NetworkUtil.getInstance().requestASyncDialogFg(pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				super.onEndWhileMainThread(pro);
				// Both outcomes reload the list. If the request itself fails, resp is null and
				// this callback is not called, so there is no toast and no reload.
				totast(pro.resp.code == 0 ? ok : failed);
				load();
			}
		});
	}

	void load() {
		NetworkUtil.getInstance().requestASyncDialogFg(new ProRelativeMapStudentList(User.getInstance().getUserId()), new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				super.onEndWhileMainThread(pro);
				ProRelativeMapStudentList.ProRelativeMapStudentListResp resp = (ProRelativeMapStudentList.ProRelativeMapStudentListResp) pro.resp;
				// onEndWhileMainThread also runs for failed replies. A nonzero code or a missing
				// list returns here, and the old rows stay on screen.
				if (resp.code != 0 || resp.students == null) {
					return;
				}
				students = resp.students;
				adapter.clear();
				for (MapInfo s : students) {
					// Row text is the name, two spaces, then "未入班" when classname is empty.
					// Otherwise it is school and class, e.g. schoolname A and classname B give
					// "name  A B".
					adapter.add(s.studentname + "  " + (TextUtils.isEmpty(s.classname) ? "未入班" : s.schoolname + " " + s.classname));
				}
			}
		});
	}
}

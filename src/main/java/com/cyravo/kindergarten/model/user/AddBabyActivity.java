/*
 * Collects a child's details, optionally with an avatar picked from the gallery, and registers the
 * child with the server. A gallery pick saves the image to a temporary file, shrinks it when it is
 * over 100 KB, previews it and keeps its path. start then validates the form. If a path is set it
 * uploads the image first and sends the add request with the returned URL; otherwise it sends the
 * request at once. On success it sets the ADDED result for the caller and closes.
 */
package com.cyravo.kindergarten.model.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProImageUpload;
import com.cyravo.kindergarten.protocol.parent.ProImageUploadThread;
import com.cyravo.kindergarten.protocol.parent.ProStudentAdd;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.PictureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加孩子
 */
public class AddBabyActivity extends TitleActivity {

	Button b_add_start;
	EditText et_add_nickname;
	Spinner sp_add_sex;
	EditText et_add_date;
	EditText et_add_nation;
	EditText et_add_residence;
	EditText et_add_address;
	ImageView riv_add_logo;
	// 孩子头像地址
	String path = null;

	/**
	 * Default gender code; start always overwrites it from the spinner before use.
	 */
	String gender = "1";

	@Override
	protected void initWidgetClickChild() {
		b_add_start.setOnClickListener(this);

		// 选中项文字显示为黑色
		sp_add_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				// The cast assumes each spinner item view is a TextView.
				TextView tv = (TextView) view;

				tv.setTextColor(getResources().getColor(android.R.color.black));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		// 为spinner设置适配器
		CustomArrayAdapter adapter = new CustomArrayAdapter(
				getApplicationContext(), new String[] { "男", "女" });
		// The spinner offers two options; start maps the first to gender code 1 and anything else
		// to 0.
		sp_add_sex.setAdapter(adapter);
	}

	@Override
	protected void widgetClickChild(View v) {
		switch (v.getId()) {
		case R.id.b_add_start:
			start(v);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initDataChild() {

	}

	@Override
	protected void initWidgetChild() {
		b_add_start = (Button) findViewById(R.id.b_add_start);
		et_add_nickname = (EditText) findViewById(R.id.et_add_nickname);
		sp_add_sex = (Spinner) findViewById(R.id.sp_add_sex);
		et_add_date = (EditText) findViewById(R.id.et_add_date);
		et_add_nation = (EditText) findViewById(R.id.et_add_nation);
		et_add_residence = (EditText) findViewById(R.id.et_add_residence);
		et_add_address = (EditText) findViewById(R.id.et_add_address);
		riv_add_logo = (ImageView) findViewById(R.id.riv_add_logo);
		setTopBar_title("添加宝宝");

	}

	@Override
	public void onRoot(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_baby);
	}

	// 点击添加宝宝
	public void start(View v) {
		// The selected item is turned into a string and compared with the first option, so gender
		// always ends up as "1" or "0".
		gender = sp_add_sex.getSelectedItem() + "";
		if (gender.equals("男")) {
			gender = "1";
		} else {
			gender = "0";
		}

		// 宝宝昵称
		final String nickname = et_add_nickname.getText().toString().trim();
		// 宝贝住址
		final String address = et_add_address.getText().toString().trim();
		// 生日
		final String dateStr = et_add_date.getText().toString().trim();
		// 宝贝民族
		final String nation = et_add_nation.getText().toString().trim();
		// 宝贝居住地
		final String residence = et_add_residence.getText().toString().trim();

		if (TextUtils.isEmpty(nickname)) {
			totast("昵称不能为空！");
		} else if (TextUtils.isEmpty(dateStr) || dateStr.length() != 8) {
			totast("宝宝生日格式为20160101");
		} else {
			// The birthday must be exactly eight characters and is split by position, so 20160101
			// becomes 2016-01-01.
			String year = dateStr.substring(0, 4);
			String month = dateStr.substring(4, 6);
			String day = dateStr.substring(6, 8);
			final String date = year + "-" + month + "-" + day;

			// With an avatar path, the image is uploaded before the student record, because the
			// record needs the image's server URL.
			if (!TextUtils.isEmpty(path)) {
				// 有头像地址进入此if
				List<String> fileList = new ArrayList<String>();
				fileList.add(path);
				new ProImageUploadThread(fileList, this,
						new ProImageUploadThread.UploadCompleteCallback() {
							// 图片上传完成之后执行回调函数onComplete()
							@Override
							public void onComplete(List<String> serverFileList) {
								// Only one file was queued, so the first entry is its server URL.
								final String url = serverFileList.get(0);
								NetworkUtil.getInstance().requestASyncDialogFg(
										new ProStudentAdd(nickname, gender,
												date, nation, residence,
												address,
												url,
												User.getInstance().getUserId()
														+ ""),
										new PostAdapter() {

											@Override
											public void onEndWhileMainThread(
													BaseProtocol pro) {
												super.onEndWhileMainThread(pro);
												ProStudentAdd.ProStudentAddResp resc = (ProStudentAdd.ProStudentAddResp) pro.resp;
												if (resc.code == 0) {
													totast("添加宝宝成功");
													Log.i("sssssssgen", gender
															+ "999999");
													// ADDED tells the calling list that a child was
													// added; the avatar URL is also stored on the shared
													// User.
													setResult(
                                                            BabyListActivity.ADDED,
                                                            null);
													User.getInstance().setUserTop(
															url);
													finish();
												} else {
													totast("添加宝宝失败");
												}
											}
										});

							}
						}).start();

			} else {
				// 发送请求，添加宝贝
				NetworkUtil.getInstance()
						.requestASyncDialogFg(
								new ProStudentAdd(nickname, gender, date,
										nation, residence, address, " ",
										User.getInstance().getUserId() + ""),
								new PostAdapter() {

									@Override
									public void onEndWhileMainThread(
											BaseProtocol pro) {
										super.onEndWhileMainThread(pro);
										// Without an avatar, the request sends a single space as
										// the image URL, and the user's stored avatar is left
										// unchanged.
										ProStudentAdd.ProStudentAddResp resc = (ProStudentAdd.ProStudentAddResp) pro.resp;
										if (resc.code == 0) {
											totast("添加宝宝成功");
											Log.i("sssssssgen", gender + "999999");
											setResult(BabyListActivity.ADDED, null);
											finish();
										} else {
											totast("添加宝宝失败");
										}
									}
								});
			}
		}

	}

	// 点击图片进入相册
	public void logo(View v) {
		// Opens the gallery picker for images; request code 272 ties the answer back to
		// onActivityResult.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 272);
	}

	// 相册图片显示在点击的ImageView上，并获得将要上传图片的地址路径
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 272) {
			if (resultCode == RESULT_OK) {
				// A null intent means no image came back, so the method returns with the stored
				// path unchanged.
				if (data == null) {
					return;
				}
				try {
					Bitmap bm = MediaStore.Images.Media
							.getBitmap(getContentResolver(), data.getData());
					// The picked bitmap is written to a temp file, and path changes only if the
					// save succeeds.
					if (ProImageUpload.saveBitmapFile(bm, ProImageUpload.getTmpFilename())) {
						path = ProImageUpload.getTmpFilename();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs even when the pick was cancelled, so an earlier path is re-checked and
			// previewed again.
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				// Files over 1024*100 = 102400 bytes are shrunk into a new file. For example, a
				// 300000-byte photo is replaced, while a 90000-byte one keeps its temp file. If
				// shrinking or saving fails, the large file is kept.
				if (file.length() > 1024 * 100) {
					Bitmap newBitmap = PictureUtil.getSmallBitmap(path);
					String newname = ProImageUpload.getNewName(path);
					if (newBitmap != null && ProImageUpload.saveBitmapFile(newBitmap, newname)) {
						path = newname;
					}
				}
				if (!TextUtils.isEmpty(path)) {
					Bitmap bm = BitmapFactory.decodeFile(path);
					riv_add_logo.setImageBitmap(bm);
				}
			}
		}
	}

}

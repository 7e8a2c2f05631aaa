/*
 * Screen that shows and edits a child's profile. When it builds its widgets it requests the
 * student detail, fills the form, and keeps the server logo name in imgUrl. Tapping the avatar
 * posts "takep", and its subscriber shows the photo panel. The camera or gallery result then sets
 * path and broadcasts "takeIndex", and the local receiver decodes that file into the avatar. start
 * validates the form. If path is set, it uploads the picture through ProImageUploadThread and
 * sends ProStudentModify with the returned name; otherwise it sends imgUrl. onDestroy releases the
 * receiver and every RxBus subscription.
 */
package com.cyravo.kindergarten.fragments.index;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProImageUploadThread;
import com.cyravo.kindergarten.protocol.parent.ProStudentDetail;
import com.cyravo.kindergarten.protocol.parent.ProStudentModify;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.image.ImageUtils;
import com.cyravo.kindergarten.util.tool.DecodeImageUtils;
import com.cyravo.kindergarten.model.user.CustomArrayAdapter;
import com.cyravo.kindergarten.util.tool.RxBus;
import com.cyravo.kindergarten.util.tool.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 编辑宝宝信息
 */
public class BabyInfoActivity extends TitleActivity {

	/**
	 * Form fields filled from the student detail response and read back by start.
	 */
	EditText et_add_nickname, et_add_date, et_add_nation, et_add_residence,
			et_add_address;
	Spinner sp_add_sex;
	Button b_add_start;
	TextView invote_code;
	ImageView riv_add_logo;

	View v_index_photo;
	Button b_photo_select, b_photo_take;

	/**
	 * Logo name from the detail response; start sends it unchanged when no new picture was chosen.
	 */
	String imgUrl;
	/**
	 * Updated by the spinner listener: "1" for position 0, "0" for any other position. start
	 * derives its own value from the selected item's text instead.
	 */
	String gender = "1";
	/**
	 * Request codes that onActivityResult matches to tell camera results from gallery results.
	 */
	private final int TAKE_PICTURE = 279;
	private final int SELECT_PICTURE = 272;
	/**
	 * An empty path means no new picture, so start keeps imgUrl; onActivityResult sets it for both
	 * camera and gallery.
	 */
	String path = "";// 记录选中的路径

	@Override
	protected void initWidgetClickChild() {

		// 邀请码
		invote_code.setOnClickListener(this);
		// 完成按钮
		b_add_start.setOnClickListener(this);

		// 点 空白处 隐藏 拍照选择按钮
		v_index_photo.setOnClickListener(this);
		// 照相
		b_photo_take.setOnClickListener(this);
		// 选择图片
		b_photo_select.setOnClickListener(this);

		// 宝宝图片
		riv_add_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The avatar does not show the panel itself; the "takep" subscriber in
				// initDataChild makes v_index_photo visible.
				RxBus.get().post("takep");

			}
		});

		sp_add_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				// The cast requires the selected-item view from CustomArrayAdapter to be a
				// TextView.
				TextView tv = (TextView) view;// 此处拿到的View就是显示当前选择项的控制
				tv.setTextColor(BabyInfoActivity.this.getResources().getColor(
						android.R.color.black));
				Log.i("json", "" + position);
				// Position 0 is "男" in the adapter array below, so that choice maps to "1".
				if (position == 0) {
					gender = "1";
				} else {
					gender = "0";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// The order of this array fixes the position-to-gender mapping used here and in the
		// setSelection calls after loading.
		sp_add_sex.setAdapter(new CustomArrayAdapter(getApplicationContext(),
				new String[] { "男", "女" }));

	}

	@Override
	protected void widgetClickChild(View v) {
		switch (v.getId()) {
		// Only the views registered in initWidgetClickChild reach here; TitleActivity handles the
		// back button after this returns.
		case R.id.textView_invote_code:
			showPop(v);
			break;

		case R.id.b_add_start:
			start(v);
			break;

		case R.id.v_index_photo:
			hideTake(v);
			break;

		case R.id.b_photo_take:
			take(v);
			break;
		case R.id.b_photo_select:
			select(v);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a popup above the invite code whose single action copies that code to the clipboard.
	 */
	private void showPop(View v) {

		// 得到view
		View mPopView = LayoutInflater.from(this).inflate(R.layout.popup, null);

		// 创建 Popupwindow
		final PopupWindow mPopWindow = new PopupWindow(mPopView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		// 点击外部 可以关闭
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 测量view的大小
		mPopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Measured with UNSPECIFIED specs, so these are the content's natural size before
		// the popup is shown.
		int popupWidth = mPopView.getMeasuredWidth();
		int popupHeight = mPopView.getMeasuredHeight();

		// 获取当前控件的 坐标
		int[] location = new int[2];
		// The x coordinate centres the popup over v, and y puts the popup's bottom edge at v's
		// top. With v at (100, 500) and 200 wide, and a 120x60 popup, it shows at (140, 440).
		v.getLocationOnScreen(location);

		// 设置popupwindow的显示位置
		mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2
				- popupWidth / 2, location[1] - popupHeight);

		mPopWindow.update(); // 更新popupwindow的状态

		// 得到popupindow 其他 控件 设置点击事件
		mPopView.findViewById(R.id.tv_copy_txt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 获取内容 并复制

						if (mPopWindow != null) {
							// The popup is dismissed first, then the invite code's text is trimmed
							// and copied.
							mPopWindow.dismiss();
							String inviteCode = invote_code.getText()
									.toString();
							ClipboardManager cmb = (ClipboardManager) BabyInfoActivity.this
									.getSystemService(Context.CLIPBOARD_SERVICE);

							cmb.setText(inviteCode.trim());

							Toast toast = Toast.makeText(BabyInfoActivity.this,
									"邀请码已复制到粘贴板", 2000);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

						}
					}
				});

	}

	private void take(View v) {
		// Without an output extra the camera returns only a small bitmap in the "data" extra,
		// which onActivityResult reads.
		startActivityForResult(new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE),TAKE_PICTURE);

	}

	private void select(View v) {
		// Opens the gallery; the Uri it returns is resolved to a file path in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, SELECT_PICTURE);

	}

	private void hideTake(View v) {
		// Tapping the panel's background area hides the camera and gallery buttons again.
		v_index_photo.setVisibility(View.GONE);
	}

	/**
	 * Registers the "takep" listener that shows the photo panel. It is kept in takepSubscription,
	 * apart from subscriptions, and errors from it are ignored.
	 */
	@Override
	protected void initDataChild() {

		// 接收 到 通知 显示 选择窗口
		takepSubscription = RxBus.get().register("takep")
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Object t) {
						v_index_photo.setVisibility(View.VISIBLE);

					}
				});

	}

	Subscription takepSubscription;

	/**
	 * Called from TitleActivity.initWidget, so the title-bar view already exists when
	 * setTopBar_title runs. This also starts the detail request and registers the image listeners.
	 */
	@Override
	protected void initWidgetChild() {
		v_index_photo = findViewById(R.id.v_index_photo);

		b_photo_take = (Button) findViewById(R.id.b_photo_take);// 拍照
		b_photo_select = (Button) findViewById(R.id.b_photo_select);// 选择

		invote_code = (TextView) findViewById(R.id.textView_invote_code);

		b_add_start = (Button) findViewById(R.id.b_add_start);// 开始

		et_add_nickname = (EditText) this.findViewById(R.id.et_add_nickname);
		sp_add_sex = (Spinner) this.findViewById(R.id.sp_add_sex);
		et_add_date = (EditText) this.findViewById(R.id.et_add_date);
		et_add_nation = (EditText) this.findViewById(R.id.et_add_nation);

		et_add_residence = (EditText) this.findViewById(R.id.et_add_residence);

		et_add_address = (EditText) this.findViewById(R.id.et_add_address);

		riv_add_logo = (ImageView) this.findViewById(R.id.riv_add_logo);// 宝宝头像
		setTopBar_title("宝宝信息");

		// 发送请求到后台 得到学生信息
		NetworkUtil.getInstance().requestASyncDialogFg(
				new ProStudentDetail(User.getInstance().getStudentId()),
				new PostAdapter() {

					@Override
					public void onEndWhileMainThread(BaseProtocol pro) {
						super.onEndWhileMainThread(pro);
						ProStudentDetail.ProStudentDetailResp resp = (ProStudentDetail.ProStudentDetailResp) pro.resp;
						// Only code 0 fills the form; any other code leaves the fields empty
						// without a message.
						if (resp.code == 0) {
							ProStudentDetail.StudentInfo studentInfo = resp.student;
							// plnumber is shown as the invite code that showPop copies.
							invote_code.setText(studentInfo.plnumber);
							// birthDate arrives as a timestamp and is formatted by
							// DateUtil.getDateYl. An empty one, a baby without a birthday, leaves
							// the field empty.
							et_add_date.setText(TextUtils.isEmpty(studentInfo.birthDate) ? "" : DateUtil.getDateYl(studentInfo.birthDate));// 时间戳

							et_add_address.setText(studentInfo.address);
							et_add_nation.setText(studentInfo.nation);
							et_add_residence.setText(studentInfo.residence);

							et_add_nickname.setText(studentInfo.name);// 名字

							imgUrl = studentInfo.logo;
							Log.e("---------", "" + studentInfo.gender);
							// A gender of "1" selects position 0 ("男"); any other value, null
							// included, selects position 1.
							if ("1".equals(studentInfo.gender)) {
								sp_add_sex.setSelection(0);
							} else {
								sp_add_sex.setSelection(1);
							}

							// The logo name is appended to the upload base address, and the image
							// is resized to 230x230, centre-cropped, and replaced by layer_9_2 on
							// error.
							Picasso.with(BabyInfoActivity.this)
									.load("http://203.0.113.10:8080/kindergarten/uploads/"
											+ studentInfo.logo)
									.resize(230, 230).centerCrop()
									.error(R.drawable.layer_9_2)
									.into(riv_add_logo);

						}

					}

				});

		// 接收图片路径 并显示头像
		IntentFilter intentFilter = new IntentFilter("takeIndex");
		// The receiver is kept in a field so onDestroy can unregister it. onActivityResult sends
		// "takeIndex" for both camera and gallery results.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing "path" extra becomes the string "null". Both target sizes are what
				// ScreenUtils returns for 200.
				final Bitmap bitmap = DecodeImageUtils.get()
						.decodeSampledBitmapFromFile(
								"" + intent.getStringExtra("path"),
								ScreenUtils.get().getDimension(
										BabyInfoActivity.this, 200),
								ScreenUtils.get().getDimension(
										BabyInfoActivity.this, 200));
				// The bitmap is handed to the view through post, which queues it on the view's
				// thread.
				riv_add_logo.post(new Runnable() {

					@Override
					public void run() {
						riv_add_logo.setImageBitmap(bitmap);
					}
				});
			}
		}, intentFilter);

		// Expects a Bitmap or null. onNext runs on whichever thread delivers the event, so the
		// image is set through post.
		subscriptions.add(RxBus.get().register("select")
				.subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<Object>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Object o) {

						final Bitmap bmp = (Bitmap) o;
						if (bmp != null) {
							riv_add_logo.post(new Runnable() {

								@Override
								public void run() {
									riv_add_logo.setImageBitmap(bmp);

								}
							});

						}

					}
				}));

		// onActivityResult posts the camera's thumbnail here; a null payload is ignored.
		subscriptions.add(RxBus.get().register("updateImage")
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Object t) {
						final Bitmap bmp = (Bitmap) t;
						Log.i("json", "" + bmp);
						if (bmp != null) {
							riv_add_logo.post(new Runnable() {

								@Override
								public void run() {
									riv_add_logo.setImageBitmap(bmp);

								}
							});

						}

					}
				}));

		// Here the payload is a file path, turned into a string by concatenation, not a Bitmap.
		subscriptions.add(RxBus.get().register("selectImage")
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Object t) {
						final Bitmap bitmap = DecodeImageUtils.get()
								.decodeSampledBitmapFromFile(
										"" + t,
										ScreenUtils.get().getDimension(
												BabyInfoActivity.this, 200),
										ScreenUtils.get().getDimension(
												BabyInfoActivity.this, 200));
						riv_add_logo.post(new Runnable() {

							@Override
							public void run() {
								riv_add_logo.setImageBitmap(bitmap);
							}
						});

						// A second, larger decode (430 by 230) of the same file is passed to
						// ImageUtils.blurImageAmeliorate.
						final Bitmap back = DecodeImageUtils.get()
								.decodeSampledBitmapFromFile(
										"" + t,
										ScreenUtils.get().getDimension(
												BabyInfoActivity.this, 430),
										ScreenUtils.get().getDimension(
												BabyInfoActivity.this, 230));

						ImageUtils.blurImageAmeliorate(back);

					}
				}));

	}

	/**
	 * The "takeIndex" receiver and the "select", "updateImage" and "selectImage" subscriptions,
	 * released at destroy with the "takep" one.
	 */
	BroadcastReceiver receiver;
	CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver and both kinds of RxBus listener so they stop updating views after
		// destroy.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		takepSubscription.unsubscribe();
		subscriptions.unsubscribe();
	}
	
	/**
	 * The layout set here must contain the title-bar IDs that TitleActivity.initWidget looks up.
	 */
	public void onRoot(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_baby);
	}

	/**
	 * Validates the form and then sends the update, uploading a new picture first if path is set.
	 */
	public void start(View v) {
		final String nickname = et_add_nickname.getText().toString().trim();
		final String address = et_add_address.getText().toString().trim();
		final String dateStr = et_add_date.getText().toString().trim();
		final String nation = et_add_nation.getText().toString().trim();
		final String residence = et_add_residence.getText().toString().trim();
		final String sex;
		// Gender comes from the selected item's text: "男" gives "1" and anything else gives "0".
		if ("男".equals("" + sp_add_sex.getSelectedItem())) {
			sex = "1";
		} else {
			sex = "0";
		}
		if (TextUtils.isEmpty(nickname)) {
			totast("昵称不能为空！");
		} else if (TextUtils.isEmpty(dateStr) || dateStr.length() != 8) {
			totast("宝宝生日格式为20160101");
		} else {

			// For example, "20160101" splits into 2016, 01 and 01 and joins as "2016-01-01". The
			// request below sends dateStr as typed.
			String year = dateStr.substring(0, 4);
			String month = dateStr.substring(4, 6);
			String day = dateStr.substring(6, 8);
			final String s = year + "-" + month + "-" + day;
			// 如果 选择了 图片 就上传 否则就得到原来的 图片
			if (!TextUtils.isEmpty(path)) {
				// A single file is uploaded, so the callback reads index 0 of the returned server
				// names.
				List<String> fileList = new ArrayList<String>();
				fileList.add(path);
				new ProImageUploadThread(fileList, this,
						new ProImageUploadThread.UploadCompleteCallback() {
							@Override
							public void onComplete(List<String> serverFileList) {
								String url = serverFileList.get(0);
								// The same update request as in the no-picture branch, but
								// carrying the newly uploaded name in place of imgUrl.
								NetworkUtil.getInstance().requestASyncDialogFg(
										new ProStudentModify(User.getInstance()
												.getStudentId(), nickname, sex,
												dateStr, nation, residence,
												address, url, User
														.getInstance()
														.getUserId()),
										new PostAdapter() {

											@Override
											public void onEndWhileMainThread(
													BaseProtocol pro) {
												super.onEndWhileMainThread(pro);
												ProStudentModify.ProStudentModifyResp resp = (ProStudentModify.ProStudentModifyResp) pro.resp;
												if (resp.code == 0) {
													totast("修改宝宝信息成功");
												}else {
													totast("修改失败");
												}

											}

										});
							}
						}).start();

			} else {// 没上传图片
				// imgUrl comes from the detail response and stays null if that response never
				// arrived or failed.
				NetworkUtil.getInstance().requestASyncDialogFg(
						new ProStudentModify(User.getInstance().getStudentId(),
								nickname, sex, dateStr, nation, residence,
								address, imgUrl, User.getInstance().getUserId()),
						new PostAdapter() {

							@Override
							public void onEndWhileMainThread(BaseProtocol pro) {
								super.onEndWhileMainThread(pro);
								ProStudentModify.ProStudentModifyResp resp = (ProStudentModify.ProStudentModifyResp) pro.resp;
								if (resp.code == 0) {
									
									totast("修改宝宝信息成功");
								}else {
									totast("修改失败");
								}
							}

						});
			}

		}
	}

	/**
	 * Sets path from the gallery Uri or from the saved camera bitmap, then broadcasts it so the
	 * avatar shows the new image.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PICTURE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uriPath = data.getData();
					// An empty or missing authority means the Uri already holds a file path. Otherwise the
					// DATA column is read through the content resolver.
					if (TextUtils.isEmpty(uriPath.getAuthority())) {
						path = uriPath.getPath();
					} else {
						Cursor cursor = this.getContentResolver().query(
								uriPath, new String[] { MediaStore.Images.ImageColumns.DATA },
								null, null, null);
						// If the query finds no row, path keeps its previous value.
						if (cursor != null && cursor.moveToFirst()) {
							int columnIndex = cursor
									.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							path = cursor.getString(columnIndex);
						}
						if (cursor != null) {
							cursor.close();
						}
					}

					// 通知 显示 图片
					v_index_photo.setVisibility(View.GONE);

					// Picked up by the receiver registered in initWidgetChild, which decodes path
					// into the avatar.
					Intent sendBroadIntent = new Intent("takeIndex");
					sendBroadIntent.putExtra("path", "" + path);
					LocalBroadcastManager.getInstance(this).sendBroadcast(sendBroadIntent);

					List<String> fileList = new ArrayList<String>();
					fileList.add(path);
				}
			}
		} else if (requestCode == TAKE_PICTURE) {
			// If the capture is cancelled the method returns here and the photo panel stays
			// visible.
			if (resultCode != RESULT_OK) {
				return;
			}

			Bitmap bm = (Bitmap) data.getExtras().get("data");
			Date date = new Date();

			// mkdir creates only the last directory level of this relative path.
			File cacheDir = new File("sdcard/cache/");

			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
			// The file is named after the current time in milliseconds, so each capture gets its
			// own file.
			File myCaptureFile = new File("sdcard/cache/" + date.getTime() + ".jpg");
			// The thumbnail is shown through "updateImage" before the file is written, so the
			// avatar updates even if saving fails.
			RxBus.get().post("updateImage", data.getExtras().get("data"));

			// 通知 显示 图片
			v_index_photo.setVisibility(View.GONE);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				// The bitmap is written as JPEG at quality 80.
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				List<String> fileList = new ArrayList<String>();
				fileList.add(myCaptureFile.getAbsolutePath());

				Intent sendBroadIntent = new Intent("takeIndex");
				// path is set only after the write succeeds. On an exception it keeps its previous
				// value, and start uploads that one.
				path = myCaptureFile.getAbsolutePath();
				sendBroadIntent.putExtra("path", "" + path);
				LocalBroadcastManager.getInstance(this).sendBroadcast(sendBroadIntent);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

}

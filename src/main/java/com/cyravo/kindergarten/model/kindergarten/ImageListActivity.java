/*
 * Shows one class album: its memo text, a grid of image thumbnails, a paged comment list, and a
 * header with the uploader's name, upload time, view count and like state. It also lets the user
 * like or unlike the album, post a comment and share it. onCreate builds the views, then initData
 * fires independent asynchronous requests through NetworkUtil. Their PostAdapter callbacks fill
 * recyclerBeans, imgpath_list, listBeans and user_list and notify the two inner adapters. Header
 * values travel as Messages to the shared handler, which copies the bundle into fields and then
 * redraws the whole header from those fields.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProAlbumCancel;
import com.cyravo.kindergarten.protocol.parent.ProAlbumCommentPublish;
import com.cyravo.kindergarten.protocol.parent.ProAlbumContentList;
import com.cyravo.kindergarten.protocol.parent.ProAlbumLook;
import com.cyravo.kindergarten.protocol.parent.ProImageList;
import com.cyravo.kindergarten.protocol.parent.ProRecordList;
import com.cyravo.kindergarten.util.bean.ListBean;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.view.ListGridView;
import com.cyravo.kindergarten.utils.UmengShareUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageListActivity extends Activity implements View.OnClickListener {

	ImageView back;
	ImageView iv_upcount;
	ImageView iv_logo;
	TextView tv_name;
	TextView tv_time;
	TextView content;
	ImageView share;
	ListGridView img_gridView;
	ScrollView img_scrollView;
	ListView lun_listview;

	String memo;
	String album_id;
	String logo_path;
	String user_id;
	String lun_total;
	String lasttime;
	String tea_name;
	String imglist_content;
	String look;
	/**
	 * Stays -1 until the image-list reply arrives. The handler treats 1 as liked and 0 as not
	 * liked, and leaves the icon untouched while it is -1.
	 */
	int islook = -1;
	String good;
	/**
	 * Zero until the first non-empty comment page arrives, so the scroll listener cannot request
	 * further pages before then.
	 */
	int totalpage;
	EditText et_lun;
	Button btn_lun;
	TextView tv_peoples;
	TextView tv_upcount;
	/**
	 * Highest comment page requested so far. It starts at 1, the scroll listener raises it, and
	 * showpage reloads pages 1 up to this value after a post.
	 */
	int page = 1;
	int upcount;
	/**
	 * -1 means no like has been recorded in this session; a successful like reply sets it to 0.
	 */
	int code = -1;

	private UmengShareUtils umengShareUtils;
	String targeturl;
	Bitmap bitmap;

	/**
	 * Image paths in grid order, passed whole to the browser activity so a tapped grid position
	 * indexes the same image there.
	 */
	ArrayList<String> imgpath_list = new ArrayList<String>();
	/**
	 * One map per viewer record, holding only the key "name"; handed to the viewer screen when the
	 * view count is tapped.
	 */
	List<Map<String, Object>> user_list = new ArrayList<Map<String, Object>>();

	List<String> usernames;
	List<RecyclerBean> recyclerBeans;
	List<ListBean> listBeans;

	ImageGridAdapter gridAdapter;
	ImageListAdpter listAdapter;

	/**
	 * Either 0 or 1. It chooses whether a tap on the like icon sends a like request or a cancel
	 * request.
	 */
	int current = 0;

	private static final int UPDATE = 0;
	private static final int UPIMG = 1;
	private static final int UPCOUNT = 2;
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there even
	 * though the senders are worker threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case UPDATE:
				// Each page reply that has comments sets the total page count it reports.
				totalpage = Integer.parseInt(b.getString("totalpage"));
				break;
			case UPIMG:
				upcount = b.getInt("good");
				islook = b.getInt("islook");
				look = b.getString("look");
				user_id = b.getString("user_ID");
				tea_name = b.getString("username");
				lasttime = b.getString("time");
				logo_path = b.getString("logo");
				break;
			case UPCOUNT:
				upcount = b.getInt("upcount");
				code = b.getInt("code");
				break;

			default:
				break;
			}
			// Every message, whatever its what value, redraws all header views from the fields, so
			// a field this message did not touch keeps its last shown value.
			tv_name.setText(tea_name);
			if (lasttime == null || TextUtils.isEmpty(lasttime)) {
				tv_time.setText("");
			} else {
				tv_time.setText(DateUtil.getDateMh(lasttime) + " 上传");
			}
			if (look == null || TextUtils.isEmpty(look)) {
				tv_peoples.setText("");
			} else {
				tv_peoples.setText(look + "人看过");
			}
			// For example, a reply with islook 1 sets current to 1, so the next tap sends a cancel
			// instead of a like.
			if (islook == 1) {
				current = 1;
				iv_upcount.setImageResource(R.drawable.iszan);
			} else if (islook == 0) {
				iv_upcount.setImageResource(R.drawable.zan);

			}
			// code is written by UPCOUNT messages and reset by a successful cancel, as is islook.
			if (code == 0) {
				iv_upcount.setImageResource(R.drawable.iszan);

			}
			tv_upcount.setText("" + upcount);

			// logo_path is null until the image-list reply arrives, so the bundled teacher
			// placeholder shows first. After that the logo loads from the uploads path.
			if (logo_path == null) {
				iv_logo.setImageResource(R.drawable.tea_logo);
			} else {
				ImageLoader.getInstance().displayImage(
						"http://203.0.113.10:8080/kindergarten/uploads/"
								+ logo_path, iv_logo);
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the screen to portrait, so rotation does not recreate the activity and re-run the
		// requests.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_image_list);

		// initView must run first, because initData writes text into these views and attaches
		// adapters to them.
		initView();
		initData();
	}

	private void initView() {
		img_scrollView = (ScrollView) findViewById(R.id.scrollView_img);
		back = (ImageView) findViewById(R.id.tv_back);
		content = (TextView) findViewById(R.id.textView_conent);
		img_gridView = (ListGridView) findViewById(R.id.gridView_phone);
		lun_listview = (ListView) findViewById(R.id.lun_listview);
		tv_upcount = (TextView) findViewById(R.id.tv_upcount);
		tv_peoples = (TextView) findViewById(R.id.tv_peoples);
		iv_upcount = (ImageView) findViewById(R.id.imageView_upcount);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_name = (TextView) findViewById(R.id.tv_teachername);
		tv_time = (TextView) findViewById(R.id.tv_teachertime);
		img_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lun_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		et_lun = (EditText) findViewById(R.id.editText_lun);
		btn_lun = (Button) findViewById(R.id.button_lun);
		share = (ImageView) findViewById(R.id.iv_img_share);
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		btn_lun.setOnClickListener(this);
		iv_upcount.setOnClickListener(this);
		tv_peoples.setOnClickListener(this);

		// Load the next comment page once the scroll view reaches its bottom
		img_scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// The bottom counts as reached when the child's height is at most the visible
					// height plus the scroll offset. For example, child 2000, view 800 and scrollY
					// 1200 give 2000 <= 2000, which loads the next page.
					if ((img_scrollView.getChildAt(0).getMeasuredHeight() <= v
							.getHeight()
							+ v.getScrollY())) {
						if (page < totalpage) {
							page++;
							showpage(page);
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls
				// normally.
				return false;
			}
		});

	}

	/**
	 * Posts the trimmed comment text for the current user and album. Blank input only shows a
	 * toast and sends nothing.
	 */
	private void showlun() {
		String content = et_lun.getText().toString().trim();
		String emocontent = "";
		try {
			// Comments travel URL-encoded as UTF-8, and ImageListAdpter.getView decodes them the
			// same way, so both ends must agree on the charset.
			emocontent = URLEncoder.encode(content, "UTF-8");
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "评论不能为空！", Toast.LENGTH_LONG).show();
		} else {
			ProAlbumCommentPublish req = new ProAlbumCommentPublish(
					User.getInstance().getUserId() + "", album_id, emocontent);
			NetworkUtil.getInstance().requestASyncDialogFg(req,
					new PostAdapter() {

						@Override
						public void onEndWhileMainThread(BaseProtocol pro) {
							super.onEndWhileMainThread(pro);
							ProAlbumCommentPublish.ProAlbumCommentPublishResp resp = (ProAlbumCommentPublish.ProAlbumCommentPublishResp) pro.resp;
							if (resp.code == 0) {
								toast("成功发送评论");
								// After a post succeeds, the list is emptied and pages 1 through
								// page are requested again, one after another (see showpage), so
								// the list keeps its order.
								listBeans.clear();
								listAdapter.notifyDataSetChanged();
								showpage(1);
							}
						}

					});
			// The box is cleared as soon as the request is issued, not when the reply comes back.
			et_lun.setText("");
		}

	}

	/**
	 * Both branches are tested one after the other. The like branch changes current only inside
	 * its asynchronous callback, so when current is 0 the second test still sees 0 and a tap sends
	 * exactly one request.
	 */
	protected void albumlook() {
		if (current == 0) {
			NetworkUtil.getInstance().requestASyncDialogFg(
					new ProAlbumLook(album_id, User.getInstance().getUserId(),
							"2"), new PostAdapter() {

						@Override
						public void onEndWhileMainThread(BaseProtocol pro) {
							super.onEndWhileMainThread(pro);
							final ProAlbumLook.ProAlbumLookResp resp = (ProAlbumLook.ProAlbumLookResp) pro.resp;
							if (resp.code == 0) {
								toast("成功点赞！");
								// The count is adjusted locally instead of being fetched again.
								upcount++;
								current = 1;
								// Sends UPCOUNT so the handler stores code 0. On later redraws
								// that keeps the liked icon even while islook is still 0 from the
								// first reply.
								new Thread(new Runnable() {

									@Override
									public void run() {
										Message msg = new Message();
										msg.what = UPCOUNT;
										Bundle bundle = new Bundle();
										bundle.putInt("upcount", upcount);
										bundle.putInt("code", resp.code);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								}).start();

								// Updates the count and icon directly as well, so they change
								// without waiting for the handler message.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										tv_upcount.setText("" + upcount);
										iv_upcount.setImageResource(R.drawable.iszan);
									}
								});
							}
						}
					});
		}
		if (current == 1) {
			NetworkUtil.getInstance().requestASyncDialogFg(
					new ProAlbumCancel(album_id, User.getInstance().getUserId()),
					new PostAdapter() {

						@Override
						public void onEndWhileMainThread(BaseProtocol pro) {
							super.onEndWhileMainThread(pro);
							ProAlbumCancel.ProAlbumCancelResp resp = (ProAlbumCancel.ProAlbumCancelResp) pro.resp;
							if (resp.code == 0) {
								upcount--;
								current = 0;
								// islook and code are reset together because either islook 1 or
								// code 0 would make the next handler redraw switch the icon back
								// to liked.
								islook = 0;
								code = -1;
								toast("取消点赞！");
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										tv_upcount.setText("" + upcount);
										iv_upcount.setImageResource(R.drawable.zan);
									}
								});
							}
						}
					});
		}

	}

	/**
	 * Reads the "id" and "memo" extras. The memo is URL-decoded for display and later reused as
	 * the share title. The lists are created first because every request callback appends to them.
	 */
	private void initData() {

		recyclerBeans = new ArrayList<RecyclerBean>();
		listBeans = new ArrayList<ListBean>();
		album_id = getIntent().getStringExtra("id");
		memo = getIntent().getStringExtra("memo");
		// The share link is built from the album id alone.
		targeturl = "http://www.share.example/soldiery/photos.htm?albumid="
				+ album_id;

		try {
			imglist_content = URLDecoder.decode(memo, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		content.setText(imglist_content);
		// The comment, image and viewer requests are independent, so their replies may arrive in
		// any order.
		showpage(page);
		showImg();
		getUserData();
		gridAdapter = new ImageGridAdapter();
		listAdapter = new ImageListAdpter();
		img_gridView.setAdapter(gridAdapter);
		lun_listview.setAdapter(listAdapter);

		// A grid position equals the index in imgpath_list, because showImg fills both lists in
		// the same loop.
		img_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ImageListActivity.this,
						AlbumImageBrowserActivity.class);
				intent.putExtra("pos", position);
				intent.putExtra("content", imglist_content);
				intent.putStringArrayListExtra("list", imgpath_list);
				startActivity(intent);
			}
		});

	}

	/**
	 * Requests only page "1" of viewer records. The returned list is still the one being filled,
	 * so at return time it holds only what earlier replies added; initData ignores the result.
	 */
	private List<Map<String, Object>> getUserData() {
		NetworkUtil.getInstance().requestASyncDialogFg(
				new ProRecordList(album_id, "1"), new PostAdapter() {
					@Override
					public void onEndWhileMainThread(BaseProtocol pro) {
						super.onEndWhileMainThread(pro);
						ProRecordList.ProRecordListResp resp = (ProRecordList.ProRecordListResp) pro.resp;
						if (resp.code == 0) {
							List<ProRecordList.RecordItem> records = resp.data;
							for (ProRecordList.RecordItem c : records) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", c.name);
								user_list.add(map);
							}
						}
					}
				});

		return user_list;

	}

	/**
	 * Adds each image path to recyclerBeans for the grid and to imgpath_list for the browser. It
	 * then forwards the first user entry's fields to the handler as UPIMG.
	 */
	private void showImg() {
		NetworkUtil.getInstance().requestASyncDialogFg(
				new ProImageList(album_id, User.getInstance().getUserId()),
				new PostAdapter() {
					@Override
					public void onEndWhileMainThread(BaseProtocol pro) {
						super.onEndWhileMainThread(pro);
						ProImageList.ProImageListResp resp = (ProImageList.ProImageListResp) pro.resp;
						if (resp.code == 0) {
							List<ProImageList.ImageInfo> images = resp.images;
							for (ProImageList.ImageInfo c : images) {
								RecyclerBean recyclerBean = new RecyclerBean()
										.setImage(c.path);
								recyclerBeans.add(recyclerBean);
								gridAdapter.notifyDataSetChanged();
								imgpath_list.add(c.path);
							}
							final List<ProImageList.UserInfo> users = resp.user;
							new Thread(new Runnable() {

								@Override
								public void run() {
									Message msg = new Message();
									msg.what = UPIMG;
									Bundle bundle = new Bundle();
									// Only the first entry of resp.user is read. time and look are
									// turned into strings by concatenating with "".
									bundle.putInt("good", users.get(0).good);
									bundle.putInt("islook", users.get(0).islook);
									bundle.putString("logo", users.get(0).logo);
									bundle.putString("user_ID",
											users.get(0).user_ID);
									bundle.putString("time", "" + users.get(0).time);
									bundle.putString("username",
											users.get(0).name);
									bundle.putString("look", "" + users.get(0).look);

									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							}).start();

						}
					}
				});

	}

	/**
	 * Appends one page of comments to listBeans, then asks for the next one while it is below the
	 * page field, which the parameter hides. A null or empty page adds nothing and leaves
	 * totalpage unchanged.
	 */
	private void showpage(final int page) {
		// The page number is sent as a string.
		NetworkUtil.getInstance().requestASyncDialogFg(
				new ProAlbumContentList(album_id, page + ""),
				new PostAdapter() {

					@Override
					public void onEndWhileMainThread(BaseProtocol pro) {
						super.onEndWhileMainThread(pro);
						final ProAlbumContentList.ProAlbumContentListResp resp = (ProAlbumContentList.ProAlbumContentListResp) pro.resp;
						if (resp.code == 0) {
							List<ProAlbumContentList.Comment> comments = resp.comments;
							if (comments != null && comments.size() != 0) {

								// totalpage reaches the field through the handler, so it may be
								// updated after the loop below has already run.
								new Thread(new Runnable() {

									@Override
									public void run() {
										Message msg = new Message();
										msg.what = UPDATE;
										Bundle bundle = new Bundle();
										bundle.putString("totalpage",
												resp.totalpages + "");
										msg.setData(bundle);
										handler.sendMessage(msg);

									}
								}).start();
								for (ProAlbumContentList.Comment c : comments) {
									ListBean listBean = new ListBean()
											.setContent(c.content).setName(
													c.name);
									listBeans.add(listBean);
									listAdapter.notifyDataSetChanged();
								}
								// On the first load both values are 1, so only one page is
								// fetched. After a post with the field at 3, the calls run 1, 2, 3
								// and then stop.
								if (page < ImageListActivity.this.page) {
									showpage(page + 1);
								}
							}
						}
					}

				});

		// Reattaches the adapter on every call, and shows whatever look value the handler last
		// stored.
		lun_listview.setAdapter(listAdapter);
		tv_peoples.setText(look + "人看过");

	}

	/**
	 * One grid cell per recyclerBeans entry. A ViewHolder kept in the view's tag lets recycled
	 * cells skip findViewById, and each image URL is the uploads base plus the stored relative
	 * path.
	 */
	class ImageGridAdapter extends BaseAdapter {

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
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ImageListActivity.this)
						.inflate(R.layout.imggrid_item, null);
				viewHolder.img_grid = (ImageView) convertView
						.findViewById(R.id.imageView_imglist_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(
					"http://203.0.113.10:8080/kindergarten/uploads/"
							+ recyclerBeans.get(position).getImage(),
					viewHolder.img_grid);
			return convertView;
		}

	}

	/**
	 * One row per listBeans entry. Content is URL-decoded before display, and a null name is
	 * replaced by a fixed anonymous label.
	 */
	class ImageListAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return listBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return listBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ImageListActivity.this)
						.inflate(R.layout.lun_list_item, null);
				holder.rel_name = (TextView) convertView
						.findViewById(R.id.textView_name);
				holder.lun = (TextView) convertView
						.findViewById(R.id.textView_lun);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String content = "";
			try {
				// On a decode exception, content stays "" and the row shows no text.
				content = URLDecoder.decode(
						listBeans.get(position).getContent(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			holder.lun.setText(content);
			if (listBeans.get(position).getName() != null) {
				holder.rel_name
						.setText(listBeans.get(position).getName() + " :");
			} else {
				holder.rel_name.setText("匿名:");
			}

			return convertView;
		}
	}

	/**
	 * Both adapters share this holder type, and each fills only the fields that its own row layout
	 * contains.
	 */
	class ViewHolder {
		TextView rel_name;
		TextView tv_people;
		TextView lun;
		TextView content;
		ImageView img_grid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_img_share:

			// A blank memo is replaced by a fixed album title, and the replacement stays in the
			// field for later taps.
			if (TextUtils.isEmpty(imglist_content)) {
				imglist_content = "班级相册";
			}
			// The share thumbnail comes from the first image in the grid. An album without images
			// (or whose images have not loaded yet) is shared without one.
			final String url = recyclerBeans.isEmpty() ? "" : "http://203.0.113.10:8080/kindergarten/uploads/"
					+ recyclerBeans.get(0).getImage();
			Log.e("------", url);
			// The download runs on a worker thread, and the share follows on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The bitmap field is written on the worker thread and read in the runnable
					// that is posted after that write.
					bitmap = url.isEmpty() ? null : returnBitmap(url);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.i("ssssssssBITMAP", bitmap + "HHHHHHHH");
							umengShareUtils = new UmengShareUtils(ImageListActivity.this, imglist_content,
									"班级相册", bitmap, targeturl);
							umengShareUtils.share();
						}
					});
				}
			}).start();
			break;
		case R.id.imageView_upcount:
			albumlook();
			break;
		case R.id.tv_peoples:
			Intent intent = new Intent(this, ShowLookPeopleActivity.class);
			// The cast works because ArrayList and HashMap are serializable. The list is passed as
			// it stands, so it may still be empty if the viewer reply has not arrived.
			intent.putExtra("user_list", (Serializable) user_list);
			startActivity(intent);
			break;
		case R.id.button_lun:
			showlun();

			break;
		default:
			break;
		}
	}

	/**
	 * Shows a centred toast and cancels it about 500 ms later, which is shorter than LENGTH_SHORT.
	 * The cancel is posted from the UI thread.
	 */
	public void toast(String text) {
		final Toast toast = Toast.makeText(getApplicationContext(), text,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 500);
			}
		});
		toast.show();
	}

	/**
	 * Makes a blocking HTTP request, so it must run off the main thread; the share handler calls
	 * it from a worker thread. When nothing can be decoded, it falls back to the app logo
	 * drawable.
	 */
	private Bitmap returnBitmap(String url) {
		URL imageURl = null;
		Bitmap bitmap = null;
		HttpURLConnection con = null;

		try {
			imageURl = new URL(url);
			con = (HttpURLConnection) imageURl.openConnection();
			con.connect();
			// decodeStream returns null when the response body is not a decodable image, which
			// triggers the fallback below.
			bitmap = BitmapFactory.decodeStream(con.getInputStream());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			con.disconnect();
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getApplicationContext()
					.getResources(), R.drawable.logo);
		}
		return bitmap;
	}

}

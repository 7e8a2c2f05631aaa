/*
 * Lists the device's videos from the media store in a grid, each with a thumbnail frame and a
 * formatted name, and hands the chosen one back to the calling screen. onCreate binds the views,
 * creates one shared MediaMetadataRetriever and starts a background scan. The scan fills its own
 * lists and posts them to the main thread, which swaps them into ivData and bitmapData and sends
 * SHOWMOVIE so the handler builds a new adapter. Tapping the scan label runs the scan again, and
 * tapping a cell returns a RESULT_OK intent with the whole list and the tapped position, then
 * finishes.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.base.ViewHolder;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoMapActivity extends MyBaseActivity implements View.OnClickListener{

	TextView	tv_babydiary_video_scan;
	private GridView gv_photo_pager;
	/**
	 * Thumbnails kept index-aligned with ivData, because convert reads both lists at the same
	 * position.
	 */
	private List<Bitmap> bitmapData=new ArrayList<Bitmap>();
	private CommonBaseAdapter<MediaInfo> adapter;
	private static final int SHOWMOVIE =0;
	private static final int DELETEOK =1;
	private List<MediaInfo> ivData=new ArrayList<MediaInfo>();
	private List<Integer> deletePositionData=new ArrayList<Integer>();
	private MediaMetadataRetriever media;
	/**
	 * Created while the activity is constructed on the main thread, so every posted runnable and
	 * message below runs on the main thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOWMOVIE:
				// Each SHOWMOVIE builds a fresh adapter over the shared ivData, so a rescan
				// replaces the grid's adapter rather than refreshing the old one.
				adapter=new CommonBaseAdapter<MediaInfo>(VideoMapActivity.this, ivData, R.layout.item_pre_file_photo) {

					@Override
					public void convert(ViewHolder holder, int position) {
						MediaInfo info=ivData.get(position);
						ImageView iv=holder.getView(R.id.iv_item_photo_load);
						iv.setImageBitmap(bitmapData.get(position));
						holder.setText(R.id.tv_item_pre_file_photo,  Utils.formatFileName(info.getName()));
					}
				};

				gv_photo_pager.setAdapter(adapter);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_video_map);
		initView();
		initListener();
		showVideoList();

	}

	private void showVideoList() {
		// Each scan fills lists of its own; the main thread puts them in place, so the grid never
		// reads lists that a scan is filling.
		final List<MediaInfo> infos=new ArrayList<MediaInfo>();
		final List<Bitmap> bitmaps=new ArrayList<Bitmap>();
		new Thread(){
			public void run() {
				ContentResolver cr = getContentResolver();
				Uri videoUri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				String[]videoProjection=new String[]{
						MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.SIZE,
						MediaStore.Images.ImageColumns.DATA
				};
				// The projection order fixes the column indexes read below: 0 name, 1 duration, 2
				// size, 3 file path.
				Cursor cursor = cr.query(videoUri, videoProjection, null, null, null);

				while (cursor.moveToNext()) {
					MediaInfo mediaInfo=new MediaInfo();
					mediaInfo.setName(cursor.getString(0).toString());
					mediaInfo.setDuaration(cursor.getLong(1));
					mediaInfo.setSize(cursor.getLong(2));
					mediaInfo.setUri(cursor.getString(3).toString());
					// The one retriever from initView is reused for every file, one file at a time.
					// Each frame is decoded before its row is added, so slow files delay the whole
					// list; a file the retriever can't read is left out.
					Bitmap bitmap;
					synchronized (media) {
						try {
							media.setDataSource(new File(mediaInfo.getUri()).toString());
						} catch (RuntimeException e) {
							continue;
						}
						bitmap=media.getFrameAtTime();
					}
					bitmaps.add(bitmap);
					infos.add(mediaInfo);
				}
				// When no video could be read, only a toast is shown and ivData and bitmapData
				// keep whatever an earlier scan put there.
				if (infos.size()==0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(VideoMapActivity.this, "还没有宝宝视频呦", Toast.LENGTH_SHORT).show();						}
					});
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Both lists are replaced together so their indexes stay aligned.
							ivData.clear();
							ivData.addAll(infos);
							bitmapData.clear();
							bitmapData.addAll(bitmaps);
							// The message is queued behind this runnable on the same handler, so
							// the adapter is built only after both lists have been swapped.
							handler.sendEmptyMessage(SHOWMOVIE);
						}
					});
				}
				// Closing the cursor here is safe for the posted runnables, because they only read
				// the copied lists.
				cursor.close();
			}
		}.start();


	}

	private void initListener() {
		tv_babydiary_video_scan.setOnClickListener(this);
		gv_photo_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(VideoMapActivity.this,BabyDiaryVideoUpLoadActivity.class);
				Bundle bundle=new Bundle();
				// The receiver gets the full list plus the tapped position, so the chosen video is
				// list.get(position).
				bundle.putSerializable("videolist", (Serializable)ivData);
				intent.putExtras(bundle);
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();

			}
		});


	}

	private void initView() {
		tv_babydiary_video_scan=(TextView) findViewById(R.id.tv_babydiary_video_scan);
		gv_photo_pager=(GridView) findViewById(R.id.gv_photo_pager);
		// One retriever for the activity's lifetime; scans lock on it because a click on the scan
		// label can start a second scan while one is still running.
		media=new MediaMetadataRetriever();

	}

	@Override
	public void onClick(View v) {
		// Only the scan label registers this listener, so every click here means a rescan.
		Toast.makeText(this, "扫描一下", Toast.LENGTH_SHORT).show();
		showVideoList();
	}
}

/*
 * Lets a parent record or pick a video, shows its first frame, caps the caption at 50 characters
 * and publishes it as a baby-diary entry. Tapping "add" opens a popup, which starts the recorder
 * (request 1) or the video picker (PICTURE). onActivityResult stores the chosen file and its byte
 * size in shared fields and shows a thumbnail. The issue button checks the size and starts an
 * HttpMultipartPost upload of that file. Publishing starts only when a local broadcast with the
 * "jyq" action delivers a video name and image URL to MyReceiver, which calls publishVideo; a
 * response code of 0 closes the screen.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.model.kindergarten.RecoderViewActivity;
import com.cyravo.kindergarten.model.kindergarten.VideoFile;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.HttpMultipartPost;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProBabyDiaryVideoUpLoad;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.view.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传自己的视频的页面
 */
public class BabyDiaryVideoUpLoadActivity extends MyBaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Byte length of the chosen video, cast to int; it stays 0 until a video is chosen.
     */
    int size;
    ImageView iv_babyvideo_upload_back;
    ImageView imb_video_play;
    TextView tv_video_tianjia;
    TextView tv_babydiary_video_issue;
    ImageView iv_video_pic;
    EditText edt_babydiary_video_issue_content;
    TextView tv_babydiary_video_issue_number;
    /**
     * One retriever serves every selection, and each setDataSource call replaces the previous
     * source.
     */
    private MediaMetadataRetriever media = new MediaMetadataRetriever();
    SelectPicPopupWindow showPopupWindow;
    /**
     * Request code for the video picker; recording uses request code 1.
     */
    public static final int PICTURE = 999;
    private File file;
    /**
     * Replaced with the picker's "videolist" extra on each pick result.
     */
    private ArrayList<MediaInfo> datas = new ArrayList<>();
    Intent intent_v;
    private HttpMultipartPost post;
    MyReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babydiary_video_upload);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyravo.kindergarten.model.grow.jyq");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        initView();
        initListener();
    }

    private void initListener() {
        iv_babyvideo_upload_back.setOnClickListener(this);
        tv_video_tianjia.setOnClickListener(this);
        tv_babydiary_video_issue.setOnClickListener(this);
        edt_babydiary_video_issue_content.addTextChangedListener(this);
    }

    /**
     * inputText is saved by onTextChanged and read by afterTextChanged; editStart and editEnd hold
     * the cursor range used to trim extra input.
     */
    CharSequence inputText;
    int editStart;
    int editEnd;
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before the switch, so it closes whichever item was tapped.
            showPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_video_babydiary_share:
                    /**
                     * 拍摄
                     */
                    intent_v = new Intent(BabyDiaryVideoUpLoadActivity.this, RecoderViewActivity.class);
                    // Request code 1 selects the recording branch in onActivityResult.
                    startActivityForResult(intent_v, 1);
                    showPopupWindow.dismiss();
                    break;
                case R.id.tv_video_babydiary_delete:
                    /**
                     * 从手机上获取
                     */
                    Intent picture = new Intent(BabyDiaryVideoUpLoadActivity.this, VideoMapActivity.class);
                    startActivityForResult(picture, PICTURE);
                    showPopupWindow.dismiss();
                    break;
                case R.id.tv_video_babydiary_cancle:
                    showPopupWindow.dismiss();
                    break;

                default:
                    break;
            }

        }
    };

    private void initView() {
        iv_babyvideo_upload_back = (ImageView) findViewById(R.id.iv_babyvideo_upload_back);
        imb_video_play = (ImageView) findViewById(R.id.imb_video_play);
        iv_video_pic = (ImageView) findViewById(R.id.iv_video_pic);
        tv_video_tianjia = (TextView) findViewById(R.id.tv_video_tianjia);
        tv_babydiary_video_issue = (TextView) findViewById(R.id.tv_babydiary_video_issue);
        edt_babydiary_video_issue_content = (EditText) findViewById(R.id.edt_babydiary_video_issue_content);
        tv_babydiary_video_issue_number = (TextView) findViewById(R.id.tv_babydiary_video_issue_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_babyvideo_upload_back:
                finish();
                break;
            case R.id.tv_video_tianjia:
                showPopupWindow(v);
                break;
            case R.id.tv_babydiary_video_issue:
                // The limit is 4,000,000 bytes. With no video chosen, size is 0, so control falls
                // through to the file check and shows the missing-path message.
                if (size >= 4000000) {
                    Toast.makeText(this, "视频文件过大", Toast.LENGTH_SHORT).show();
                } else {
                    if (file != null && file.exists()) {
                        // Only the file upload starts here. The diary entry is created later, when
                        // the "jyq" broadcast reaches MyReceiver.
                        post = new HttpMultipartPost(BabyDiaryVideoUpLoadActivity.this, file.getAbsolutePath());
                        post.execute();
                    } else {
                        Toast.makeText(this, "视频路径不存在", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    /**
     * 调用上传视频的接口
     *
     * @param videoName
     * @param img_url
     */
    public void publishVideo(String videoName, String img_url) {

        // Arguments in order: user id, an empty string, the trimmed caption, the uploaded video
        // name, the image URL, the constant 2 and the student id.
        NetworkUtil.getInstance().requestASyncDialogFg(new ProBabyDiaryVideoUpLoad(User.getInstance().getUserId(), "", edt_babydiary_video_issue_content
                .getText().toString().trim(), videoName, img_url, 2, User.getInstance().getStudentId()), new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProBabyDiaryVideoUpLoad.ProBabyDiaryVideoUpLoadResp resp = (ProBabyDiaryVideoUpLoad.ProBabyDiaryVideoUpLoadResp) pro.resp;
                // Only code 0 shows the toast and finishes; any other code leaves the screen open
                // so the user can try again.
                if (resp.code == 0) {
                    Toast.makeText(BabyDiaryVideoUpLoadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    BabyDiaryVideoUpLoadActivity.this.finish();
                }
            }
        });
    }

    /**
     * 显示popupWindow
     */
    private void showPopupWindow(View v) {
        // 实例化SelectPicPopupWindow
        showPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
        // The popup's shared text views are relabelled as "record a short video" and "get from
        // phone", and all three items are given the same blue text.
        showPopupWindow.tv_video_babydiary_share.setText("拍摄小视频");
        showPopupWindow.tv_video_babydiary_share.setTextColor(Color.parseColor("#067DFF"));
        showPopupWindow.tv_video_babydiary_delete.setText("从手机中获取");
        showPopupWindow.tv_video_babydiary_delete.setTextColor(Color.parseColor("#067DFF"));
        showPopupWindow.tv_video_babydiary_cancle.setTextColor(Color.parseColor("#067DFF"));
        // 显示窗口
        showPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate, so the receiver stops getting broadcasts once
        // the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 从相册当中获取
         */
        super.onActivityResult(requestCode, resultCode, data);
        // Picker branch. A null data intent is ignored, so file and size keep their earlier
        // values.
        if (requestCode == PICTURE && resultCode == RESULT_OK) {
            if (data == null) {
            } else {
                datas = (ArrayList<MediaInfo>) data.getSerializableExtra("videolist");
                // If the picker sent no "position" extra, the first video in the list is used.
                int postion = data.getIntExtra("position", 0);
                Uri selectedVideo = Uri.parse(datas.get(postion).getUri());
                // The URI's string form is used as a file path, so the size check and the exists()
                // check at upload both work on that path.
                File pickedFile = new File(selectedVideo.toString());
                size = (int) pickedFile.length();
                file = pickedFile;
                media.setDataSource(pickedFile.toString());
                // 更换 时间点 frameAtTime 中的参数即可(微妙)
                Bitmap bitmap = media.getFrameAtTime();
                iv_video_pic.setImageBitmap(bitmap);
                /****
                 * 视频播放
                 */
                imb_video_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(selectedVideo, "video/mp4");
                        startActivity(intent);
                    }
                });
            }
        }
        /**
         * 自己拍摄的
         */
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The recorder must return the saved path in the "url" extra.
            String url = data.getExtras().getString("url");
            // 视频路径
            file = new File(url);
            size = (int) file.length();
            // This intent asks the media scanner to index the recorded file; it is sent only after
            // the thumbnail has been set.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            media.setDataSource(file.toString());
            // 更换 时间点 frameAtTime 中的参数即可(微妙)
            Bitmap bitmap = media.getFrameAtTime();
            iv_video_pic.setImageBitmap(bitmap);
            imb_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the current file field at tap time, so it plays the most recent
                    // selection even if a video was picked after recording.
                    if (file != null) {
                        Uri uri = Uri.fromFile(file.getAbsoluteFile());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    }
                    // The shared VideoFile.file is cleared after every play tap.
                    VideoFile.file = null;
                }
            });
            intent.setData(uri);
            sendBroadcast(intent);

        }
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate holds only this action, so every broadcast
            // delivered here matches it.
            if (intent.getAction().equals("com.cyravo.kindergarten.model.grow.jyq")) {
                String videoName = intent.getStringExtra("VIDEONAME");
                String img_url = intent.getStringExtra("IMG_URL");
                publishVideo(videoName, img_url);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Briefly shows the old text in the counter; afterTextChanged then replaces it with the
        // count.
        tv_babydiary_video_issue_number.setText(s);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputText = s;

    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = edt_babydiary_video_issue_content.getSelectionStart();
        editEnd = edt_babydiary_video_issue_content.getSelectionEnd();
        // For example, 12 typed characters show "12/50".
        tv_babydiary_video_issue_number.setText(inputText.length() + "/50");
        if (inputText.length() > 50) {
            Toast.makeText(this, "你输入的字数已经超过了限制！",
                    Toast.LENGTH_SHORT).show();
            // This removes the character just before the cursor. Typing a 51st character at the
            // end gives editStart 51, so delete(50, 51) leaves 50 characters.
            s.delete(editStart - 1, editEnd);
            // 删除一个字符后光标前移一位
            int tempSelection = editStart - 1;
            // setText fires this watcher again; at 50 characters the length check fails, so it
            // does not loop. setSelection then puts the cursor back at editStart - 1, because
            // setText resets it.
            edt_babydiary_video_issue_content.setText(s);
            edt_babydiary_video_issue_content.setSelection(tempSelection);
        }
    }


}

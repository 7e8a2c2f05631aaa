/*
 * Records a video in one or more takes, joins the takes into a single MP4, plays it back on a loop
 * and returns its path to the caller. The shutter button alternates between starting a take on
 * mRecorderView and ending it through mergeVideo(). The first kept take becomes saveVideoPath, and
 * each later take is appended to it on a background thread through VideoUtils.appendVideo. The
 * finish label and the recorder's own finish callback use mergeVideo(FULL_TIME), which posts
 * FULL_TIME to handler so the preview starts only once saveVideoPath holds the joined file. Send
 * returns the path in the "url" extra with RESULT_OK, while cancel and onDestroy delete the files.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.util.tool.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecoderViewActivity extends Activity {

    /**
     * Only message code that handler acts on; mergeVideo(int) posts it once saveVideoPath is
     * final.
     */
    private static final int FULL_TIME = 0x000;
    /**
     * Static reference to the instance most recently created, assigned in onCreate.
     */
    public static Activity activity = null;
    private MovieRecorderView mRecorderView;
    private Button mShutter;
    private File savedFile;
    /**
     * True while a take started by the shutter is running; it decides whether the next shutter
     * press starts a take or ends it.
     */
    private boolean isRecorder = false;
    /**
     * Path of the joined video of all kept takes; the empty string means no take has been kept
     * yet, and both mergeVideo methods test for exactly that.
     */
    private String saveVideoPath = "";
    /**
     * Path of the take that was just stopped, read from the recorder's current file.
     */
    private String currentVideoFilePath = "";
    private boolean isFlashOn = false;
    private FullScreenVideoView movieVideoView;
    private LinearLayout videoSendLayout;
    private Button sendButton, sendCancleButton, flashbutton;
    /**
     * Set only by the send button; onDestroy deletes the recorded files unless it is true.
     */
    private boolean isClickFinish;
    private TextView tv_finish;

    /**
     * Created on the thread that builds the activity, so the preview work in handleMessage runs
     * there even when the message comes from the merge thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FULL_TIME:
                    tv_finish.setVisibility(View.INVISIBLE);
                    mShutter.setBackgroundResource(R.drawable.recordbutton);
                    showSendView();
                    // Switches the screen from recording to playback and plays the joined file at
                    // saveVideoPath.
                    movieVideoView.setVideoPath(saveVideoPath);
                    movieVideoView.start();
                    // Once prepared, playback starts and loops.
                    movieVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            mp.setLooping(true);
                        }
                    });

                    // When playback completes, the same saved path is loaded and started again.
                    movieVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            movieVideoView.setVideoPath(saveVideoPath);
                            movieVideoView.start();
                        }
                    });
                    break;

            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置成全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recoder_view);
        // Assigned before any view is looked up, so the static field refers to this instance from
        // onCreate onward.
        activity = this;

        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mShutter = (Button) findViewById(R.id.shoot_button);
        movieVideoView = (FullScreenVideoView) findViewById(R.id.movieVideoView);
        videoSendLayout = (LinearLayout) findViewById(R.id.videoSendLayout);
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(onClickListener);
        sendCancleButton = (Button) findViewById(R.id.sendCancleButton);
        flashbutton = (Button) findViewById(R.id.flashbutton);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        sendCancleButton.setOnClickListener(onClickListener);

        mShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second press ends the running take and appends it to saveVideoPath without
                // showing the preview.
                if (isRecorder) {
                    mergeVideo();
                } else {
                    isRecorder = true;
                    // isCancel is true for the first take after a discard or a cancel and is
                    // cleared right after being passed in.
                    mRecorderView.startRecording(isCancel);
                    mShutter.setBackgroundResource(R.drawable.pausebutton);

                    if (isCancel)
                        isCancel = false;
                }

            }
        });

        tv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Three outcomes: nothing recorded, 3 or less in all (every take discarded), or
                // longer (kept and previewed).
                if (mRecorderView.getTimeCount() == 0) {
                    Toast.makeText(RecoderViewActivity.this, "未录制视频", Toast.LENGTH_SHORT)
                            .show();

                } else {
                    if (mRecorderView.getTimeCount() <= 3) {
                        isRecorder = false;
                        if (mRecorderView.mIsRecording) {
                            // stopRecording is only called when the recorder reports that a take
                            // is running.
                            mRecorderView.stopRecording();
                        }

                        mShutter.setBackgroundResource(R.drawable.recordbutton);

                        mRecorderView.resetProgress();

                        if (mRecorderView.getmVecordFile() != null)
                            mRecorderView.getmVecordFile().delete();
                        // The count covers every take, so the takes kept so far go as well.
                        new File(saveVideoPath).delete();
                        saveVideoPath = "";

                        Toast.makeText(RecoderViewActivity.this, "视频录制时间太短",
                                Toast.LENGTH_SHORT).show();

                        // Passed to the next startRecording call from the shutter.
                        isCancel = true;

                    } else {

                        // Only append when a take is still running; a take already ended by the
                        // shutter has been merged. The appended video is previewed through handler
                        // once the merge is done.
                        if (isRecorder) {
                            mergeVideo(FULL_TIME);
                            return;
                        }

                        // This path plays saveVideoPath straight away, without a merge, because no
                        // take is running.
                        tv_finish.setVisibility(View.INVISIBLE);
                        mRecorderView.stopRecording();
                        mShutter.setBackgroundResource(R.drawable.recordbutton);
                        showSendView();
                        movieVideoView.setVideoPath(saveVideoPath);
                        movieVideoView.start();

                        movieVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                mp.setLooping(true);

                            }
                        });

                        movieVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // When playback completes, the recorder's current file is loaded
                                // instead of saveVideoPath.
                                movieVideoView.setVideoPath(mRecorderView.getmVecordFile()
                                        .getAbsolutePath());
                                movieVideoView.start();
                            }
                        });


                    }

                }
            }
        });

        // When the recorder ends a take by itself, that take is merged and then previewed just as
        // it is for the finish label.
        mRecorderView
                .setOnRecordFinishListener(new MovieRecorderView.OnRecordFinishListener() {

                    @Override
                    public void onRecordFinish() {

                        mergeVideo(FULL_TIME);
                    }
                });

    }

    /**
     * 将拍摄的小段小视频拼接成一段完整视频
     */
    private void mergeVideo() {

        // The take is stopped and the shutter reset before the file path is read, so the path
        // refers to a take that has ended.
        isRecorder = false;
        mShutter.setBackgroundResource(R.drawable.recordbutton);
        mRecorderView.stopRecording();
        currentVideoFilePath = mRecorderView.getmVecordFile().getAbsolutePath();

        // For the first take nothing is joined. Example: after take A, saveVideoPath = A. After
        // take B, the thread writes VID_….mp4 from {A, B}, deletes A and B, and saveVideoPath
        // becomes the new file.
        if (saveVideoPath.equals("")) {

            saveVideoPath = currentVideoFilePath;

            return;
        }

        new Thread(new Runnable() {


            @Override
            public void run() {

                try {

                    // Joined files are written to the root of external storage, which is created
                    // if it is missing.
                    File f = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath());

                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // createTempFile gives each joined file a unique name that starts with VID_
                    // and ends with .mp4.
                    savedFile = File.createTempFile("VID_", ".mp4", f);

                    // Order matters: the kept video comes first and the new take is appended after
                    // it.
                    String[] files = {saveVideoPath, currentVideoFilePath};// 要合并的文件url

                    VideoUtils.appendVideo(RecoderViewActivity.this,
                            savedFile.getAbsolutePath(), files);

                    // 合成完成后删除源数据
                    if (savedFile.exists()) {

                        // The source files are deleted only when the output file exists.
                        File tempfile = new File(saveVideoPath);
                        tempfile.delete();
                        tempfile = new File(currentVideoFilePath);
                        tempfile.delete();
                    }

                    // On an IOException only the stack trace is printed, and saveVideoPath keeps
                    // its earlier value.
                    saveVideoPath = savedFile.getAbsolutePath();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Set after a too-short recording is discarded or a preview is cancelled; the next shutter
     * start passes it to startRecording and then clears it.
     */
    private boolean isCancel;

    /**
     * 将拍摄的小段小视频拼接成一段完整视频
     */
    private void mergeVideo(final int messageWhat) {

        isRecorder = false;
        mShutter.setBackgroundResource(R.drawable.recordbutton);
        mRecorderView.stopRecording();
        currentVideoFilePath = mRecorderView.getmVecordFile().getAbsolutePath();

        if (saveVideoPath.equals("")) {

            saveVideoPath = currentVideoFilePath;
            // For the first take the message is sent at once, on the calling thread.
            handler.sendEmptyMessage(messageWhat);

            return;
        }

        new Thread(new Runnable() {


            @Override
            public void run() {

                try {

                    File f = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath());

                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    savedFile = File.createTempFile("VID_", ".mp4", f);

                    String[] files = {saveVideoPath, currentVideoFilePath};// 要合并的文件url

                    VideoUtils.appendVideo(RecoderViewActivity.this,
                            savedFile.getAbsolutePath(), files);

                    // 合成完成后删除源数据
                    if (savedFile.exists()) {

                        File tempfile = new File(saveVideoPath);
                        tempfile.delete();
                        tempfile = new File(currentVideoFilePath);
                        tempfile.delete();
                    }

                    saveVideoPath = savedFile.getAbsolutePath();
                    // The message is sent only after saveVideoPath points at the joined file;
                    // after an IOException no message is sent, so no preview appears.
                    handler.sendEmptyMessage(messageWhat);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Switches camera through the recorder and marks the flash as off, both the icon and
     * isFlashOn.
     */
    public void chCamera(View v) {

        mRecorderView.chCamera(flashbutton);
        flashbutton.setBackgroundResource(R.drawable.flashoff);
        isFlashOn = false;
    }

    public void flashSwitch(View v) {

        // The choice follows isFlashOn, not the flash mode the camera reports.
        if (isFlashOn) {
            turnLightOff(mRecorderView.mCamera);
            flashbutton.setBackgroundResource(R.drawable.flashoff);
            isFlashOn = false;
        } else {
            turnLightOn(mRecorderView.mCamera);
            flashbutton.setBackgroundResource(R.drawable.flashon);
            isFlashOn = true;
        }
    }

    /**
     * 开启闪光灯
     */
    public static void turnLightOn(Camera mCamera) {
        // Returns without change when the camera, its parameters or its list of flash modes is
        // null. Torch mode is set only when the flash is not already in torch mode and the camera
        // supports torch.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        }


    }

    /**
     * 关闭闪光灯
     */
    public static void turnLightOff(Camera mCamera) {
        // Returns early on a null camera, null parameters or a null list of flash modes, and sets
        // FLASH_MODE_OFF only when it is supported and not already active.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        // Check if camera flash exists
        if (null == flashModes) {
            return;
        }
        if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                // Turn off the flash
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                }
            }
        }
    }

    /**
     * Shared by the send button and the cancel button and dispatched on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.sendButton:
                    isClickFinish = true;
                    Intent intent = new Intent();
                    // The caller receives the joined video path under the "url" extra, and
                    // isClickFinish keeps onDestroy from deleting that file.
                    intent.putExtra("url", saveVideoPath);
                    RecoderViewActivity.this.setResult(RESULT_OK, intent);
                    finish();

                    break;
                case R.id.sendCancleButton:
                    // Cancel deletes the joined file, clears saveVideoPath and returns to
                    // recording, so the next take starts a new video.
                    isClickFinish = false;
                    isRecorder = false;
                    isCancel = true;
                    tv_finish.setVisibility(View.VISIBLE);
                    showRecodeView();
                    File tempfile = new File(saveVideoPath);
                    if (tempfile != null) {
                        tempfile.delete();
                    }
                    saveVideoPath = "";
                    break;

            }

        }
    };

    /**
     * Hides the shutter and the recorder view and shows the send controls and the player.
     */
    private void showSendView() {

        videoSendLayout.setVisibility(View.VISIBLE);
        mShutter.setVisibility(View.GONE);
        movieVideoView.setVisibility(View.VISIBLE);
        mRecorderView.setRecoderViewInVisiable();
    }

    /**
     * Stops the preview player and resets the recorder's progress before recording resumes.
     */
    private void showRecodeView() {

        videoSendLayout.setVisibility(View.GONE);
        mShutter.setVisibility(View.VISIBLE);
        mRecorderView.setRecoderViewVisiable();
        movieVideoView.setVisibility(View.GONE);
        movieVideoView.suspend();
        movieVideoView.stopPlayback();
        mRecorderView.resetProgress();
    }

    /**
     * Stops any running take and the camera. Unless the video was sent, it deletes both the joined
     * file and the recorder's current file.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mRecorderView.mIsRecording) {
            mRecorderView.stopRecording();
        }


        mRecorderView.stopCamera();

        if (!isClickFinish) {
            File tempfile = new File(saveVideoPath);
            if (tempfile != null)
                tempfile.delete();

            tempfile = mRecorderView.getmVecordFile();
            if (tempfile != null)
                tempfile.delete();
        }

    }


    /**
     * Takes a View so it can serve as an android:onClick handler, like chCamera and flashSwitch.
     */
    public void finish(View v) {
        finish();
    }

}

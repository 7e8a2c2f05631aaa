/*
 * Records camera video into a new MP4 file under the external storage root and uploads the latest
 * file to a server. A toggle button configures, starts and stops one reused MediaRecorder, which
 * draws its preview onto the SurfaceView whose holder the surface callbacks store. Each start
 * replaces path with the new file name, and the upload button sends whatever path names at that
 * moment. The upload runs on an Upload thread, which reports one result code through the
 * main-thread handler; the handler hides the overlay and closes the activity on success.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.json.JSONObject;

// 录制视频界面

public class CameraVideoActivity extends MyBaseActivity implements
        android.view.SurfaceHolder.Callback {

    /**
     * Tag for the recorder lifecycle log lines below.
     */
    private static final String TAG = "MainActivity";

    private SurfaceView mSurfaceview;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True only between a successful start() and the next stop click; it picks the toggle branch
     * and tells the upload button to stop recording first.
     */
    private boolean mStartedFlg = false;
    /**
     * Created on the first start, reused after reset(), and released and nulled when the surface
     * is destroyed, so the next start builds a new one.
     */
    private MediaRecorder mRecorder;
    private TextView tv_upload;

    /**
     * Overlay shown while an upload runs.
     */
    RelativeLayout pb;
    private TextView mBtnStartStop;
    /**
     * Starts as the storage root, or null when storage is not mounted. It becomes the file path of
     * each new recording and is the file the upload button sends.
     */
    String path =getSDPath();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set full screen no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen and landscape; requestWindowFeature above only takes effect when called
        // before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.activity_camera_video);
        pb = (RelativeLayout) findViewById(R.id.rel_camera_video);
        mSurfaceview = (SurfaceView) findViewById(R.id.surfaceview);
        mBtnStartStop = (TextView) findViewById(R.id.btnStartStop);
        tv_upload = (TextView) findViewById(R.id.btnup);
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the overlay; every handler outcome hides it again. path is the latest
                // recording, or the storage root if nothing was recorded yet. A running recording
                // is stopped first, so its whole file is sent.
                if (mStartedFlg) mBtnStartStop.performClick();
                pb.setVisibility(View.VISIBLE);
                Log.e("---path--", "" + path);
                // The network work runs off the main thread; its outcome comes back as a message
                // to handle.
                new Upload(path).start();
            }
        });
        // Start branch when not recording, stop branch otherwise.
        mBtnStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mStartedFlg == false) {

                    if (mRecorder == null) {
                        mRecorder = new MediaRecorder();
                    }
                    // MediaRecorder needs this order: sources, then output format, then encoders,
                    // size and frame rate, all before prepare(). A call out of order throws
                    // IllegalStateException, which the catch below handles.
                    try {
                        // 设置声音来源
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                        // 设置视频参数来源
                        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                        // 视频制式
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        // 音频格式
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        // 视频格式
                        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                        // 视频尺寸
                        mRecorder.setVideoSize(320, 240);
                        // 视频帧频率
                        mRecorder.setVideoFrameRate(20);
                        // mSurfaceHolder is set only by the surface callbacks. Before the surface
                        // exists it is null, this line throws, and the catch resets the recorder.
                        mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                        // With a null path the recorder is configured but never prepared, and
                        // mStartedFlg stays false.
                        if (path != null) {
                            // 每次录制都以SD卡根目录为准，path此前可能已是上一个视频文件
                            File dir = new File(getSDPath());
                            if (!dir.exists()) {
                                // mkdir creates only the last directory level, and its result is
                                // not checked.
                                dir.mkdir();
                            }
                            // A root R and the time 1234567890123 give R/1234567890123.mp4. path
                            // changes before prepare(), so after a failed start it still names
                            // this unrecorded file.
                            path = dir + "/" + System.currentTimeMillis() + ".mp4";
                            mRecorder.setOutputFile(path);
                            Log.d(TAG, "bf mRecorder.prepare()");
                            mRecorder.prepare();
                            Log.d(TAG, "af mRecorder.prepare()");
                            Log.d(TAG, "bf mRecorder.start()");
                            mRecorder.start();
                            Log.d(TAG, "af mRecorder.start()");
                            // The flag is set only once start() has returned.
                            mStartedFlg = true;
                            mBtnStartStop.setText("停止");
                            Log.d(TAG, "Start recording ...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // reset() returns the recorder to its idle state, so the next click can
                        // configure it again.
                        mRecorder.reset();
                    }

                } else {
                    if (mStartedFlg == true) {
                        try {
                            Log.d(TAG, "Stop recording ...");
                            Log.d(TAG, "bf mRecorder.stop(");
                            // stop() throws a RuntimeException when no valid data was recorded,
                            // for example right after start. The reset and the button text below
                            // are then skipped.
                            mRecorder.stop();
                            Log.d(TAG, "af mRecorder.stop(");
                            mRecorder.reset();
                            mBtnStartStop.setText("开始");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Cleared even when stop() threw, so the next click takes the start branch.
                    mStartedFlg = false;
                }
            }
        });

        // The callbacks give the activity its holder. setType matters only on older platform
        // versions, and newer ones ignore it.
        SurfaceHolder holder = mSurfaceview.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    //获取手机SD卡路径
    public String getSDPath(){
        String sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory().toString();//获取跟目录
        }
        return sdDir;
    }
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

        // Keeps the latest holder for setPreviewDisplay.
        mSurfaceHolder = surfaceholder;
        Log.d(TAG, "surfaceChanged 1");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {

        // Stores the holder as soon as the surface exists, so recording can start before any size
        // change.
        mSurfaceHolder = surfaceholder;
        Log.d(TAG, "surfaceChanged 2");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

        // Releasing ends any recording in progress; path keeps the file name it had.
        mSurfaceview = null;
        mSurfaceHolder = null;
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            Log.d(TAG, "surfaceDestroyed release mRecorder");
        }

    }

    /**
     * Created on the main thread, so these cases run on the UI thread. Codes: 0 uploaded, then
     * close; 1 no network; 2 server check failed; 3 upload failed.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other code is ignored and leaves the overlay visible.
            switch (msg.what) {//判断标志位
                case 0:
                    Toast.makeText(CameraVideoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    pb.setVisibility(View.GONE);
                    finish();
                    break;
                case 1:
                    Toast.makeText(CameraVideoActivity.this, "无可用网络", Toast.LENGTH_SHORT).show();
                    pb.setVisibility(View.GONE);
                    break;
                case 2:
                    Toast.makeText(CameraVideoActivity.this, "找不到服务器地址", Toast.LENGTH_SHORT).show();
                    pb.setVisibility(View.GONE);
                    break;
                case 3:
                    Toast.makeText(CameraVideoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    pb.setVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * Thread that checks connectivity, then server reachability, then uploads. Each branch sends
     * exactly one result code to handle.
     */
    public class Upload extends Thread {
        String filpath;

        public Upload(String filpath) {
            this.filpath = filpath;
        }

        @Override
        public void run() {
            super.run();
            // These two checks choose codes 1 and 2, before any upload is tried.
            ConnectionDetector cd = new ConnectionDetector(CameraVideoActivity.this);
            if (cd.isConnectingToInternet()) {
                //have Internet connection
                if(cd.checkURL("http://203.0.113.10:8080/api/MvUpload")){
                    // Reports success only when the server stored the file.
                    handle.sendEmptyMessage(uploadFile(filpath) ? 0 : 3);
                }else{
                    handle.sendEmptyMessage(2);
                }

            } else {
                //don't have Internet connection
                handle.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Sends the file as the multipart part "uploadedfile". An empty path sends the request with no
     * part. True when the server replies code 0; any exception is logged, never thrown.
     */
    public boolean uploadFile(String filPath) {
        // The same address the Upload thread checks before calling here.
        String actionUrl = "http://203.0.113.10:8080/api/MvUpload";
        try {
            // A new client is built for each call.
            HttpClient httpClient = new SystemDefaultHttpClient();
            HttpPost postRequest = new HttpPost(actionUrl);
            // Browser-compatible multipart mode, holding at most the one file part.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            if(!filPath.isEmpty()) {
                FileBody filebodyVideo = new FileBody(new File(filPath));
                reqEntity.addPart("uploadedfile", filebodyVideo);
            }
            postRequest.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(postRequest);
            // Reads the whole body as UTF-8 and joins its lines without separators; the lines
            // {"code": and 0} become {"code":0}.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            String sResponse;
            StringBuilder s = new StringBuilder();
            while ((sResponse = reader.readLine()) != null) {
                s = s.append(sResponse);
            }
            Log.e("Response: ", s.toString());
            // {"code":0} gives true and {"code":1} gives false. A body without code counts as -1,
            // so false; a body that is not JSON throws and ends in the catch.
            return new JSONObject(s.toString()).optInt("code", -1) == 0;
        } catch (Exception e) {
            //处理异常
            Log.e(e.getClass().getName(), e.getMessage());
            return false;
        }
    }
}

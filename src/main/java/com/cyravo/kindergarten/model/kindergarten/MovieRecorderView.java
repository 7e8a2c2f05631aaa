/*
 * Wraps a SurfaceView camera preview and a ProgressBar and records up to 30 seconds of MPEG-4
 * video from the open camera. The surface callback records whether the surface exists, and
 * surfaceChanged calls startCamera, which opens and configures the default camera only when none
 * is open and the surface exists. startRecording builds a MediaRecorder on the unlocked camera,
 * writes to a new file under DCIM/Camera, and starts a one-second ticker that fills the bar. On
 * the thirtieth tick stopRecording runs and the finish listener is told. chCamera, the visibility
 * methods and initMediaRecorder use mCamera without a null check, so a camera must already be open
 * when they are called.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyravo.kindergarten.R;

import java.io.File;
import java.io.IOException;

public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {
	
    private static final String TAG = "mediaRecoder";
    /**
     * Counted in seconds: it is both the ProgressBar maximum and the tick count at which
     * updateTimestamp stops recording, so 30 gives a 30-second cap.
     */
    private static final int mRecordMaxTime = 30;
    private MediaRecorder mRecorder;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private ProgressBar mProgressBar;
    private File mVecordFile = null;
    /**
     * Set and cleared only by customCallBack; startCamera opens nothing while it is false, so a
     * camera is never bound to a surface that does not exist yet.
     */
    private boolean mIsSufaceCreated = false;
    public boolean mIsRecording = false;
    public Camera mCamera;
    private Handler mHandler = new Handler();
    /**
     * Seconds recorded, advanced by updateTimestamp; startRecording clears it only when isCancel
     * is true, so a recording started with false continues the count from where it was.
     */
    private int mTimeCount;
    private OnRecordFinishListener mOnRecordFinishListener;
    /**
     * Starts at 1 because startCamera opens the camera with no index, which gives the first
     * back-facing camera.
     */
    private int cameraPosition = 1;//0代表前置摄像头，1代表后置摄像头

    public MovieRecorderView(Context context)
    {
        super(context, null);
        init(context);
    }

    public MovieRecorderView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        init(context);
    }

    @SuppressLint("NewApi")
	public MovieRecorderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    
    /**
     * Scans camera indices for the first one facing opposite to cameraPosition, releases the
     * current camera, opens that index with the same 90-degree rotation and surface, and flips
     * cameraPosition. The flash button is hidden for the front camera and shown for the back one.
     * If no camera faces the other way, nothing changes. Only rotation and preview surface are set
     * on the new camera, not the focus, frame-rate and size parameters that startCamera applies.
     */
    public void chCamera(Button flashbutton){
    	  int cameraCount = 0;
          Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
          cameraCount = Camera.getNumberOfCameras(); // get cameras number
          for (int i = 0; i < cameraCount; i++ ) {
              Camera.getCameraInfo( i, cameraInfo ); // get camerainfo
              if ( cameraPosition == 1) {
                  // 现在是后置变前置
                  if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                      flashbutton.setVisibility(View.INVISIBLE);
                	  mCamera.stopPreview();//停掉原来摄像头的预览
                      mCamera.release();//释放资源
                      mCamera = null;//取消原来摄像头
                      mCamera = Camera.open( i );//打开当前选中的摄像头
                      mCamera.setDisplayOrientation(90);
                      
                      try {
                          mCamera.setPreviewDisplay(mSurfaceHolder);//通过surfaceview显示取景画面
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
                      mCamera.startPreview();//开始预览
                      cameraPosition = 0;
                      break;
                  }
              } else {
                  // 现在是前置 变后置
                  if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {// 代表摄像头的方位，CAMERA_FACING_FRONT前置 CAMERA_FACING_BACK后置
                	  flashbutton.setVisibility(View.VISIBLE);
                	  mCamera.stopPreview();//停掉原来摄像头的预览
                      mCamera.release();//释放资源
                      mCamera = null;//取消原来摄像头
                      mCamera = Camera.open( i );//打开当前选中的摄像头
                      mCamera.setDisplayOrientation(90);
                      
                      try {
                          mCamera.setPreviewDisplay(mSurfaceHolder);//通过surfaceview显示取景画面
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
                      mCamera.startPreview();//开始预览
                      cameraPosition = 1;
                      break;
                  }
              }
          }
    	
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        
    }

    @SuppressLint("InlinedApi")
	private void init(Context context)
    {
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.video_recoder, this);

        mSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // With a maximum of 30, setProgress(mTimeCount) fills the bar exactly at the cap.
        mProgressBar.setMax(mRecordMaxTime);
        mSurfaceHolder = mSurfaceView.getHolder(); 
        // From here the surface callbacks drive startCamera; nothing else in init opens the
        // camera.
        mSurfaceHolder.addCallback(customCallBack);
        // Older Android versions need the push-buffer type for a camera preview surface; newer
        // versions set it automatically and ignore this call.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceView.setFocusable(true);
    }

    private SurfaceHolder.Callback customCallBack = new SurfaceHolder.Callback()
    {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            mIsSufaceCreated = false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            mIsSufaceCreated = true;
        }

        // surfaceChanged follows surfaceCreated, so mIsSufaceCreated is true by now; later size
        // changes call startCamera again, which returns at once while the camera stays open.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            startCamera();
        }
        
    };

    public void startCamera()
    {
       
        // Opening happens only with no camera held and a live surface; any other call just logs.
        if (mCamera == null && mIsSufaceCreated)
        {
            try
            {
                // A no-argument open gives the first back-facing camera, matching the initial
                // cameraPosition of 1.
                mCamera = Camera.open();
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                parameters.setPreviewFrameRate(20);
                // The preview size comes from the 480p camcorder profile, the same profile
                // initMediaRecorder takes the recorded video size from.
                CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                parameters.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                mCamera.setDisplayOrientation(90);
                mCamera.setParameters(parameters);
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
                // If the camera cannot be opened or configured, the activity held in
                // RecoderViewActivity.activity is finished; the method still goes on to the steps
                // below.
                RecoderViewActivity.activity.finish();
            }
            try {
                mCamera.setPreviewDisplay(mSurfaceHolder); 
            } 
            catch(Exception e){
                Log.d(TAG, e.getMessage());
            }
            try
            {
                mCamera.startPreview();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Log.d(TAG, "startPreview will return");
        }
    }

    public void stopCamera()
    {
        if (mCamera != null)
        {
            try
            {
                // The surface is detached before stopPreview; after lock and release, nulling
                // mCamera lets startCamera open a camera again.
                mCamera.setPreviewDisplay(null);
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }
    
    public void setRecoderViewInVisiable(){
    	 // The camera stays open while the view is hidden, so setRecoderViewVisiable reuses it
    	 // without opening it again.
    	 mCamera.stopPreview();
    	mSurfaceView.setVisibility(View.GONE);
    	
    }
    
public void setRecoderViewVisiable(){
    	 
    	mSurfaceView.setVisibility(View.VISIBLE);
        // Reapplies the focus mode, 20 fps, 480p size and 90-degree rotation that startCamera
        // uses, then reattaches the surface and restarts the preview.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        parameters.setPreviewFrameRate(20);
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        parameters.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
        mCamera.setDisplayOrientation(90);
        mCamera.setParameters(parameters);
        
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder); 
        } 
        catch(Exception e){
            Log.d(TAG, e.getMessage());
        }
        mCamera.startPreview();
    	
    } 
    

    /**
     * Builds a fresh recorder on the open camera in the order MediaRecorder's state machine needs:
     * camera and sources, then output format, then encoders, size and bitrate, then the output
     * file. Reordering these calls makes MediaRecorder throw IllegalStateException. The recorder
     * is left configured but unprepared; startRecording prepares and starts it.
     */
    @SuppressLint("NewApi")
	private void initMediaRecorder()
    {
        mRecorder = new MediaRecorder();
        // MediaRecorder can only take over an unlocked camera; stopRecording and the failure path
        // in startRecording lock it again.
        mCamera.unlock(); 
        mRecorder.setCamera(mCamera);
        // Tags the file with 90 degrees so players rotate it to match the 90-degree preview.
        mRecorder.setOrientationHint(90);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); 
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        mRecorder.setVideoSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
        // 1 * 1024 * 1024 = 1,048,576 bits per second.
        mRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
        mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        // Files go to DCIM/Camera on external storage; mkdirs also creates missing parent folders.
        File sdroot = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        if(!sdroot.exists()) {
        	sdroot.mkdirs();
        }
        try
        {
            // createTempFile makes an empty file with a generated name between "VID_" and ".mp4",
            // so each recording gets a new file, which is not removed on exit.
            mVecordFile = File.createTempFile("VID_", ".mp4", sdroot);
            mRecorder.setOutputFile(mVecordFile.getAbsolutePath());
            // Publishes the file through the static VideoFile.file; getmVecordFile returns the
            // same file.
            VideoFile.file = mVecordFile;
        }
        catch (Exception e)
        {
           // If the file cannot be made, the recorder is left without an output file.
           e.printStackTrace();
        }
    }

    public void startRecording(Boolean isCancel)
    {
        // A new recorder is built for every recording, and initMediaRecorder unlocks mCamera, so a
        // camera must be open first.
        initMediaRecorder();
        
        if (mRecorder != null)
        {
            try
            {
                mRecorder.prepare();
                mRecorder.start();
            }
            catch (Exception e)
            {
                mIsRecording = false;
                Log.e(TAG, e.getMessage());
                // Nothing records: the recorder goes and the camera is locked back, no ticker starts.
                mRecorder.release();
                mRecorder = null;
                mCamera.lock();
                return;
            }
        }
        // True starts the count at zero; false keeps the seconds already counted, so the 30-second
        // cap spans both recordings.
        if(isCancel){
        	mTimeCount = 0;
        }
        
        // The first tick comes one second after start; the runnable then re-posts itself.
        mHandler.postDelayed(mTimestampRunnable, 1000);
        mIsRecording = true;
    }

    public void stopRecording()
    {
        if (mCamera != null)
        {
            // Relocks the camera that initMediaRecorder unlocked before the recorder that used it
            // is released.
            mCamera.lock();
        }
        
        if (mRecorder != null)
        {
            // Clearing the listener means no error callback arrives while the recorder is torn
            // down.
            mRecorder.setOnErrorListener(null);
            mRecorder.setPreviewDisplay(null);
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop throws when no data was written yet; the recorder is released all the same.
                Log.e(TAG, "stop", e);
            }
            mRecorder.release();
            mRecorder = null;
        }
        mIsRecording = false;

        // Stopping the ticker means a manual stop before 30 seconds neither advances the bar nor
        // calls the finish listener.
        mHandler.removeCallbacks(mTimestampRunnable);
        // mCamera is still set here, so startCamera only logs and returns unless stopCamera or a
        // failed open left it null.
        startCamera();
    }
    
    public int getTimeCount() {
		return mTimeCount;
	}
    
    public File getmVecordFile() {
		return mVecordFile;
	}
    
    public void resetProgress() {
    	
    	// Clears every pending callback and message on mHandler, the ticker included, and empties
    	// the bar; mTimeCount keeps its value.
    	mHandler.removeCallbacksAndMessages(null);
    	mProgressBar.setProgress(0);
	}
    
    /**
     * Re-posts itself every 1000 ms on mHandler, so each run counts one second. It re-posts before
     * counting, so a stop at the last count removes it.
     */
    private Runnable mTimestampRunnable = new Runnable()
    {
        public void run()
        {
            mHandler.postDelayed(this, 1000);
            updateTimestamp();
        }
    };

    /**
     * Example: on the 30th tick mTimeCount becomes 30 and the bar is full, then stopRecording
     * removes the ticker that run had just re-posted, and then the listener is called.
     */
    private void updateTimestamp()
    {
        mTimeCount++;
        mProgressBar.setProgress(mTimeCount);
        if (mTimeCount == mRecordMaxTime)
        {
            stopRecording();
            // The listener is told only here, when the cap is reached; a manual stopRecording does
            // not call it.
            if(mOnRecordFinishListener != null){
	            mOnRecordFinishListener.onRecordFinish();
            }
        }
    }
    
    public interface OnRecordFinishListener
    {
        void onRecordFinish();
    }


	public void setOnRecordFinishListener(
			OnRecordFinishListener onRecordFinishListener) {
		mOnRecordFinishListener = onRecordFinishListener;
	}
    
}

/*
 * Uploads a list of local image paths one after another on a background thread, and reports
 * progress and results on the main thread. Each path goes through ProImageUpload.upload, and every
 * non-empty URL returned is collected in serverFileList. Dialog work is posted through
 * HomeApplication.mHander while the uploads block this thread. When done, the callback receives
 * the collected URLs if there are any.
 */
package com.cyravo.kindergarten.protocol.parent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.cyravo.kindergarten.network.HomeApplication;

import java.util.ArrayList;
import java.util.List;

public class ProImageUploadThread extends Thread {
	private List<String> fileList;
	List<String> serverFileList = new ArrayList<String>();
	private Activity act;
	private int total = 0;
	private int cur = 0;
	private UploadCompleteCallback callback;

	public ProImageUploadThread(List<String> fileList, Activity act, UploadCompleteCallback callback) {
		this.fileList = fileList;
		this.act = act;
		this.callback = callback;
	}

	public void runInMainThread(Runnable r) {
		HomeApplication.mHander.post(r);
	}

	private ProgressDialog progressDialog;

	@Override
	public void run() {
		Log.i("json", "进来");
		// A null or empty list returns before anything is posted, so no dialog, callback or toast
		// appears.
		if (fileList == null || fileList.size() < 1) {
			return;
		}
		try {
			Log.i("json", "进来");

			total = fileList.size();
			String serverFile = null;
			runInMainThread(new Runnable() {

				@Override
				public void run() {
					if (progressDialog == null) {
						progressDialog = ProgressDialog.show(act, null, "正在上传...", true, false);
					}
				}
			});
			for (int i = 0; i < total; i++) {
				cur = i + 1;
				runInMainThread(new Runnable() {

					@Override
					public void run() {
						String msg = "正在上传..." + cur + "/" + total;
						progressDialog.setMessage(msg);
					}
				});
				serverFile = null;
				try {
					serverFile = ProImageUpload.upload(fileList.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(serverFile)){
					serverFileList.add(serverFile);
				}
			}
		} catch (Exception e) {
			this.runInMainThread(new Runnable() {

				@Override
				public void run() {
					HomeApplication.showToast("上传失败");
				}
			});
		} finally {
			// Runs after both outcomes, so the dialog is closed and the callback gets whatever
			// URLs were collected, when there is at least one.
			this.runInMainThread(new Runnable() {

				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					progressDialog = null;
					if (callback != null && !serverFileList.isEmpty()) {
						callback.onComplete(serverFileList);
					}
					// The toast reports success only when every file produced a URL. For example,
					// with 3 files and 2 URLs the callback gets 2 URLs and the toast says the
					// upload failed.
					HomeApplication.showToast(serverFileList.size() == total ? "上传成功" : "上传失败");
				}
			});
		}
		super.run();
	}

	public interface UploadCompleteCallback {
		void onComplete(List<String> serverFileList);
	}
}

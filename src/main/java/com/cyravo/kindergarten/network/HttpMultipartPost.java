/*
 * Runs one upload as an AsyncTask. onPreExecute shows a dialog on the main thread, doInBackground
 * posts the file as multipart form data and parses the JSON reply, and onPostExecute closes the
 * dialog. Only a successful reply leads to a local broadcast carrying the two returned names.
 */
package com.cyravo.kindergarten.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a video as the part "uploadedfile" while a progress dialog shows, then broadcasts the
 * stored video and thumbnail names ("VIDEONAME", "IMG_URL") to the uploading screen.
 */
public class HttpMultipartPost extends AsyncTask<Void, Void, JSONObject> {

	/**
	 * The broadcast action. A receiver gets the names only if it registers for exactly this string
	 * with LocalBroadcastManager.
	 */
	private static final String ACTION = "com.cyravo.kindergarten.model.grow.jyq";
	private final Context context;
	private final String filePath;
	private ProgressDialog dialog;

	public HttpMultipartPost(Context context, String filePath) {
		this.context = context;
		this.filePath = filePath;
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and not cancelable, so the user cannot dismiss it before the task
		// finishes.
		dialog = ProgressDialog.show(context, null, "正在上传...", true, false);
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			HttpPost post = new HttpPost("http://203.0.113.10:8080/api/MvUpload");
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("uploadedfile", new FileBody(new File(filePath)));
			post.setEntity(entity);
			HttpResponse response = new SystemDefaultHttpClient().execute(post);
			JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			// A reply without a code field counts as -1, a failure. Failures and exceptions both
			// give null.
			return reply.optInt("code", -1) == 0 ? reply : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		dialog.dismiss();
		// On failure the dialog just closes: nothing is broadcast and no message is shown.
		if (reply == null) {
			return;
		}
		Intent intent = new Intent(ACTION);
		// optString gives an empty string for a field the reply lacks.
		intent.putExtra("VIDEONAME", reply.optString("mv_url"));
		intent.putExtra("IMG_URL", reply.optString("img_url"));
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}

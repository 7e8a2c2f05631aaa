/*
 * Uploads one local image as a multipart POST and returns the first URL the server reports, or
 * null. A file over 100 KB is first shrunk by PictureUtil.getSmallBitmap, then written as a JPEG
 * under a new timestamped name by getNewName and saveBitmapFile. That copy is sent in place of the
 * original and deleted afterwards. The static dir is filled lazily from HomeApplication by either
 * file-name helper and shared by both. upload blocks on the network, and ProImageUploadThread
 * calls it from its own thread.
 */
package com.cyravo.kindergarten.protocol.parent;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.cyravo.kindergarten.network.HomeApplication;
import com.cyravo.kindergarten.util.tool.PictureUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家长端意见反馈 上传图片
 */
public class ProImageUpload {

	public final static String TMP_FILE = "tmp.png";
	/**
	 * Set on first use to the app's files directory and then reused. The exists check still runs
	 * on every call, so a removed directory is recreated.
	 */
	public static File dir = null;
	
	
	/**
	 * Builds a path in dir from the base name, a dash, the current millis and the original
	 * extension, so photo.jpg becomes photo-<millis>.jpg. Returns null when oldFn is empty or its
	 * file name has no dot.
	 */
	public static String getNewName(String oldFn) {
		String newName = null;
		if (dir == null) {
			dir = HomeApplication.getInstance().getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!TextUtils.isEmpty(oldFn) && new File(oldFn).getName().contains(".")) {
			File tmpFile = new File(oldFn);
			String srcName = tmpFile.getName();
			// lastIndexOf keeps only the final extension: archive.tar.gz gives sub archive.tar and
			// suff .gz.
			int index = srcName.lastIndexOf(".");
			String sub = srcName.substring(0, index);
			String suff = srcName.substring(index);
			newName = dir.getAbsolutePath() + File.separator + sub + "-" + System.currentTimeMillis() + suff;
		}
		return newName;
	}
	
	/**
	 * Returns the same path on every call, since the name is fixed and dir is never reassigned
	 * once set.
	 */
	public static String getTmpFilename() {
		if (dir == null) {
			dir = HomeApplication.getInstance().getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator + TMP_FILE; 
	}
	
	/**
	 * Replaces any file at filepath with the bitmap compressed as JPEG, and returns true once
	 * compress and flush finish without an IOException.
	 */
	public static boolean saveBitmapFile(Bitmap bmp, String filepath) {
		File file = new File(filepath);
		boolean saved = false;
		BufferedOutputStream bos = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// The output is JPEG at quality 40 even when the target name keeps a .png suffix,
			// because getNewName copies the source extension.
			bmp.compress(Bitmap.CompressFormat.JPEG, 40, bos);
			bos.flush();
			saved = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file handle whether or not the write failed.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return saved;
	}
	
	/**
	 * Returns the first entry of the reply's url array when code is 0. Returns null when code is
	 * nonzero, when the array is missing or empty, or when any exception is thrown.
	 */
	public static String upload(String imgPath){
		String rsp = null;
		HttpPost httpPost = null;
		HttpEntity mResEntity = null;
		HttpClient  mHttpClient = null;
		File newFile = null;
		try{
			final String url = "http://203.0.113.10:8080/api/parent/ImageUpload";
			httpPost = new HttpPost(url);
			System.out.println("post url:"+url);
			
			httpPost.setHeader("User-Agent", "SOHUWapRebot");
			httpPost.setHeader("Accept-Language", "zh-cn,zh;q=0.5");
			httpPost.setHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.7");
			httpPost.setHeader("Connection", "keep-alive");
			
			MultipartEntity mpEntity = new MultipartEntity(); //文件传输
			File file = new File(imgPath);
			// 大于100KB的图片先压缩再上传
			if(file.length() > 1024*100){
				Bitmap newBmp = PictureUtil.getSmallBitmap(imgPath);
				String newPath = getNewName(imgPath);
				if(newBmp != null && newPath != null && saveBitmapFile(newBmp, newPath)){
					file = new File(newPath);
					// Tracking the replacement separately lets finally delete only the temporary
					// copy and never the caller's original.
					newFile = file;
				}
			}
			
			ContentBody cbFile = new FileBody(file);
			// The server reads the image from the multipart part named pic.
			mpEntity.addPart("pic", cbFile);//<input type="file" name="pic"/>
			httpPost.setEntity(mpEntity);
			
			mHttpClient = new SystemDefaultHttpClient();
			HttpResponse response = mHttpClient.execute(httpPost);
			mResEntity = response.getEntity();
			// The whole reply body is read as text and parsed as one JSON object. A non-JSON body
			// throws and leads to a null return.
			JSONObject jo = new JSONObject(EntityUtils.toString(mResEntity));
			int code = jo.optInt("code");
			if(code == 0){
				JSONArray urls = jo.optJSONArray("url");
				if(urls != null && urls.length() >= 1){
					rsp = urls.optString(0);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(newFile != null){
				newFile.delete();
			}
			if(mHttpClient != null){
				// A new client is built for each upload, and shutting down its connection manager
				// frees that client's connections.
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return rsp;
	}
}

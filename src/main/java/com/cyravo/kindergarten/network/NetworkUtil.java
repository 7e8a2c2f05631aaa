/*
 * Runs every request on a cached thread pool. send encodes the protocol's parameters, performs a
 * GET or a form POST and returns the body; Gson binds the body to respType into pro.resp. The
 * result is then posted to HomeApplication's main-thread handler, which must already exist. The
 * foreground variant also shows a managed dialog on the activity that was current at call time and
 * removes it afterwards.
 */
package com.cyravo.kindergarten.network;

import android.app.Activity;

import com.cyravo.kindergarten.util.tool.ActivityStackUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends a protocol to the server on a worker thread, binds the JSON reply onto its respType and
 * calls the PostAdapter back on the main thread.
 */
public class NetworkUtil {

	private static final NetworkUtil instance = new NetworkUtil();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final AtomicInteger dialogIds = new AtomicInteger(1000);
	private final Gson gson = new Gson();

	public static NetworkUtil getInstance() {
		return instance;
	}

	/** Shows the loading dialog of the current activity while the request runs. */
	public void requestASyncDialogFg(BaseProtocol pro, PostAdapter adapter) {
		final Activity act = ActivityStackUtil.current();
		// Each call gets its own dialog id, starting at 1001, so overlapping requests remove only
		// their own dialog.
		final int id = dialogIds.incrementAndGet();
		if (act != null) {
			act.showDialog(id);
		}
		request(pro, adapter, new Runnable() {
			@Override
			public void run() {
				if (act != null) {
					act.removeDialog(id);
				}
			}
		});
	}

	/** The same without a dialog; may be called from any thread. */
	public void requestASyncBg(BaseProtocol pro, PostAdapter adapter) {
		request(pro, adapter, null);
	}

	private void request(final BaseProtocol pro, final PostAdapter adapter, final Runnable done) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Any failure leaves resp null: a network error, a non-2xx status that makes
					// getInputStream throw, bad JSON, an empty body, or a respType that is not a
					// BaseResponse.
					pro.resp = (BaseProtocol.BaseResponse) gson.fromJson(send(pro), pro.respType);
				} catch (Exception e) {
					e.printStackTrace();
					pro.resp = null;
				}
				HomeApplication.mHander.post(new Runnable() {
					@Override
					public void run() {
						if (done != null) {
							// The dialog goes away before either callback runs.
							done.run();
						}
						if (pro.resp != null) {
							adapter.onEndWhileMainThread(pro);
						}
						// A reply with a nonzero code gets both callbacks, onEnd first. A failed
						// request gets only onException.
						if (pro.resp == null || pro.resp.code != 0) {
							adapter.onExceptionWhileMainThread(pro);
						}
					}
				});
			}
		});
	}

	private String send(BaseProtocol pro) throws Exception {
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, Object> e : pro.req.paraMap.entrySet()) {
			// Null values are left out and the map's insertion order is kept, so {userid=7,
			// title="a b"} becomes userid=7&title=a+b.
			if (e.getValue() == null) {
				continue;
			}
			if (params.length() > 0) {
				params.append('&');
			}
			params.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		String url = pro.path;
		// A GET with no parameters uses the bare path. A POST writes the same string, possibly
		// empty, as its body.
		if (pro.req.getFlag && params.length() > 0) {
			url += "?" + params;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (!pro.req.getFlag) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}

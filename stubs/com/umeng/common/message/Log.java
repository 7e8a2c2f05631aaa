// Stand-in for com.umeng.common.message.Log (Umeng Push SDK), which no registry serves.
package com.umeng.common.message;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}

// Stand-in for cn.swu.pulltorefresh.RefreshTime (a repackaged XListView), which no registry serves.
// Keeps the last refresh time text in the app's SharedPreferences file "refresh_time".
package cn.swu.pulltorefresh;

import android.content.Context;

public class RefreshTime {

	private static final String PREFS = "refresh_time";
	private static final String KEY = "refresh_time";

	public static String getRefreshTime(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}

	public static void setRefreshTime(Context context, String time) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, time).commit();
	}
}

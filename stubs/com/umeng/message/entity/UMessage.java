// Stand-in for com.umeng.message.entity.UMessage (Umeng Push SDK), which no registry serves.
// Reads a push message given as JSON: {"ticker":..,"title":..,"text":..,"custom":..}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

	public String custom;
	public String title;
	public String text;
	public String ticker;

	public UMessage(JSONObject json) throws JSONException {
		custom = json.optString("custom");
		title = json.getString("title");
		text = json.optString("text");
		ticker = json.getString("ticker");
	}
}

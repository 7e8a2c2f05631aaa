/*
 * Builds a paged request for information items, filtered by type and studentid, and describes a
 * reply holding one page of news entries plus the total page count.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProInfoList extends BaseProtocol{

	/**
	 * All three arguments are strings and go into the parameter map unchanged, each under its own
	 * name.
	 */
	public ProInfoList(String curpage, String type, String studentid){
		req.getFlag = true;
		req.paraMap.put("type", type);
		req.paraMap.put("curpage", curpage);
		req.paraMap.put("studentid", studentid);
		respType = ProInfoListResp.class;
		path = "http://203.0.113.1:8080/api//parent/InfosList";
	}
	
	public static class ProInfoListResp extends BaseResponse{
		public List<NewsItem> news;
		public int totalpages;
	}
	
	public static class NewsItem{
		public int id;
		public String title;
		public String picturePath;
		public long lasttime;
		/**
		 * Joins every field into one bracketed line, which is handy for logging a list entry.
		 */
		@Override
		public String toString() {
			return "NewsItem [id=" + id + ", title=" + title + ", picturePath="
					+ picturePath + ", lasttime=" + lasttime + "]";
		}
	}
}

/*
 * Requests with GET the month entries for a class. Each entry in the reply carries an id, the
 * class id, a time string and two more string fields.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

/**
 * 家长端班级相册 查询所有已有相册的月份
 */
public class ProAlbumMonth extends BaseProtocol {


	public ProAlbumMonth(String classid) {
		super();
		req.getFlag = true;
		req.paraMap.put("classid", classid);
		respType = ProAlbumMonthResp.class;
		path = "http://203.0.113.10:8080/api//teacher/AlbumMonth";
	}

	
	public static class ProAlbumMonthResp extends BaseResponse{
		public List<MonthInfo> data;
	}
	
	public static class MonthInfo{
		public int id;
		public String classid;
		public String time;
		public String m;
		public String y;
	}
}

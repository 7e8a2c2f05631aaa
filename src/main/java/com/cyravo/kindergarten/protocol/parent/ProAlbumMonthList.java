/*
 * Requests with GET a class's albums for a given date, grouped into buckets that each hold a date
 * string and a list of albums.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

/**
 * 家长端班级相册 根据月份查询该月份相册列表
 */
public class ProAlbumMonthList extends BaseProtocol {


	/**
	 * The arguments are classid then date, the reverse order of ProAlbumList's constructor, so
	 * swapped strings still compile.
	 */
	public ProAlbumMonthList(String classid, String date) {
		super();
		req.getFlag = true;
		req.paraMap.put("classid", classid);
		req.paraMap.put("date", date);
		respType = ProAlbumMonthListResp.class;
		path = "http://203.0.113.10:8080/api//teacher/AlbumMonthList";
	}

	
	public static class ProAlbumMonthListResp extends BaseResponse{
		public List<DateGroup> data;
	}
	
	public static class DateGroup{
		public List<Album> list;
		public String date;
	}
	/**
	 * Has the same fields as ProAlbumList.Album but is a distinct nested type, so code handling
	 * both replies has to convert between them.
	 */
	public static class Album{
		public int id;
		public String name;
		public String lasttime;
		public String memo;
		public String picturePath;
		public String count;
		public String upCount;
	}
}

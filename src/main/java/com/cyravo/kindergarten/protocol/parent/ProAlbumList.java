/*
 * Asks with GET for a class's albums for a given date string. The reply groups albums by date,
 * each group with its week label, and adds a nextdate string.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

/**
 * 家长端班级相册  查询某个月的日期块列表和相册的列表，以日期显示相册等信息
 */
public class ProAlbumList extends BaseProtocol {
	
	public ProAlbumList(String date,String classid) {
		super();
		req.getFlag = true;
		req.paraMap.put("classid",classid);
		req.paraMap.put("date", date);
		respType = ProAlbumListResp.class;
		path = "http://203.0.113.10:8080/api//teacher/AlbumList";
	}
		
	public static class ProAlbumListResp extends BaseResponse{
		public String nextdate;
		public List<DateAlbums> data;
	}
	
	public static class DateAlbums{
		public String date;
		public String week;
		public List<Album> albums;
	}
	/**
	 * Has the same fields as ProAlbumMonthList.Album but is a separate type, so values of one
	 * can't be assigned to the other.
	 */
	public static class Album{
		public int id;
		public String name;
		public String lasttime;
		public String memo;
		public String picturePath;
		/**
		 * Counts arrive as strings here, not ints.
		 */
		public String count;
		public String upCount;
	}
}

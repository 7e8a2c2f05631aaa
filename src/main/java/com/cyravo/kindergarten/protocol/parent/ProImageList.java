/*
 * Requests with GET the images of an album together with per-user entries, passing an album id and
 * a user id.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

/**
 * 家长端班级相册 图片列表
 */
public class ProImageList extends BaseProtocol {

	
	public ProImageList(String albumid, String userid) {
		super();
		req.getFlag = true;
		req.paraMap.put("albumid", albumid);
		req.paraMap.put("userid", userid);
		respType = ProImageListResp.class;
		path = "http://203.0.113.10/api/teacher/ImageList";
	}
	
	/**
	 * The reply holds image entries, each with an id, a path and a long timestamp, and user
	 * entries with int counts and flags, a name and a logo.
	 */
	public static class ProImageListResp extends BaseResponse{
		public List<ImageInfo> images;
		public List<UserInfo> user;
	}
	
	public static class UserInfo{
		public int count;
		public String user_ID;
		public long time;
		public int islook;
		public String name;
		public String logo;
		public int look;
		public int good;
	}
	public static class ImageInfo{
		public int id;
		public String path;
		public long lasttime;
	}
}

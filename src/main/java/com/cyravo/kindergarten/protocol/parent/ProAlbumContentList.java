/*
 * Requests one page of an album's comments with GET, passing the page number as a string.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

/**
 * 家长端班级相册 查询所有评论
 */
public class ProAlbumContentList extends BaseProtocol {

	
	public ProAlbumContentList(String albumid, String curpage) {
		super();
		req.getFlag = true;
		req.paraMap.put("albumid", albumid);
		req.paraMap.put("curpage", curpage);
		respType = ProAlbumContentListResp.class;
		path = "http://203.0.113.10:8080/api//teacher/AlbumCommentList";
	}
	
	/**
	 * The reply carries the total page count and that page's comments, each with an id, a name,
	 * the text and a long timestamp.
	 */
	public static class ProAlbumContentListResp extends BaseResponse{
		/**
		 * Total number of pages, which bounds the curpage values worth sending.
		 */
		public int totalpages;
		public List<Comment> comments;
	}
	
	public static class Comment{
		public int id;
		public String name;
		public String content;
		public long lasttime;
	}
}

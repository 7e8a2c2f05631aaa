/*
 * Builds a paged request for the comments on one mv item and describes a reply made of comment
 * entries plus a total page count.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProIssueList extends BaseProtocol{

	/**
	 * Unlike the string-taking constructors nearby, this one puts two ints into the parameter map,
	 * where they are autoboxed.
	 */
	public ProIssueList(int curpage, int mvid){
		req.getFlag = true;
		req.paraMap.put("curpage", curpage);
		req.paraMap.put("mvid", mvid);
		respType = ProIssueListResp.class;
		path = "http://203.0.113.1:8080/api//mv/MvCommentList";
	}
	
	public static class ProIssueListResp extends BaseResponse{
		public List<CommentItem> comments;
		public int totalpages;
	}
	
	public static class CommentItem{
		public String id;
		public String logo;
		public String name;
		public String content;
		/**
		 * Here lasttime is a String, while the other list entries in this package hold it as a
		 * long.
		 */
		public String lasttime;
	}
}

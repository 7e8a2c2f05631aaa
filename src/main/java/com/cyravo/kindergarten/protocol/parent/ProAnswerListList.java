/*
 * Fetches one page of entries for a question id with GET. The reply holds the total page count and
 * a list of entries with id, text and a long timestamp.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

/**
 * 家长端意见反馈 问题列表
 */
public class ProAnswerListList extends BaseProtocol {

	
	public ProAnswerListList(String questionid, String curpage) {
		super();
		req.getFlag = true;
		req.paraMap.put("questionid", questionid);
		req.paraMap.put("curpage", curpage);
		respType = ProAnswerListListResp.class;
		path = "http://203.0.113.10:8080/api//parent/AnswerListList";
	}
	
	public static class ProAnswerListListResp extends BaseResponse{
		public int totalpages;
		public List<QuestionInfo> questions;
	}
	
	public static class QuestionInfo{
		//[{"id":1,"content":
		//"","lasttime":121344}]}
		public String id;
		public String content;
		public long lasttime;
	}
}

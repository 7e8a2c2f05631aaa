/*
 * Fetches one page of questions, chosen only by curpage, and describes a reply that lists the
 * question entries.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProQuestionList extends BaseProtocol{

	public ProQuestionList(String curpage){
		req.getFlag = true;
		req.paraMap.put("curpage", curpage);
		respType = ProQuestionListResp.class;
		path = "http://203.0.113.1:8080/api//parent/QuestionList";
	}
	
	public static class ProQuestionListResp extends BaseResponse{
		public List<QuestionInfo> questions;
		/**
		 * Here totalpages is a String, so a caller must parse it before comparing it with a page
		 * number.
		 */
		public String totalpages;
	}
	
	public static class QuestionInfo{
		public String id;
		public String title;
		public String phone;
		public long lasttime;
	}
}

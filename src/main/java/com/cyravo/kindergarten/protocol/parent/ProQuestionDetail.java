/*
 * Fetches one question by questionid with getFlag true and describes a flat reply in which id,
 * title and content are strings and lasttime is a long.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProQuestionDetail extends BaseProtocol{

	public ProQuestionDetail(String questionid){
		req.getFlag = true;
		req.paraMap.put("questionid", questionid);
		respType = ProQuestionDetailResp.class;
		path = "http://203.0.113.1:8080/api//parent/QuestionDetail";
	}
	
	public static class ProQuestionDetailResp extends BaseResponse{
		public String id;
		public String title;
		public String content;
		public long lasttime;
	}
}

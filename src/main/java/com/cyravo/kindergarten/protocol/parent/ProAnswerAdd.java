/*
 * Sends a question id, the text and a user id with getFlag false to the parent answer endpoint.
 * The reply type declares no fields.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 家长端意见反馈 添加
 */
public class ProAnswerAdd extends BaseProtocol {

	
	public ProAnswerAdd(String questionid, String content,String userid) {
		super();
		req.getFlag = false;
		req.paraMap.put("questionid", questionid);
		req.paraMap.put("content", content);
		req.paraMap.put("userid", userid);
		respType = ProAnswerAddResp.class;
		path = "http://203.0.113.10:8080/api//parent/AnswerAdd";
	}

	
	public static class ProAnswerAddResp extends BaseResponse{
	}
}

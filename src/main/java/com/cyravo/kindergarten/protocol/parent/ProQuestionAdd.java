/*
 * Submits a question title and content for a userid with getFlag false; the reply type is empty,
 * so any outcome is carried only by fields inherited from the base response.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProQuestionAdd extends BaseProtocol{

	public ProQuestionAdd(String title, String content, String userid){
		req.getFlag = false;
		req.paraMap.put("title", title);
		req.paraMap.put("content", content);
		req.paraMap.put("userid", userid);
		respType = ProQuestionAddResp.class;
		path = "http://203.0.113.1:8080/api//parent/QuestionAdd";
	}
	
	public static class ProQuestionAddResp extends BaseResponse{
		
	}
}

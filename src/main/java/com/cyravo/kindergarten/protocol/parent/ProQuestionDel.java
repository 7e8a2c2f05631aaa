/*
 * Asks the server to delete one question, identified by questionid together with a userid, and
 * expects no fields beyond those of the base response.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProQuestionDel extends BaseProtocol{

	public ProQuestionDel(String questionid, String userid){
		req.getFlag = false;
		req.paraMap.put("questionid", questionid);
		req.paraMap.put("userid", userid);
		respType = ProQuestionDelResp.class;
		path = "http://203.0.113.1:8080/api//parent/QuestionDel";
	}
	
	public static class ProQuestionDelResp extends BaseResponse{
		
	}
}

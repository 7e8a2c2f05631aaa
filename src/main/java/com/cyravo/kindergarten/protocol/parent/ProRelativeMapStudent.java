/*
 * Links a user to a student by sending a userid, a number and a relative value with getFlag false;
 * the reply type has no fields of its own.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProRelativeMapStudent extends BaseProtocol{

	public ProRelativeMapStudent(String userid, String number, String relative){
		req.getFlag = false;
		req.paraMap.put("userid", userid);
		req.paraMap.put("number", number);
		req.paraMap.put("relative", relative);
		respType = ProRelativeMapStudentResp.class;
		path = "http://203.0.113.1:8080/api//parent/RelativeMapStudent";
	}
	
	public static class ProRelativeMapStudentResp extends BaseResponse{
		
	}
}

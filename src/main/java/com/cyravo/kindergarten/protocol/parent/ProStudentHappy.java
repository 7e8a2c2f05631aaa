/*
 * Sends a date, userid, reason and studentid to a kaoqin endpoint with getFlag true, even though
 * it submits a reason, and expects no reply fields beyond those of the base response.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProStudentHappy extends BaseProtocol{

	public ProStudentHappy(String date, String userid, String reason, String studentid){
		req.getFlag = true;
		req.paraMap.put("date", date);
		req.paraMap.put("userid", userid);
		req.paraMap.put("reason", reason);
		req.paraMap.put("studentid", studentid);
		respType = ProStudentHappyResp.class;
		path = "http://203.0.113.1:8080/api//kaoqin/StudentHappy";
	}
	
	public static class ProStudentHappyResp extends BaseResponse{
		
	}
}

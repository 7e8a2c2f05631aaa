/*
 * Removes the link between a user and a student by sending both ids with getFlag false, and
 * expects no fields beyond those of the base response.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProRelativeUnmapStudent extends BaseProtocol{

	public ProRelativeUnmapStudent(String userid, String studentid){
		req.getFlag = false;
		req.paraMap.put("userid", userid);
		req.paraMap.put("studentid", studentid);
		respType = ProRelativeUnmapStudentResp.class;
		path = "http://203.0.113.1:8080/api//parent/RelativeUnmapStudent";
	}
	
	public static class ProRelativeUnmapStudentResp extends BaseResponse{
		
	}
}

/*
 * Asks for a student to join a school class by sending userid, schoolid, studentid and classid
 * with getFlag false; the reply type adds no fields, so only base-response data comes back.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProSchoolJoinRequest extends BaseProtocol{

	public ProSchoolJoinRequest(String userid, String schoolid, String studentid, String classid){
		req.getFlag = false;
		req.paraMap.put("userid", userid);
		req.paraMap.put("schoolid", schoolid);
		req.paraMap.put("studentid", studentid);
		req.paraMap.put("classid", classid);
		respType = ProSchoolJoinRequestResp.class;
		path = "http://203.0.113.1:8080/api//parent/SchoolJoinRequest";
	}
	
	public static class ProSchoolJoinRequestResp extends BaseResponse{
		
	}
}

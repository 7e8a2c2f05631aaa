/*
 * Creates a student from eight strings, including a logo value and the userid, sent with getFlag
 * false; the reply type is empty and returns nothing beyond the base response.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProStudentAdd extends BaseProtocol{

	/**
	 * Every parameter is a String, so swapping two arguments still compiles; callers must keep
	 * exactly this order.
	 */
	public ProStudentAdd(String name, String gender, String birthdate, String nation, String residence,
			String address, String logo, String userid){
		req.getFlag = false;
		req.paraMap.put("name", name);
		req.paraMap.put("gender", gender);
		req.paraMap.put("birthdate", birthdate);
		req.paraMap.put("nation", nation);
		req.paraMap.put("residence", residence);
		req.paraMap.put("address", address);
		req.paraMap.put("logo", logo);
		req.paraMap.put("userid", userid);
		respType = ProStudentAddResp.class;
		path = "http://203.0.113.1:8080/api//parent/StudentAdd";
	}
	
	public static class ProStudentAddResp extends BaseResponse{
		
	}
}

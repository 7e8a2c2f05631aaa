/*
 * Deletes one student record; recordid goes in under its own key, the second argument goes in
 * under the key userid, and the reply carries no fields of its own.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProStudentRecordDel extends BaseProtocol{

	public ProStudentRecordDel(String recordid, String studentid){
		req.getFlag = false;
		req.paraMap.put("recordid", recordid);
		req.paraMap.put("userid", studentid);
		respType = ProStudentRecordDelResp.class;
		path = "http://203.0.113.1:8080/api//parent/StudentRecordDel";
	}
	
	public static class ProStudentRecordDelResp extends BaseResponse{
		
	}
}

/*
 * Looks up the school join status of one student by studentid and describes a flat reply giving
 * the school and class names and ids plus the school contact and address, all as strings.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProSchoolJoinStatus extends BaseProtocol{

	public ProSchoolJoinStatus(String studentid){
		req.getFlag = true;
		req.paraMap.put("studentid", studentid);
		respType = ProSchoolJoinStatusResp.class;
		path = "http://203.0.113.1:8080/api//parent/SchoolJoinStatus";
	}
	
	public static class ProSchoolJoinStatusResp extends BaseResponse{
		public String schoolname;
		public String classname;
		public String schoolid;
		public String classid;
		public String schoolcontact;
		public String schooladdress;
	}
}

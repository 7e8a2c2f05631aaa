/*
 * Fetches one student by studentid and describes a reply that wraps the data in a nested student
 * object rather than in flat fields.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProStudentDetail extends BaseProtocol{

	public ProStudentDetail(String studentid){
		req.getFlag = true;
		req.paraMap.put("studentid", studentid);
		respType = ProStudentDetailResp.class;
		path = "http://203.0.113.1:8080/api//parent/StudentDetail";
	}
	
	public static class ProStudentDetailResp extends BaseResponse{
		public StudentInfo student;
	}
	
	/**
	 * All nine fields are strings, birthDate and gender included, so callers must parse any date
	 * or code themselves.
	 */
	public static class StudentInfo{
		public String id;
		public String name;
		public String gender;
		public String birthDate;
		public String nation;
		public String residence;
		public String address;
		public String logo;
		public String plnumber;
	}
}

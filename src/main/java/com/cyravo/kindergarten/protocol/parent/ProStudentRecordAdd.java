/*
 * Adds a record for a student from a title, content, image, studentid and userid, sent with
 * getFlag false, and reads a userid back from the reply.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProStudentRecordAdd extends BaseProtocol{

	/**
	 * Takes the image as a plain string and puts it into the parameter map just as it is given.
	 */
	public ProStudentRecordAdd(String title, String content, String image, String studentid, String userid){
		req.getFlag = false;
		req.paraMap.put("title", title);
		req.paraMap.put("content", content);
		req.paraMap.put("image", image);
		req.paraMap.put("studentid", studentid);
		req.paraMap.put("userid", userid);
		respType = ProStudentRecordAddResp.class;
		path = "http://203.0.113.1:8080/api//parent/StudentRecordAdd";
	}
	
	public static class ProStudentRecordAddResp extends BaseResponse{
		public String userid;
	}
}

/*
 * Fetches one student record by recordid with getFlag true and describes a flat reply made of an
 * int id plus title, content and image strings.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProStudentRecordDetail extends BaseProtocol{

	public ProStudentRecordDetail(String recordid){
		req.getFlag = true;
		req.paraMap.put("recordid", recordid);
		respType = ProStudentRecordDetailResp.class;
		path = "http://203.0.113.1:8080/api//parent/StudentRecordDetial";
	}
	
	public static class ProStudentRecordDetailResp extends BaseResponse{
		public int id;
		public String title;
		public String content;
		public String image;
	}
}

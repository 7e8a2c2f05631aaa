/*
 * Fetches with GET the detail text of one item by its course id. The reply adds a single detail
 * string to the base response.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 家长端通知公告 详细信息
 */
public class ProCoursekDetial extends BaseProtocol {

	
	public ProCoursekDetial(String courseid) {
		super();
		req.getFlag = true;
		req.paraMap.put("courseid", courseid);
		respType = ProCoursekDetialResp.class;
		path = "http://203.0.113.10:8080/api//teacher/CoursekDetial";
	}
	
	public static class ProCoursekDetialResp extends BaseResponse{
		public String detail;
	}
	
}

/*
 * Fetches with GET the detail text for one homework id, sent under the literal key homworkid. The
 * reply adds one detail string.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 家长端作业任务 详细信息
 */
public class ProHomeworkDetail extends BaseProtocol {

	
	public ProHomeworkDetail(String homworkid) {
		super();
		req.getFlag = true;
		req.paraMap.put("homworkid", homworkid);
		respType = ProHomeworkDetailResp.class;
		path = "http://203.0.113.10:8080/api//teacher/HomeworkDetail";
	}
	
	public static class ProHomeworkDetailResp extends BaseResponse{
		public String detail;
	}
	
}

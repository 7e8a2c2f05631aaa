/*
 * Fetches a student's kaoqin status by studentid and describes a flat reply of date, time, state
 * and reason strings plus eight long values.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProStudentStatus extends BaseProtocol{

	public ProStudentStatus(String studentid){
		req.getFlag = true;
		req.paraMap.put("studentid", studentid);
		respType = ProStudentStatusResp.class;
		path = "http://203.0.113.1:8080/api//kaoqin/StudentStatus";
	}
	
	public static class ProStudentStatusResp extends BaseResponse{
		public String date;
		public String time;
		public String state;
		/**
		 * Only the numbered time1 through time8 fields are longs; the unnumbered time field above
		 * them is a String.
		 */
		public long time1;
		public long time2;
		public long time3;
		public long time4;
		public long time5;
		public long time6;
		public long time7;
		public long time8;
		public String reason;
	}
}

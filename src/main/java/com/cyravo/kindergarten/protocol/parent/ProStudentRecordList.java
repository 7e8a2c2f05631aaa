/*
 * Fetches one page of a student's records, passing studentid and curpage as strings, and describes
 * a reply holding the total page count and the record entries.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProStudentRecordList extends BaseProtocol{

	public ProStudentRecordList(String studentid, String curpage){
		req.getFlag = true;
		req.paraMap.put("studentid", studentid);
		req.paraMap.put("curpage", curpage);
		respType = ProStudentRecordListResp.class;
		path = "http://203.0.113.1:8080/api//parent/StudentRecordList";
	}
	
	public static class ProStudentRecordListResp extends BaseResponse{
		public int totalpages;
		public List<RecordItem> record;
	}
	
	public static class RecordItem{
		public String id;
		public String title;
		public String content;
		public String image;
		public long time;
		/**
		 * The years, months and days values arrive as separate ints next to the long time value;
		 * nothing in this class computes them from it.
		 */
		public int years;
		public int months;
		public int days;
	}
}

/*
 * Fetches the records of one album, filtered by type, from a teacher endpoint and describes a
 * reply made of id and name pairs.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProRecordList extends BaseProtocol{

	public ProRecordList(String albumid, String type){
		req.getFlag = true;
		req.paraMap.put("albumid", albumid);
		req.paraMap.put("type", type);
		respType = ProRecordListResp.class;
		path = "http://203.0.113.1" + "/api/teacher/recordList";
	}
	
	public static class ProRecordListResp extends BaseResponse{
		public List<RecordItem> data;
	}
	
	/**
	 * This RecordItem is a separate type from the larger RecordItem nested in
	 * ProStudentRecordList, even though both share the same simple name.
	 */
	public static class RecordItem{
		public String id;
		public String name;
	}
}

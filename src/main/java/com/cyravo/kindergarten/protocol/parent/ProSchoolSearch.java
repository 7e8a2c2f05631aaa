/*
 * Searches for schools by a content string with getFlag true and describes a reply list in which
 * each school entry holds an id, name, address and contact, all as strings.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProSchoolSearch extends BaseProtocol{

	public ProSchoolSearch(String content){
		req.getFlag = true;
		req.paraMap.put("content", content);
		respType = ProSchoolSearchResp.class;
		path = "http://203.0.113.1:8080/api//parent/SchoolSearch";
	}
	
	public static class ProSchoolSearchResp extends BaseResponse{
		public List<SchoolItem> schools;
	}
	
	public static class SchoolItem{
		public String id;
		public String name;
		public String address;
		public String contact;
	}
}

/*
 * Fetches the classes of one school by schoolid and describes a reply list in which each class
 * carries ids, names, a tel, a count and an isTopTeacher value, all stored as strings.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProSchoolClassList extends BaseProtocol{

	public ProSchoolClassList(String schoolid){
		req.getFlag = true;
		req.paraMap.put("schoolid", schoolid);
		respType = ProSchoolClassListResp.class;
		path = "http://203.0.113.1:8080/api/parent/ClassSearch";
	}
	
	public static class ProSchoolClassListResp extends BaseResponse{
		public List<ClassItem> cls;
	}
	
	public static class ClassItem{
		public String classid;
		public String classname;
		public String schoolid;
		public String name;
		public String tel;
		public String count;
		public String isTopTeacher;
	}
}

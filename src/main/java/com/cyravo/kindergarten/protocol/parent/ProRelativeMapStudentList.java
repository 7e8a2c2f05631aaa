/*
 * Fetches the students tied to one userid and describes a reply with three separate lists, all of
 * which share the MapInfo shape.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProRelativeMapStudentList extends BaseProtocol{

	public ProRelativeMapStudentList(String userid){
		req.getFlag = true;
		req.paraMap.put("userid", userid);
		respType = ProRelativeMapStudentListResp.class;
		path = "http://203.0.113.1:8080/api//parent/RelativeMapStudentList";
	}
	
	public static class ProRelativeMapStudentListResp extends BaseResponse{
		public List<MapInfo> students;
		public List<MapInfo> instudent;
		public List<MapInfo> outstudent;
	}
	
	/**
	 * Every field, guardianflag included, is a string, so any flag test has to compare text rather
	 * than read a boolean.
	 */
	public static class MapInfo{
		public String schoolid;
		public String classid;
		public String studentid;
		public String schoolname;
		public String classname;
		public String studentname;
		public String guardianflag;
	}
}

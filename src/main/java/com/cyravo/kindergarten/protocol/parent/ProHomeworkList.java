/*
 * Requests with GET one page of homework items for a class. The reply carries totalpages and a
 * list whose entries match ProCoursekList's Course fields one for one.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

/**
 * 家长端作业任务 查询列表
 */
public class ProHomeworkList extends BaseProtocol {

	
	public ProHomeworkList(String classid, String curpage) {
		super();
		req.getFlag = true;
		req.paraMap.put("classid", classid);
		req.paraMap.put("curpage", curpage);
		respType = ProHomeworkListResp.class;
		path = "http://203.0.113.10:8080/api//teacher/HomeworkList";
	}
	
	public static class ProHomeworkListResp extends BaseResponse{
		public int totalpages;
		public List<Homework> homeworks;
	}
	
	public static class Homework{
		//[{"id":1,"title":"春游",
		//"detail":"","username":"老师","lasttime":121344}]
		public int id;
		public String title;
		public String detail;
		public String username;
		public long lasttime;
	}
	
}

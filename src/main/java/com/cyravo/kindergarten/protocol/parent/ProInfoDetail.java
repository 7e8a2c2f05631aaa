/*
 * Builds a request that fetches one information item by infoid with getFlag true and names the
 * nested class whose public fields describe the single-item reply.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProInfoDetail extends BaseProtocol{

	public ProInfoDetail(String infoid){
		req.getFlag = true;
		req.paraMap.put("infoid", infoid);
		respType = ProInfoDetailResp.class;
		path = "http://203.0.113.1:8080/api//parent/InfoDetail";
	}
	
	public static class ProInfoDetailResp extends BaseResponse{
		public int id;
		public String title;
		public String picturepath;
		public String detail;
		public long lasttime;
	}
}

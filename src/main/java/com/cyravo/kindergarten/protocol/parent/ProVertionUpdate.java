/*
 * Asks a public endpoint for version data for a given apptype and describes a reply made of an int
 * vertion, a path and content.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProVertionUpdate extends BaseProtocol{

	public ProVertionUpdate(String apptype){
		req.getFlag = true;
		req.paraMap.put("apptype", apptype);
		respType = ProVertionUpdateResp.class;
		path = "http://203.0.113.1:8080/api//public/VertionUpdate";
	}
	
	public static class ProVertionUpdateResp extends BaseResponse{
		public int vertion;
		/**
		 * This path field belongs to the reply and is separate from the inherited request path
		 * that the constructor sets.
		 */
		public String path;
		public String content;
	}
}

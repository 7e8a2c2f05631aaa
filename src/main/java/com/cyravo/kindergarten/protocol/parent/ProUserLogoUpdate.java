/*
 * Sends a userid, a newlogo value and a name with getFlag false to update the user's logo and
 * name, and reads a userid back from the reply.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProUserLogoUpdate extends BaseProtocol{

	public ProUserLogoUpdate(String userid, String newlogo, String name){
		req.getFlag = false;
		req.paraMap.put("userid", userid);
		req.paraMap.put("newlogo", newlogo);
		req.paraMap.put("name", name);
		respType = ProUserLogoUpdateResp.class;
		path = "http://203.0.113.1:8080/api//parent/UserLogoUpdate";
	}
	
	public static class ProUserLogoUpdateResp extends BaseResponse{
		public String userid;
	}
}

/*
 * Fetches a user's logo and name by userid with getFlag true; the reply also carries a userid
 * field.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProUserLogo extends BaseProtocol{

	public ProUserLogo(String userid){
		req.getFlag = true;
		req.paraMap.put("userid", userid);
		respType = ProUserLogoResp.class;
		path = "http://203.0.113.1:8080/api//parent/UserLogo";
	}
	
	public static class ProUserLogoResp extends BaseResponse{
		public String logo;
		public String name;
		public String userid;
	}
}

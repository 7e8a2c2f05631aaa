/*
 * Sends a phone and password with getFlag false, whereas the read-only lookups here set it true,
 * and expects a userid in the reply.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProParentLogin extends BaseProtocol{

	public ProParentLogin(String phone, String password){
		req.getFlag = false;
		req.paraMap.put("phone", phone);
		req.paraMap.put("password", password);
		respType = ProParentLoginResp.class;
		path = "http://203.0.113.1:8080/api//parent/ParentLogin";
	}
	
	public static class ProParentLoginResp extends BaseResponse{
		public String userid;
	}
}

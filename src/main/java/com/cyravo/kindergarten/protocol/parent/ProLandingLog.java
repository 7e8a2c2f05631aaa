/*
 * Sends a userid and an os value to a public login-check endpoint; the reply type has no fields of
 * its own, so only inherited base-response data comes back.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProLandingLog extends BaseProtocol{

	public ProLandingLog(String userid, String os){
		req.getFlag = true;
		req.paraMap.put("userid", userid);
		req.paraMap.put("os", os);
		respType = ProLandingLogResp.class;
		path = "http://203.0.113.1:8080/api//public/ckLogin";
	}
	
	public static class ProLandingLogResp extends BaseResponse{
		
	}
}

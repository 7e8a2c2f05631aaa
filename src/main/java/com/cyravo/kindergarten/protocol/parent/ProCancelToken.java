/*
 * Sends a type, a user id and a device token with getFlag false to the cancel-token endpoint. The
 * reply type has no fields of its own.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 注销设备token
 */
public class ProCancelToken extends BaseProtocol {

	
	public ProCancelToken(String type, String userid, String token) {
		super();
		req.getFlag = false;
		req.paraMap.put("type", type);
		// The user id goes under the key "id", the same key ProDeviceToken registers with.
		req.paraMap.put("id", userid);
		req.paraMap.put("token", token);
		respType = ProCancelTokenResp.class;
		path = "http://203.0.113.10:8080/api//public/cancelToken";
	}


	public static class ProCancelTokenResp extends BaseResponse {
	}
}

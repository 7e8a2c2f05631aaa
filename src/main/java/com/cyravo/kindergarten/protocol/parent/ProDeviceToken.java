/*
 * Registers a device token by sending type, id and token with getFlag false, using the same three
 * keys ProCancelToken sends. The reply declares no fields.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 注册设备token
 */
public class ProDeviceToken extends BaseProtocol {

	
	public ProDeviceToken(String type, String id, String token) {
		super();
		req.getFlag = false;
		req.paraMap.put("type", type);
		req.paraMap.put("id", id);
		req.paraMap.put("token", token);
		respType = ProDeviceTokenResp.class;
		path = "http://203.0.113.10:8080/api//public/DeviceToken";
	}


	public static class ProDeviceTokenResp extends BaseResponse {
	}
}

/*
 * Registers an account from a phone and password with getFlag false and reads a userid back; it
 * sends the same two parameters as ProParentLogin.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProRelativeRegister extends BaseProtocol{

	public ProRelativeRegister(String phone, String password){
		req.getFlag = false;
		req.paraMap.put("phone", phone);
		req.paraMap.put("password", password);
		respType = ProRelativeRegisterResp.class;
		path = "http://203.0.113.1:8080/api//parent/RelativeRegister";
	}
	
	public static class ProRelativeRegisterResp extends BaseResponse{
		public String userid;
	}
}

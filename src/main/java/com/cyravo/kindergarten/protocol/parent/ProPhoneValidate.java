/*
 * Sends a userid with the old and new passwords to the phone-validate endpoint, using getFlag
 * false, and reads a userid from the reply.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProPhoneValidate extends BaseProtocol{

	public ProPhoneValidate(String userid, String oldpassword, String newpassword){
		req.getFlag = false;
		req.paraMap.put("userid", userid);
		req.paraMap.put("oldpassword", oldpassword);
		req.paraMap.put("newpassword", newpassword);
		respType = ProPhoneValidateResp.class;
		path = "http://203.0.113.1:8080/api//parent/PhoneValidate";
	}
	
	public static class ProPhoneValidateResp extends BaseResponse{
		public String userid;
	}
}

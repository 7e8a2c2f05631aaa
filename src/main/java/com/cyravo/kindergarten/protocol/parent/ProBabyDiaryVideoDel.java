/*
 * Sends a user id and a video id with getFlag false to the mv delete endpoint. The reply type adds
 * no fields to the base response.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 宝贝日记 删除宝贝视频
 */
public class ProBabyDiaryVideoDel extends BaseProtocol {

	
	public ProBabyDiaryVideoDel(String userid, String mvid) {
		super();
		req.getFlag = false;
		req.paraMap.put("userid", userid);
		req.paraMap.put("mvid", mvid);
		respType = ProBabyDiaryVideoDelResp.class;
		path = "http://203.0.113.10:8080/api//mv/MvDelete";
	}


	public static class ProBabyDiaryVideoDelResp extends BaseResponse {
	}
}

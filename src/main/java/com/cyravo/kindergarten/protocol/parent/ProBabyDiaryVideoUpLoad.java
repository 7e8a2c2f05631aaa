/*
 * Sends video publish details (user id, title, text, video and image URLs, a numeric type and a
 * type id) as a GET request with an empty reply type.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 宝贝日记 发布宝贝视频
 */
public class ProBabyDiaryVideoUpLoad extends BaseProtocol {

	
	public ProBabyDiaryVideoUpLoad(String userid, String title, String detail, 
			String mv_url, String img_url, int type, String typeid) {
		super();
		req.getFlag = true;
		req.paraMap.put("userid", userid);
		req.paraMap.put("title", title);
		req.paraMap.put("detail", detail);
		req.paraMap.put("mv_url", mv_url);
		req.paraMap.put("img_url", img_url);
		// type is the only int value put into paraMap among these protocols. Every other parameter
		// is a String.
		req.paraMap.put("type", type);
		req.paraMap.put("typeid", typeid);
		respType = ProBabyDiaryVideoUpLoadResp.class;
		path = "http://203.0.113.10:8080/api//mv/MvPublish";
	}


	public static class ProBabyDiaryVideoUpLoadResp extends BaseResponse {
	}
}

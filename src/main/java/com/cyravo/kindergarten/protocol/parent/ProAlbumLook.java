/*
 * Sends an album id, a user id and a type string as a GET request, and maps the reply to a
 * response type that declares no fields.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 家长端班级相册 浏览
 */
public class ProAlbumLook extends BaseProtocol {


	public ProAlbumLook(String albumid, String userid, String type) {
		super();
		req.getFlag = true;
		req.paraMap.put("albumid", albumid);
		req.paraMap.put("userid", userid);
		req.paraMap.put("type", type);
		respType = ProAlbumLookResp.class;
		path = "http://203.0.113.10:8080/api//teacher/AlbumLook";
	}

	
	public static class ProAlbumLookResp extends BaseResponse{
	}
}

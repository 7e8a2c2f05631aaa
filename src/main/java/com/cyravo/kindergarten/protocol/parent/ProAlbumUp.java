/*
 * Sends an album id in a request with getFlag false, and maps the reply to a response type with no
 * fields of its own.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 家长端班级相册 点赞
 */
public class ProAlbumUp extends BaseProtocol {

	
	public ProAlbumUp(String albumid) {
		super();
		req.getFlag = false;
		req.paraMap.put("albumid", albumid);
		respType = ProAlbumUpResp.class;
		path = "http://203.0.113.10:8080/api//teacher/AlbumUp";
	}
	
	public static class ProAlbumUpResp extends BaseResponse{
	}
}

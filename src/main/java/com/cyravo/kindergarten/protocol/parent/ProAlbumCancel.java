/*
 * Builds a GET request carrying an album id and a user id, and maps the reply to an empty response
 * type that declares no fields of its own.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 家长端班级相册 取消浏览
 */
public class ProAlbumCancel extends BaseProtocol {

	
	public ProAlbumCancel(String albumid, String userid) {
		super();
		req.getFlag = true;
		req.paraMap.put("albumid", albumid);
		req.paraMap.put("userid", userid);
		respType = ProAlbumCancelResp.class;
		path = "http://203.0.113.10:8080/api//teacher/AlbumCancel";
	}
	
	public static class ProAlbumCancelResp extends BaseResponse{
	}
}

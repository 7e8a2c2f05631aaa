/*
 * Builds a request with getFlag false that carries a user id, an album id and the comment text,
 * and maps the reply to a response type with no fields.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

/**
 * 家长端班级相册 发布评论
 */
public class ProAlbumCommentPublish extends BaseProtocol {


	public ProAlbumCommentPublish(String userid, String albumid, String content) {
		super();
		// Unlike the album listing requests, this one sets getFlag to false.
		req.getFlag = false;
		req.paraMap.put("userid", userid);
		req.paraMap.put("albumid", albumid);
		req.paraMap.put("content", content);
		respType = ProAlbumCommentPublishResp.class;
		path = "http://203.0.113.10:8080/api//teacher/AlbumCommentPublish";
	}

	
	public static class ProAlbumCommentPublishResp extends BaseResponse{
	}
}

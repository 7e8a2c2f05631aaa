/*
 * Builds a request that sends a user id, an item id and comment text to the MvCommentPublish path,
 * with getFlag set false.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProVideoCommentPublish extends BaseProtocol {
    public ProVideoCommentPublish(String userid ,int mvid,String content) {
        req.getFlag = false;

        req.paraMap.put("userid", userid);
        req.paraMap.put("mvid",mvid);
        req.paraMap.put("content", content);

        respType = ProVideoCommentPublishResp.class;
        path = "http://203.0.113.10:8080/api//mv/MvCommentPublish";
    }

    /**
     * Adds no fields to BaseResponse, so the caller gets back only what that base type declares.
     */
    public  static  class ProVideoCommentPublishResp extends BaseResponse{
    }
}

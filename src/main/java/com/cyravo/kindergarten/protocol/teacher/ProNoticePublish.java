/*
 * Builds a request that publishes a notice with a title, picture path and body, scoped by a type,
 * an id and an inner flag. All seven arguments are sent as strings with getFlag set false.
 */
package com.cyravo.kindergarten.protocol.teacher;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProNoticePublish extends BaseProtocol {
    public ProNoticePublish(String userid, String title, String picturepath, String detail, String type, String id, String innerflag) {
        req.getFlag = false;
        req.paraMap.put("userid", userid);
        req.paraMap.put("title", title);
        req.paraMap.put("picturepath", picturepath);
        req.paraMap.put("detail", detail);
        req.paraMap.put("type", type);
        // The id argument goes under the key id, the same key ProNoticeList uses for its type id.
        req.paraMap.put("id", id);
        req.paraMap.put("innerflag", innerflag);


        respType = ProNoticePublishResp.class;
        path = "http://203.0.113.10:8080/api//teacher/NoticePublish";
    }

    public  static  class ProNoticePublishResp extends BaseResponse{
    }
}

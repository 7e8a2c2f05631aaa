/*
 * Builds a request that sends a user id and a notice id, both as strings, to the NoticeDelete path
 * with getFlag set false. The reply type adds no fields.
 */
package com.cyravo.kindergarten.protocol.teacher;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProNoticeDelete extends BaseProtocol {
    public ProNoticeDelete(String userid, String noticeid) {
        req.getFlag = false;
        req.paraMap.put("userid", userid);
        req.paraMap.put("noticeid", noticeid);

        respType = ProNoticeDeleteResp.class;
        path = "http://203.0.113.10:8080/api//teacher/NoticeDelete";
    }

    public  static  class ProNoticeDeleteResp extends BaseResponse{
    }
}

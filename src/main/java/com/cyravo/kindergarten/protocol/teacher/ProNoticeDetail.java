/*
 * Fetches one notice by its id. Unlike the list entries in ProNoticeList, this reply also carries
 * the body text in detail and the user name.
 */
package com.cyravo.kindergarten.protocol.teacher;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProNoticeDetail extends BaseProtocol {
    public ProNoticeDetail(String noticeid) {
        req.getFlag = true;
        req.paraMap.put("noticeid", noticeid);

        respType = ProNoticeDetailResp.class;
        path = "http://203.0.113.10:8080/api//teacher/NoticeDetail";
    }

    public  static  class ProNoticeDetailResp extends BaseResponse{
        public String title;
        public String picturepath;
        public String detail;
        public String username;
        /**
         * lasttime is a long here, but a String in the parent video list entries.
         */
        public long lasttime;
        public int id;
    }
}

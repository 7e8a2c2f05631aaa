/*
 * Requests one page of notices for a type and its id, together with a teacher flag. The reply
 * gives the total page count and short NoticeInfo entries, which have no body text.
 */
package com.cyravo.kindergarten.protocol.teacher;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProNoticeList extends BaseProtocol {
    public ProNoticeList(String type, String typeid, String teacherFlag, String curpage) {
        req.getFlag = true;
        req.paraMap.put("type", type);
        // The typeid argument is sent under the key id, not typeid, and teacherFlag goes out in
        // lowercase as teacherflag.
        req.paraMap.put("id", typeid);
        req.paraMap.put("teacherflag", teacherFlag);
        // All four parameters, curpage included, are strings here, unlike the int curpage of the
        // parent video list.
        req.paraMap.put("curpage", curpage);

        respType = NoticeListResp.class;
        path = "http://203.0.113.10:8080/api//teacher/NoticeList";
    }

    public  static  class NoticeListResp extends BaseResponse{
        public int totalpages;
        public List<NoticeInfo> notices;
    }

    public static class  NoticeInfo{
        public String title;
        public String picturepath;
        public long lasttime;
        public int id;
    }
}

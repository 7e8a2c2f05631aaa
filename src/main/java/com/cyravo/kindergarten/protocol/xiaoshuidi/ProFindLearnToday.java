/*
 * Requests one page of entries filtered by type, class and creator. The reply gives an int
 * resultCode, resultMsg, totalPage and a list of Data rows. Each row carries the same fields the
 * add request sends, plus create_date and learn_id.
 */
package com.cyravo.kindergarten.protocol.xiaoshuidi;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProFindLearnToday extends BaseProtocol {
    public ProFindLearnToday(String type, String classid, String creator, String curpage) {
        req.getFlag = true;
        req.paraMap.put("type",type);
        req.paraMap.put("class_id",classid);
        req.paraMap.put("creator",creator);
        req.paraMap.put("curpage",curpage);

        respType = ProFindLearnTodayResp.class;
        path = "http://203.0.113.10:8080/api//learntoday/FindLearnToday";
    }

    public  static  class ProFindLearnTodayResp extends BaseResponse{
        /**
         * resultCode is an int here, but a String in the add and delete replies.
         */
        public  int resultCode;
        public  String resultMsg;
        public  int totalPage;
        public List<Data> data;
    }

    public static class Data {
        /**
         * create_date is a long, like lasttime in the notice types.
         */
        public long create_date;
        public String creator;
        public String brief;
        public int learn_id;
        public int type;
        public String cover;
        public String link;
        public String class_id;
        public int id;
        public String title;
    }
}

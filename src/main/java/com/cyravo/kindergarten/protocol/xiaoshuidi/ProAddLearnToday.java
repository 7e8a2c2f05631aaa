/*
 * Builds a request that adds an entry of a given type for a class, with its creator, id, cover,
 * link, brief and title, using getFlag false. The reply exposes resultCode and resultMsg as
 * strings.
 */
package com.cyravo.kindergarten.protocol.xiaoshuidi;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProAddLearnToday extends BaseProtocol {
    public ProAddLearnToday(String type, String classid, String creator, String id, String cover,String link, String brief, String title) {
        req.getFlag = false;
        req.paraMap.put("type",type);
        // classid is sent as class_id, which matches ProFindLearnToday but not ProDelLearnToday,
        // where the key is classid.
        req.paraMap.put("class_id",classid);
        req.paraMap.put("creator", creator);
        req.paraMap.put("id",id);
        req.paraMap.put("cover",cover);
        req.paraMap.put("link",link);
        req.paraMap.put("brief",brief);
        req.paraMap.put("title",title);
        respType = ProAddLearnTodayResp.class;
        path = "http://203.0.113.10:8080/api//learntoday/AddLearnToday";
    }

    public  static  class ProAddLearnTodayResp extends BaseResponse{
        /**
         * resultCode is a String here, while ProFindLearnToday reads it as an int.
         */
        public String resultCode;
        public String resultMsg;
    }
}

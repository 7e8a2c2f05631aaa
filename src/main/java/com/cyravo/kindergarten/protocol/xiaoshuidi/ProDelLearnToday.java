/*
 * Builds a request that removes one entry by its id for a class and creator, with getFlag set
 * false. The reply exposes resultCode and resultMsg as strings.
 */
package com.cyravo.kindergarten.protocol.xiaoshuidi;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProDelLearnToday extends BaseProtocol {
    public ProDelLearnToday(String classid, String creator, String id) {
        req.getFlag = false;
        // The class id goes out under the key classid, whereas the add and find requests use
        // class_id.
        req.paraMap.put("classid",classid);
        req.paraMap.put("creator",creator);
        req.paraMap.put("id",id);

        respType = ProDelLearnTodayResp.class;
        path = "http://203.0.113.10:8080/api//learntoday/DelLearnToday";
    }

    public  static  class ProDelLearnTodayResp extends BaseResponse{
        public String resultCode;
        public String resultMsg;
    }
}

/*
 * Builds a request carrying an item id and a user id to the MvCancel path, with getFlag set true
 * and a response type that adds no fields.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProVideoCancel extends BaseProtocol {
    public ProVideoCancel(int mvid,String userid) {
        req.getFlag = true;
        req.paraMap.put("mvid", mvid);
        req.paraMap.put("userid", userid);

        respType = ProVideoMvCancelResp.class;
        path = "http://203.0.113.10:8080/api//mv/MvCancel";
    }

    public  static  class ProVideoMvCancelResp extends BaseResponse{
    }
}

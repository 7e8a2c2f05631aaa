/*
 * Builds a request carrying an item id and a user id to the MvLook path, with getFlag set true and
 * a response type that adds no fields.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

public class ProVideoLook extends BaseProtocol {
    public ProVideoLook(int mvid,String userid) {
        req.getFlag = true;
        req.paraMap.put("mvid",mvid);
        req.paraMap.put("userid",userid);

        respType = ProVideoLookResp.class;
        path = "http://203.0.113.10:8080/api//mv/MvLook";
    }

    public  static  class ProVideoLookResp extends BaseResponse{
    }
}

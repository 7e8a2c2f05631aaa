/*
 * Requests one page of the item list for a user, filtered by a type and a type id. The reply gives
 * the total page count and a list of MvInfo entries.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProVideoList extends BaseProtocol {
    /**
     * curpage and type are ints, while typeid and userid stay strings when put into the map.
     */
    public ProVideoList(int curpage, int type,String typeid,String userid ) {
        req.getFlag = true;
        req.paraMap.put("curpage", curpage);
        req.paraMap.put("type",type);
        req.paraMap.put("typeid", typeid);
        req.paraMap.put("userid",userid);

        respType = ProVideoListResp.class;
        path = "http://203.0.113.10:8080/api//mv/MvList";
    }

    public  static  class ProVideoListResp extends BaseResponse{
        /**
         * totalpages tells the caller how many curpage values can be asked for.
         */
        public int totalpages;
        public List<MvInfo> mvlist;
    }

    /**
     * Every field is a String, including count, commentNum and lasttime, so callers must parse
     * them before doing arithmetic.
     */
    public static class  MvInfo{
        public String title;
        public String detail;
        public String img_url;
        public String mv_url;
        public String lasttime;
        public String count;
        public String commentNum;
        public String iscount;
        public String mvid;
        public String logo;
        public String name;

    }
}

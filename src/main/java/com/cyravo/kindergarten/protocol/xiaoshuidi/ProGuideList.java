/*
 * Requests the guide entries for one book id. The reply holds them all in a single list, with no
 * paging fields.
 */
package com.cyravo.kindergarten.protocol.xiaoshuidi;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProGuideList extends BaseProtocol {
    public ProGuideList(String bookId) {
        req.getFlag = true;
        req.paraMap.put("bookId",bookId);

        respType = ProGuideListResp.class;
        path = "http://www.jollyclass.com/guide/partner/list";
    }

    public  static  class ProGuideListResp extends BaseResponse{
        /**
         * The list field is spelled guidList, not guideList.
         */
        public List<GuideInfo> guidList;
    }

    public static class  GuideInfo{
        public int id;
        public String title;
        public String cover;
        public String brief;
        public String link;
    }
}

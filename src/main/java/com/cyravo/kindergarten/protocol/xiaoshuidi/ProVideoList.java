/*
 * Requests one page of video entries, given pnum and page as strings. The reply echoes page and
 * pnum as ints, adds totalCount, and lists entries with title, brief, cover and link.
 */
package com.cyravo.kindergarten.protocol.xiaoshuidi;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

/**
 * This class shares its simple name with ProVideoList in the parent package, so code that uses
 * both must refer to one of them by its full name.
 */
public class ProVideoList extends BaseProtocol {
    public ProVideoList(String pnum, String page) {
        req.getFlag = true;
        req.paraMap.put("pnum",pnum);
        req.paraMap.put("page",page);

        respType = ProVideoListResp.class;
        path = "http://www.jollyclass.com/article/partner/list";
    }

    public  static  class ProVideoListResp extends BaseResponse{
        public int page;
        public int pnum;
        public int totalCount;
        public List<VideoInfo> dataList;
    }

    /**
     * VideoInfo has no id field, so entries can be told apart only by their other fields.
     */
    public static class VideoInfo{
        public String title;
        public String brief;
        public String cover;
        public String link;
    }
}

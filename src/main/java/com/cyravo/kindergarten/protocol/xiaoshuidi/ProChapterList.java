/*
 * Requests one page of chapter entries for a book, given the book id, pnum and page, all as
 * strings. The reply echoes bookId and page as read back, and gives totalCount along with the
 * entries in caselist.
 */
package com.cyravo.kindergarten.protocol.xiaoshuidi;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProChapterList extends BaseProtocol {
    public ProChapterList(String bookId, String pnum, String page) {
        req.getFlag = true;
        req.paraMap.put("bookId",bookId);
        req.paraMap.put("pnum",pnum);
        req.paraMap.put("page",page);

        respType = ProChapterListResp.class;
        path = "http://www.jollyclass.com/case/partner/list";
    }

    public  static  class ProChapterListResp extends BaseResponse{
        public String bookId;
        public int page;
        public int totalCount;
        public List<ChapterInfo> caselist;
    }

    public static class  ChapterInfo{
        /**
         * id is a String here, while BookInfo, GuideInfo and the learn-today Data rows use int
         * ids.
         */
        public String id;
        public String keyField;
        public String title;
        public String aim;
        public String cover;
        public String link;
    }
}

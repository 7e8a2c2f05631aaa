/*
 * Requests the book catalogue with no parameters. The reply holds a tag, a grade list and a book
 * list, and each BookInfo names its grade by both gradeid and gradename.
 */
package com.cyravo.kindergarten.protocol.xiaoshuidi;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProBookList extends BaseProtocol {
    public ProBookList() {
        // This constructor puts nothing into paraMap, so it adds no parameters of its own.
        req.getFlag = true;

        respType = ProBookListResp.class;
        path = "http://www.jollyclass.com/case/books";
    }

    public static class ProBookListResp extends BaseResponse {
        public String tag;
        public List<GradeInfo> gradelist;
        public List<BookInfo> booklist;
    }

    public static class GradeInfo {
        public int id;
        public String name;
    }

    public static class BookInfo {
        public int id;
        public String name;
        public String cover;
        public String desc;
        public int gradeid;
        public String gradename;
        public int ordernum;
    }

}

// Stand-in for com.lidroid.xutils.http.client.multipart.content.ContentBody (xUtils 2), which no registry
// serves. A part of a multipart body; httpmime's ContentBody does the work.
package com.lidroid.xutils.http.client.multipart.content;

public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}

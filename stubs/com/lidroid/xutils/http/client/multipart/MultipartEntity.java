// Stand-in for com.lidroid.xutils.http.client.multipart.MultipartEntity (xUtils 2), which no registry
// serves. A multipart/form-data HttpEntity; httpmime's MultipartEntity builds and writes the body, and
// its addPart(String, ContentBody) takes the parts.
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}

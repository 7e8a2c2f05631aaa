// Stand-in for com.lidroid.xutils.http.client.multipart.content.FileBody (xUtils 2), which no registry
// serves. A file part; httpmime's FileBody sends the file.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {

	public FileBody(File file) {
		super(file);
	}
}

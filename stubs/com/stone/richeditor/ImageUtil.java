// Stand-in for com.stone.richeditor.ImageUtil (RichEditor widget), which no registry serves.
package com.stone.richeditor;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtil {

	/** Base64 of the file's bytes, or "" when the file cannot be read. */
	public static String encodeImageBase64(String path) {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
		} catch (IOException e) {
			return "";
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}

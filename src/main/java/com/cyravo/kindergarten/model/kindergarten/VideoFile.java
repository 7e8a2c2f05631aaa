/*
 * Two static fields, a video id and a File, shared across the whole process.
 */
package com.cyravo.kindergarten.model.kindergarten;

import java.io.File;

public class VideoFile {
	public static int mvid;
	public static File file;

}

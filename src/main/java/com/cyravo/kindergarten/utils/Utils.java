package com.cyravo.kindergarten.utils;

/**
 * Text helpers.
 */
public class Utils {

    /** The file name without its extension, e.g. "VID_20160101.mp4" gives "VID_20160101". */
    public static String formatFileName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}

package com.calnolia.app.util;

/**
 * Number parsing for text read from the server and the old databases.
 */
public class StringUtils {

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /**
     * Returns str as an int, or def when it is null or no whole number.
     */
    public static int toInt(String str, int def) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }
}

package com.lanrarel.puretie.utils;

/**
 * Every call is a no-op, so log text is never emitted anywhere.
 */
public class LogUtils {
    public static void error(String TAG, String format) {
        // Logging is disabled; messages are discarded.
    }

    public static void d(String tag, String msg) {
        // Disabled like error(): the message is discarded.
    }
}

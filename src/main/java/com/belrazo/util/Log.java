/*
 * Fills "{}" placeholders in a message before passing it to android.util.Log. Each of the five
 * level methods runs format on its arguments and logs the result at the matching level.
 */
package com.belrazo.util;

/**
 * android.util.Log with "{}" placeholders, each replaced by the next argument.
 */
public class Log {

    /**
     * Fills placeholders left to right. For example, format("a {} b {}", 1) appends "a ", then 1,
     * then the tail " b {}", giving "a 1 b {}". Arguments left over after the last placeholder are
     * dropped by the break, and a null argument prints as "null".
     */
    static String format(String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int at = msg.indexOf("{}", start);
            if (at < 0) {
                break;
            }
            sb.append(msg, start, at).append(arg);
            start = at + 2;
        }
        return sb.append(msg.substring(start)).toString();
    }

    public static void v(String tag, String msg, Object... args) {
        android.util.Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        android.util.Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        android.util.Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        android.util.Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args));
    }
}

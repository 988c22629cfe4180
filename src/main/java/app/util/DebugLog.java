/*
 * Prints stack traces of non-null throwables while the static enabled flag is set.
 */
package app.util;

public class DebugLog {
    private static boolean enabled = true;

    public static void print(Throwable e) {
        if (enabled && e != null) {
            e.printStackTrace();
        }
    }

    public static void log(String tag, String message) {
        if (enabled) {
        }
    }
}

/*
 * Derives a folder name from a package name by keeping the text after the last dot.
 */
package org.aurona.lib.app;

/**
 * The folder name the app's own pictures go under, made from its package name.
 */
public class AppNameUtil {

    /**
     * The last part of the package name, for example "magcollagemaker".
     */
    public static String getAppName(String packageName) {
        if (packageName == null) {
            return "";
        }
        // With no dot, lastIndexOf gives -1 and the whole name is kept; a trailing dot gives an
        // empty string.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}

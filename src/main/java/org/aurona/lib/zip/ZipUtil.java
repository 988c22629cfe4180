/*
 * Turns ZipUtils.unzipFile into a boolean result: true when it returns a non-null list, false when
 * it returns null or throws IOException, in which case the stack trace is printed.
 */
package org.aurona.lib.zip;

import com.blankj.utilcode.util.ZipUtils;

import java.io.IOException;

/**
 * Unpacks a zip file into a folder (through blankj's ZipUtils, as the sticker and effect downloads do).
 */
public class ZipUtil {

    /**
     * Returns false when the zip cannot be read.
     */
    public static boolean unzip(String zipPath, String outDir) {
        try {
            return ZipUtils.unzipFile(zipPath, outDir) != null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

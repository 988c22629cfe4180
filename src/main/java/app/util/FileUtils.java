/*
 * Static helpers for closing streams without throwing, creating or deleting directory trees,
 * reading a stream fully, and Java serialization to and from byte arrays. Failures in close,
 * serialize and deserialize are printed through DebugLog and become an ignored or null result, so
 * callers must check for null.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A null argument does nothing, and any exception from close is printed and swallowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            DebugLog.print(e);
        }
    }

    public static boolean ensureDirectory(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return true;
            }
            // A plain file at the path is deleted so that mkdirs can create the directory in its
            // place. The method returns false if that fails.
            dir.delete();
        }
        return dir.mkdirs();
    }

    public static boolean deleteRecursively(File target) {
        if (target != null && target.exists()) {
            if (target.isFile()) {
                return target.delete();
            } else if (target.isDirectory()) {
                File[] children = target.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
                // A child that could not be deleted leaves the directory non-empty, so this fails.
                return target.delete();
            }
        }
        // A null or missing target counts as already deleted.
        return true;
    }

    /**
     * Reads until the end of the stream and leaves the input stream open for the caller.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        out.close();
        return out.toByteArray();
    }

    /**
     * Returns null when writing fails, for example for an object that is not serializable.
     */
    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            DebugLog.print(e);
            return null;
        } finally {
            close(oos);
            close(baos);
        }
    }

    /**
     * Null input, a corrupt stream or an unknown class all give null instead of an exception.
     */
    public static Object deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;

        try {
            bais = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            DebugLog.print(e);
            return null;
        } finally {
            close(ois);
            close(bais);
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. Neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int count;
        while ((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
    }
}

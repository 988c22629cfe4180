/*
 * Lazily created single-thread executor shared by all scans, so queued scans run one at a time in
 * order. run reopens the executor after close, so close ends only the current thread and a later
 * scan starts a new one.
 */
package org.aurona.lib.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker thread that MediaStore scans run on: a picker opens it and closes it.
 */
public class ScanThread {
    /**
     * Null while closed. It is read and replaced only under the class lock.
     */
    private static ExecutorService executor;

    /** Opens the scan thread, if it is not open yet. */
    public static synchronized void open() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /** Closes the scan thread; a scan that is running finishes first. */
    public static synchronized void close() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    static synchronized void run(Runnable task) {
        if (executor == null) {
            open();
        }
        executor.execute(task);
    }
}

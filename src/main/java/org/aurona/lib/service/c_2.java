package org.aurona.lib.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker thread that MediaStore scans run on: b() opens it for a picker, d() closes it.
 */
public class c_2 {
    private static ExecutorService executor;

    /** Opens the scan thread, if it is not open yet. */
    public static synchronized void b() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /** Closes the scan thread; a scan that is running finishes first. */
    public static synchronized void d() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    static synchronized void run(Runnable task) {
        if (executor == null) {
            b();
        }
        executor.execute(task);
    }
}

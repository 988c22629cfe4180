/*
 * Builds filter instances reflectively from their class.
 */
package org.aurona.lib.filter.gpu;

import android.content.Context;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/**
 * Makes filters by class.
 */
public class GPUFilterFactory {

    /**
     * A new instance of the given filter class (through its no-argument constructor), or null when
     * the class is no filter or cannot be made.
     */
    public static GPUImageFilter createFilter(Context context, Class<?> filterClass) {
        try {
            // Any reflection failure becomes null rather than an exception: no no-argument
            // constructor, a constructor that is private or throws, or an abstract class.
            Object filter = filterClass.getDeclaredConstructor().newInstance();
            return filter instanceof GPUImageFilter ? (GPUImageFilter) filter : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

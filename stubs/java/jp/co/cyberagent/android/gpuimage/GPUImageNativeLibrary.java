// Stand-in for the maker's native GL helper GPUImageNativeLibrary (a native .so, not available here).
// There is no GL on these machines: the initialisation does nothing.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(Context context) {
    }
}

package org.aurona.lib.c.a;

import android.graphics.Bitmap;

/** Receives a bitmap once it is ready. */
public interface a {
    void a(Bitmap bitmap);
}

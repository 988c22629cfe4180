package com.melralin.stylefxcollageeditor.levelpart.appopen;

import android.app.Activity;

public class AppOpenAdLoader {
    public void showAd(Activity activity) {
        throw null;
    }
}

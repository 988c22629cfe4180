/*
 * Maps a level's ad type to a banner loader for the given placement id and container.
 */
package com.melralin.stylefxcollageeditor.levelpart.banner;

import android.content.Context;
import android.view.ViewGroup;

public class AdLoaderFactory {
    public static BaseAdLoader create(Context context, String adType, String placementId, ViewGroup adContainer) {
        BaseAdLoader loader = null;
        switch (adType){
            case "admob":
                loader = new AdmobBannerLoader(context, placementId, adContainer);
                break;
            case "facebook":
                loader = new FacebookBannerLoader(context, placementId, adContainer);
                break;
            // Any other type, including "applovin" in the local config, gets an AdMob loader that
            // uses that level's placement id.
            default:
                loader = new AdmobBannerLoader(context, placementId, adContainer);
                break;
        }
        return loader;
    }
}

/*
 * Fetches JSON over HTTP, saves each answer to a file under the app's files folder along with its
 * fetch time and lifetime in preferences, and reports results to one listener. isCacheExpired and
 * checkUpdateFlag let callers decide whether to request at all; setUpdateMode decides whether a
 * failed request falls back to the file.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.aurona.lib.http.AsyncHttpRequest;
import org.aurona.lib.preference.PreferenceStore;

/**
 * A JSON answer kept on disk per URL with the time it was fetched and how long it stays fresh.
 * In update mode (1) a failed request hands the cached copy to the listener instead of an error.
 */
public class RemoteJsonCache {

    /**
     * Preference file holding "<url>_time" and "<url>_life" as decimal millisecond strings.
     */
    private static final String PREFS = "remote_json_cache";

    public interface JsonLoadListener {
        void jsonDown(String json);

        void dataError();
    }

    private final Context context;
    private JsonLoadListener listener;
    private int updateMode;

    public RemoteJsonCache(Context context) {
        // The application context is kept so that the cache does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void setListener(JsonLoadListener listener) {
        this.listener = listener;
    }

    private File cacheFile(String url) {
        // The name is the hex of url.hashCode(), placed in files/remote_json.
        return new File(new File(context.getFilesDir(), "remote_json"), Integer.toHexString(url.hashCode()) + ".json");
    }

    /**
     * The cached answer for url, or null when none is stored.
     */
    public String getCachedJson(String url) {
        File file = cacheFile(url);
        if (!file.isFile()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error is treated like a missing file.
            return null;
        }
    }

    /**
     * True when nothing was fetched yet or the stored answer is older than its lifetime.
     */
    public boolean isCacheExpired(Context context, String url) {
        String time = PreferenceStore.get(context, PREFS, url + "_time");
        String life = PreferenceStore.get(context, PREFS, url + "_life");
        if (time == null || life == null) return true;
        // Example: fetched at 1000 with a life of 60000; at 70000 the age of 69000 exceeds it, so
        // the answer is expired.
        return System.currentTimeMillis() - Long.parseLong(time) > Long.parseLong(life);
    }

    /**
     * True when a copy is cached, so that a new request only updates it.
     */
    public boolean checkUpdateFlag(Context context, String url) {
        return getCachedJson(url) != null;
    }

    public void setUpdateMode(String url, int mode) {
        // url is not read; one mode applies to every later failure of this instance.
        updateMode = mode;
    }

    /**
     * Fetches url; the answer is stored as fresh for cacheMillis and handed to the listener.
     */
    public void requestJson(final Context context, final String url, final long cacheMillis) {
        AsyncHttpRequest.get(url, new AsyncHttpRequest.Listener() {
            @Override
            public void onSuccess(String result) {
                File file = cacheFile(url);
                // The folder may not exist yet on the first save.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(result.getBytes(StandardCharsets.UTF_8));
                    // The time and life are stored only after the file write succeeds.
                    PreferenceStore.put(context, PREFS, url + "_time", String.valueOf(System.currentTimeMillis()));
                    PreferenceStore.put(context, PREFS, url + "_life", String.valueOf(cacheMillis));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The listener gets the fresh answer even when saving it failed.
                if (listener != null) {
                    listener.jsonDown(result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (listener == null) return;
                String cached = getCachedJson(url);
                // Falls back only in mode 1 and only with a stored copy, however old that copy is.
                if (updateMode == 1 && cached != null) {
                    listener.jsonDown(cached);
                } else {
                    listener.dataError();
                }
            }
        });
    }
}

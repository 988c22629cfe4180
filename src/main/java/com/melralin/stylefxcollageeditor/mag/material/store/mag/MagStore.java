/*
 * Downloads a template in two stages. First the zip is fetched into the photo-count folder,
 * unpacked into a new folder, and its PuzzleInfo.xml is parsed. Then each shared resource that the
 * puzzle lists is fetched one after another. Every stage reports both to the optional listener and
 * as an EventBus Message through post. The downloading flag on the MagRes is set at the start and
 * cleared on finish or on any failure. A failure after unpacking deletes the new folder, so only
 * complete downloads stay on disk.
 */
package com.melralin.stylefxcollageeditor.mag.material.store.mag;

import android.content.Context;
import android.os.Message;

import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.mag.res.mag.MagRes;
import com.miribex.square.support.download.ResourceDownloader;
import com.miribex.square.support.download.fetch.ResourceFetcher;
import com.miribex.square.support.puzzle.Puzzle;
import com.miribex.square.support.puzzle.PuzzleInfoParser;
import com.miribex.square.support.puzzle.PuzzleItem;

import app.util.FileUtils;

import org.aurona.lib.zip.ZipUtil;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The templates downloaded on this device: tells whether one is here and downloads one (zip,
 * unpacked into MagPaths.MAG_DIR/photoNum/time_resId, then the shared resources it names).
 * Progress is posted on EventBus as a Message: obj the MagRes (its download message
 * "DownloadProgress", "DownloadFinish" or "DownloadError"), arg1 the percent, arg2 the caller's tag.
 */
public class MagStore {
    private final Context context;

    public MagStore(Context context) {
        // Keeps the application context, so the store holds no activity after its screen closes.
        this.context = context.getApplicationContext();
    }

    /**
     * True when the template is downloaded; its resAddr is then set to its folder.
     */
    public boolean isMagExist(MagRes res) {
        // Besides answering, this fills resAddr and contentExist on the passed object when the
        // folder is found; ThemeActivity relies on that.
        File dir = MagPaths.findDownloaded(res.getPhotoNum(), res.getResId());
        if (dir == null) {
            return false;
        }
        res.setResAddr(dir.getAbsolutePath());
        res.setContentExist(true);
        return true;
    }

    /**
     * Downloads the template; listener (may be null) hears the same steps as the EventBus.
     */
    public void save(Context ctx, final MagRes res, final ResourceDownloader.DownloadListener listener, final int tag) {
        // MAG_DIR is joined to the photo number with no separator added, so it must end in one
        // itself.
        final File folder = new File(MagPaths.MAG_DIR + res.getPhotoNum());
        folder.mkdirs();
        final File zip = new File(folder, res.getResName() + ".zip");
        // The time prefix gives each download its own folder, e.g. "<millis>_12" for resId 12, so
        // a new download never unpacks into an older one.
        final File out = new File(folder, System.currentTimeMillis() + "_" + res.getResId());
        res.setDownloading(true);
        ResourceDownloader downloader = new ResourceDownloader();
        downloader.setDownloadInfo(res.getDataUrl(), zip.getAbsolutePath());
        downloader.start(new ResourceDownloader.DownloadListener() {
            @Override
            public void onFinished(Object param) {
                boolean ok = ZipUtil.unzip(zip.getAbsolutePath(), out.getAbsolutePath());
                // The zip is deleted whether or not it unpacked.
                zip.delete();
                Puzzle puzzle = null;
                if (ok) {
                    try (InputStream in = new FileInputStream(new File(out, "PuzzleInfo.xml"))) {
                        puzzle = PuzzleInfoParser.parse(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Covers a failed unzip, a missing PuzzleInfo.xml and a parse error alike;
                // onFailed then reports the error and clears the downloading flag.
                if (puzzle == null) {
                    FileUtils.deleteRecursively(out);
                    onFailed();
                    return;
                }
                // Works on a copy of the puzzle's items, starting at index 0.
                fetchItems(new ArrayList<PuzzleItem>(puzzle.getItems()), 0, out, res, listener, tag);
            }

            @Override
            public void onProgress(Integer... percent) {
                if (listener != null) {
                    listener.onProgress(percent);
                }
                // Reads only the first value, so the downloader must pass at least one.
                post(res, "DownloadProgress", percent[0], tag);
            }

            @Override
            public void onFailed() {
                zip.delete();
                res.setDownloading(false);
                if (listener != null) {
                    listener.onFailed();
                }
                post(res, "DownloadError", 0, tag);
            }
        });
    }

    /**
     * Fetches the missing shared resources one after another, then reports the end.
     */
    private void fetchItems(final List<PuzzleItem> items, final int index, final File out, final MagRes res,
                            final ResourceDownloader.DownloadListener listener, final int tag) {
        // Reached after the last item, or at once when the puzzle lists no items; only here is the
        // download reported finished, with 100.
        if (index == items.size()) {
            res.setDownloading(false);
            res.setResAddr(out.getAbsolutePath());
            res.setContentExist(true);
            if (listener != null) {
                listener.onFinished(out.getAbsolutePath());
            }
            post(res, "DownloadFinish", 100, tag);
            return;
        }
        PuzzleItem item = items.get(index);
        // An item already on the device is skipped without a network call.
        if (ResourceFetcher.isDownloaded(context, item.getBaseUrl() + item.getResUrl(), item.getResName())) {
            fetchItems(items, index + 1, out, res, listener, tag);
            return;
        }
        new ResourceFetcher().fetch(context, item.getBaseUrl(), new ResourceFetcher.FetchListener() {
            @Override
            public void onSuccess() {
                // Each success starts the next item, so items are fetched strictly in order and
                // the chain stops at the first failure.
                fetchItems(items, index + 1, out, res, listener, tag);
            }

            @Override
            public void onFailed() {
                // The unpacked folder is removed so no half-complete template is left on disk.
                FileUtils.deleteRecursively(out);
                res.setDownloading(false);
                if (listener != null) {
                    listener.onFailed();
                }
                post(res, "DownloadError", 0, tag);
            }
        });
    }

    private static void post(MagRes res, String state, int percent, int tag) {
        // The state is stored on the MagRes before posting, because the Message carries it only
        // through obj.
        res.setDownloadMessage(state);
        Message message = Message.obtain();
        message.obj = res;
        message.arg1 = percent;
        message.arg2 = tag;
        EventBus.getDefault().post(message);
    }
}

/*
 * Shows a two-column staggered grid of magazine templates for one photo count and lets the user
 * download them. The list comes from a preference cache and is refreshed from the server at most
 * once a day. loadMagazines builds the adapter from the cache, and MagRequestCallback stores a
 * fresh response and then rebuilds or updates that adapter. Tapping an item downloads its zip, and
 * MagDownloadCallback unzips it, parses PuzzleInfo.xml and fetches each piece's resource. Results
 * are posted to the handler, which updates the adapter on the main thread; the fields mags and
 * adapter are shared by all of these paths.
 */
package com.miribex.square.mag.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.FileUtils;
import com.melralin.stylefxcollageeditor.editor.effect.NetworkUtil;
import com.miribex.libadphotoselect.photoselect.PhotoSelectUtil;
import com.miribex.libadphotoselect.view.FixExceptionStaggeredGirdLayoutManager;
import com.miribex.square.R;
import com.miribex.square.mag.res.mag.MagAdapter;
import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.mag.res.mag.MagRes;
import com.miribex.square.support.download.ResourceDownloader;
import com.miribex.square.support.download.fetch.ResourceFetcher;
import com.miribex.square.support.puzzle.Puzzle;
import com.miribex.square.support.puzzle.PuzzleInfoParser;
import com.miribex.square.support.puzzle.PuzzleItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.aurona.lib.http.AsyncHttpRequest;
import org.aurona.lib.preference.PreferenceStore;
import org.aurona.lib.zip.ZipUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class MagLibraryActivity extends Activity {
    private RecyclerView recyclerView;
    private List<MagRes> mags;
    /**
     * Also read by SpacingDecoration: adapter positions below this count are treated as the first
     * row and get top padding.
     */
    private int spanCount = 2;
    /**
     * Used as raw pixels in SpacingDecoration, with no density conversion.
     */
    private int itemSpacing = 15;
    /**
     * Replaced by the "ids" extra in onCreate, which is null when the extra is absent; passed
     * unchanged to MagPaths.loadMags.
     */
    String photoIds = "";
    /**
     * Picks the cache key, the "<n>_time" timestamp key, the photo_num query parameter and the
     * download subfolder, so all four stay tied to one photo count.
     */
    private int photoNum = 1;
    private MagAdapter adapter = null;
    // what == 1: download finished, what == 2: download failed; arg1 is the item position
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int position = msg.arg1;
            switch (msg.what) {
                case 1:
                    adapter.setDownloaded(position);
                    break;
                case 2:
                    adapter.setDownloading(position,false);
                    break;
            }
        }
    };

    /**
     * With no cache entry, only the request is sent, and the grid stays empty with the progress
     * view shown until MagRequestCallback fills it. With a cache entry, the grid is built at once
     * and a background refresh runs only when the entry is stale.
     */
    void loadMagazines(){
        String url;
        Object obj = PreferenceStore.get(MagLibraryActivity.this, "mag_prefs", photoNum + "");
        if (obj == null) {
            url = "http://materials.example/public/material/mag/getMagazine?photo_num=" + photoNum;
            AsyncHttpRequest.get(url, new MagRequestCallback());
        } else {
            // A missing timestamp reads as 0, so the elapsed time always exceeds a day and a
            // refresh is forced.
            long last_time = getSharedPreferences("mag_prefs", Activity.MODE_PRIVATE).getLong(photoNum + "_time", 0);
            // refresh the cached list once a day
            if((System.currentTimeMillis()-last_time)>DateUtils.DAY_IN_MILLIS) {
                url = "http://materials.example/public/material/mag/getMagazine?photo_num=" + photoNum;
                AsyncHttpRequest.get(url, new MagRequestCallback());
            }
            mags = MagPaths.loadMags(MagLibraryActivity.this, photoNum + "", photoIds);
            adapter = new MagAdapter(MagLibraryActivity.this, mags);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new MagAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    // The view tag must be the item position as a String; a non-numeric tag makes
                    // parseInt throw.
                    String posStr = (String) (v.getTag());
                    int pos = Integer.parseInt(posStr);
                    MagRes ma_item = mags.get(pos);
                    if (ma_item.isContentExist()) {
                        Toast.makeText(MagLibraryActivity.this, "the item is exits", Toast.LENGTH_SHORT).show();
                    }else if(ma_item.getDownloading()){
                        Toast.makeText(MagLibraryActivity.this, "the item is downloading", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each photo count has its own folder under MAG_DIR, created before the
                        // download writes into it.
                        File folder = new File(MagPaths.MAG_DIR + ma_item.getPhotoNum());
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // Rejects null names and names that resolve outside the folder, such as
                        // "../x.zip"; the tap is then ignored with no message.
                        if (!isInsideFolder(folder, ma_item.getResName())) {
                            return;
                        }
                        adapter.setDownloading(Integer.parseInt(posStr),true);
                        ResourceDownloader downloader = new ResourceDownloader();
                        downloader.setDownloadInfo(ma_item.getDataUrl(), folder.getAbsolutePath() + "/" + ma_item.getResName());
                        // The zip path is relative to MAG_DIR (photoNum/resName), and each
                        // download unpacks into a new folder such as "2/<millis>_15" for photo
                        // count 2 and resId 15.
                        downloader.start(new MagDownloadCallback(Integer.parseInt(posStr),ma_item.getPhotoNum() + "/" + ma_item.getResName(), ma_item.getPhotoNum() + "/" + System.currentTimeMillis() + "_" + ma_item.getResId()));

                    }
                }
            });
            // In the cached branch the progress view is hidden here; in the network-only branch
            // MagRequestCallback hides it.
            findViewById(R.id.load_progress).setVisibility(View.GONE);
        }
    }
    /**
     * Must run after setContentView, because both views are looked up in the inflated layout.
     */
    void initViews() {

        backView = findViewById(R.id.rl_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.list);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoSelectUtil.init();
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(MagLibraryActivity.this, "please open the network!", Toast.LENGTH_SHORT).show();
            finish();
        }
        setContentView(R.layout.activity_maglib);
        // photo_num defaults to 1 when the extra is missing.
        if(getIntent()!=null){
            Intent intent = getIntent();
            photoIds = intent.getStringExtra("ids");
            photoNum = intent.getIntExtra("photo_num", 1);
        }
        initViews();
        // Stays visible until a list is shown, an empty result is reported, or the request fails.
        findViewById(R.id.load_progress).setVisibility(View.VISIBLE);
        FixExceptionStaggeredGirdLayoutManager manager = new FixExceptionStaggeredGirdLayoutManager(spanCount,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpacingDecoration(itemSpacing));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back re-reads the cache and builds a new adapter,
        // dropping the old adapter's in-progress flags.
        loadMagazines();
    }

    /**
     * Each item gets spacing on the left and right and twice the spacing below, and first-row
     * items also get twice the spacing on top. With spacing 15 and 2 spans, positions 0 and 1 get
     * top 30 and the rest get 0, all get bottom 30, and the gap between columns is 15+15=30.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing * 2;
            outRect.left = spacing;
            outRect.right = spacing;
            if (parent.getChildAdapterPosition(view) < spanCount) {
                outRect.top = spacing * 2;
            } else {
                outRect.top = 0;
            }
        }
    }
    /**
     * Acts only on status 1 with a non-empty mag_data string; other statuses leave the screen as
     * it is.
     */
    public class MagRequestCallback implements AsyncHttpRequest.Listener {

        @Override
        public void onSuccess(String str) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    String dataStr = jsonObject.getString("mag_data");
                    if (dataStr != null && !dataStr.isEmpty()) {
                        // The raw data and its timestamp are saved before loadMags reads the data
                        // back, so the shown list always matches the cache; commit writes the
                        // timestamp synchronously.
                        PreferenceStore.put(MagLibraryActivity.this, "mag_prefs", photoNum + "", dataStr);
                        getSharedPreferences("mag_prefs", Activity.MODE_PRIVATE).edit().putLong(photoNum + "_time", System.currentTimeMillis()).commit();
                        mags = MagPaths.loadMags(MagLibraryActivity.this, photoNum + "", photoIds);
                        // An empty loaded list is reported as everything already downloaded.
                        if(mags.size()<=0){
                            Toast.makeText(MagLibraryActivity.this, "all is downloaded", Toast.LENGTH_SHORT).show();
                            findViewById(R.id.load_progress).setVisibility(View.GONE);
                        }else {
                            // An adapter already exists when the cached branch built one. Its data
                            // is swapped in place, and its click listener reads the reassigned
                            // mags field at click time, so it sees the new list.
                            if (adapter!=null){
                                adapter.setData(mags);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MagAdapter(MagLibraryActivity.this, mags);
                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(new MagAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v) {
                                        String posStr = (String) (v.getTag());
                                        int pos = Integer.parseInt(posStr);
                                        MagRes ma_item = mags.get(pos);
                                        // Unlike the cached-branch listener, this one ignores
                                        // downloaded or downloading items silently, without a
                                        // toast.
                                        if (ma_item.isContentExist() || ma_item.getDownloading()) {
                                            return;
                                        }
                                        File folder = new File(MagPaths.MAG_DIR + ma_item.getPhotoNum());
                                        if (!folder.exists()) {
                                            folder.mkdirs();
                                        }
                                        if (!isInsideFolder(folder, ma_item.getResName())) {
                                            return;
                                        }
                                        adapter.setDownloading(pos, true);
                                        ResourceDownloader downloader = new ResourceDownloader();
                                        downloader.setDownloadInfo(ma_item.getDataUrl(), folder.getAbsolutePath() + "/" + ma_item.getResName());
                                        downloader.start(new MagDownloadCallback(Integer.parseInt(posStr), ma_item.getPhotoNum() + "/" + ma_item.getResName(), ma_item.getPhotoNum() + "/" + System.currentTimeMillis() + "_" + ma_item.getResId()));

                                    }
                                });
                            }

                            findViewById(R.id.load_progress).setVisibility(View.GONE);
                        }
                }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON takes the same path as a network failure.
                onFailure(e);
            }
        }

        @Override
        public void onFailure(Exception e) {
            findViewById(R.id.load_progress).setVisibility(View.GONE);
            // The toast appears only when nothing is shown yet, so a failed background refresh
            // over cached data stays silent.
            if(mags!=null && !mags.isEmpty()) return;
            Toast.makeText(MagLibraryActivity.this, "please check your network", Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * One instance per tap. It holds the adapter position reported back through the handler and
     * the zip and output paths relative to MAG_DIR.
     */
    public class MagDownloadCallback implements ResourceDownloader.DownloadListener {
        private String zipPath = "";
        private String folderPath = "";
        private int position = 0;
        // counted down by each item's fetch thread
        private final AtomicInteger pending = new AtomicInteger();

        public MagDownloadCallback(int position,String zipPath, String folderPath) {
            this.zipPath = zipPath;
            this.folderPath = folderPath;
            this.position = position;
        }

        @Override
        public void onProgress(Integer... progress) {

        }

        public void deleteFile(String path) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }

        public void unzip(String zip, String output) {
            ZipUtil.unzip(zip, output);
        }

        @Override
        public void onFailed() {
            // Removes the partial zip so a retry starts clean, then reports failure (what == 2).
            String input = MagPaths.MAG_DIR + zipPath;
            File f = new File(input);
            if (f.exists()) {
                f.delete();
            }
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = position;
            handler.sendMessage(msg);
        }

        @Override
        public void onFinished(Object rst) {
            // The zip is deleted even when unzipping throws, and a missing PuzzleInfo.xml is then
            // reported as a failure.
            String input = MagPaths.MAG_DIR + zipPath;
            String output = MagPaths.MAG_DIR + folderPath;
            try {
                unzip(input, output);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteFile(input);
            try {
                File xmlFile = new File(output + "/PuzzleInfo.xml");
                if (xmlFile.exists() == false) {
                    File outFile = new File(output);
                    outFile.delete();
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                    return;
                }
                InputStream inputStream = new FileInputStream(xmlFile);
                Puzzle puzzle = PuzzleInfoParser.parse(inputStream);
                inputStream.close();
                int size = puzzle.getItems().size();
                // The counter is set to the full item count before any fetch starts, so an early
                // callback cannot reach zero too soon. With 3 items of which 1 is already present,
                // it goes 3→2 at once, and two successful fetches take it 2→1→0, which posts
                // success.
                pending.set(size);
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        PuzzleItem item = puzzle.getItems().get(i);
                        final String baseUrl = item.getBaseUrl();
                        final String resName = item.getResName();
                        String resUrl = item.getResUrl();
                        // Items already present count down immediately without fetching.
                        if (ResourceFetcher.isDownloaded(MagLibraryActivity.this, baseUrl + resUrl, resName)) {
                            if (pending.decrementAndGet() == 0) {
                                Message msg = new Message();
                                msg.arg1 = position;
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        } else {
                            ResourceFetcher fetcher = new ResourceFetcher();
                            fetcher.fetch(MagLibraryActivity.this, baseUrl, new ResourceFetcher.FetchListener() {
                                @Override
                                public void onFailed() {
                                    // One failed fetch deletes the whole output folder and reports
                                    // failure; the counter is not decremented, so success is never
                                    // posted for this download.
                                    FileUtils.deleteRecursively(new File(output));
                                    Message msg = new Message();
                                    msg.arg1 = position;
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onSuccess() {
                                    if (pending.decrementAndGet() == 0) {
                                        Message msg = new Message();
                                        msg.arg1 = position;
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }

                            });
                        }

                    }
                } else {
                    // A template with no items is reported as downloaded right away.
                    Message msg = new Message();
                    msg.arg1 = position;
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }catch (Exception e){
                // Parse or IO errors discard the output and clear the in-progress flag directly on
                // the adapter instead of through the handler.
                FileUtils.deleteRecursively(new File(output));
                adapter.setDownloading(position,false);
            }
        }
    }
    private View backView;

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The added separator keeps a
     * sibling like "mag2" from matching a base of "mag", and a name of "." resolves to the folder
     * itself and is rejected.
     */
    private static boolean isInsideFolder(File folder, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = folder.getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}

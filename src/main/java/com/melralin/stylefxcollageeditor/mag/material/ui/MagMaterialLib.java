/*
 * Shows every template in a three-column grid and keeps it in step with MagDataWrapper by
 * observing it; each notification replaces the adapter's list. A template the adapter reports for
 * use opens ThemeActivity directly. One reported by a click is first downloaded through MagStore
 * while a progress overlay shows, then opens when the download ends. The observer is registered in
 * onCreate and removed in onDestroy.
 */
package com.melralin.stylefxcollageeditor.mag.material.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melralin.stylefxcollageeditor.mag.material.store.mag.MagDataWrapper;
import com.melralin.stylefxcollageeditor.mag.material.store.mag.MagStore;
import com.melralin.stylefxcollageeditor.mag.theme.MagListAdapter;
import com.melralin.stylefxcollageeditor.mag.theme.ThemeActivity;
import com.miribex.magcollagemaker.R;
import com.miribex.square.mag.res.mag.MagRes;
import com.miribex.square.support.download.ResourceDownloader;

import org.aurona.lib.activity.FragmentActivityTemplate;

import java.util.Observable;
import java.util.Observer;

/**
 * The magazine template library: every template of MagDataWrapper. A template on the device opens
 * in ThemeActivity; another is downloaded through MagStore first (with a progress overlay), then
 * opened.
 */
public class MagMaterialLib extends FragmentActivityTemplate implements Observer {
    private MagListAdapter adapter;
    private View downloadView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mag_material_lib);
        findViewById(R.id.mag_lib_back).setOnClickListener(v -> finish());
        downloadView = findViewById(R.id.mag_lib_download);
        progressBar = findViewById(R.id.mag_lib_progress);

        RecyclerView list = findViewById(R.id.mag_lib_list);
        list.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        // onResUse opens the template and onResClick downloads it; the adapter decides which of
        // the two a tap triggers.
        adapter = new MagListAdapter(this, null) {
            @Override
            public void onResUse(MagRes res) {
                openTheme(res);
            }

            @Override
            public void onResClick(MagRes res) {
                download(res);
            }
        };
        adapter.setOrientation(RecyclerView.VERTICAL);
        adapter.setItemSize(100);
        list.setAdapter(adapter);

        // Registered before getData, because the built-in list notification arrives during that
        // call and would otherwise be missed.
        MagDataWrapper.getInstance().addObserver(this);
        // Shows whatever is already loaded while new data is fetched.
        adapter.setResList(MagDataWrapper.getInstance().getMagResList());
        MagDataWrapper.getInstance().getData();
    }

    private void openTheme(MagRes res) {
        Intent intent = new Intent(this, ThemeActivity.class);
        intent.putExtra("magres", res);
        startActivity(intent);
    }

    private void download(final MagRes res) {
        // A second tap on a template whose download is running is ignored; MagStore clears the
        // flag on finish or failure.
        if (res.getDownloading()) {
            return;
        }
        downloadView.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        // The tag passed is 0; this screen reads progress only through its listener.
        new MagStore(this).save(this, res, new ResourceDownloader.DownloadListener() {
            @Override
            public void onFinished(Object param) {
                downloadView.setVisibility(View.GONE);
                openTheme(res);
            }

            @Override
            public void onProgress(Integer... percent) {
                progressBar.setProgress(percent[0]);
            }

            @Override
            public void onFailed() {
                downloadView.setVisibility(View.GONE);
                Toast.makeText(MagMaterialLib.this, R.string.mag_download_failed, Toast.LENGTH_SHORT).show();
            }
        }, 0);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The list is set on the UI thread, whichever thread sent the notification.
        runOnUiThread(() -> adapter.setResList(MagDataWrapper.getInstance().getMagResList()));
    }

    @Override
    protected void onDestroy() {
        // The singleton outlives the screen, so the observer must be removed or the wrapper would
        // keep calling a destroyed activity.
        MagDataWrapper.getInstance().deleteObserver(this);
        adapter.unregisterObserver();
        super.onDestroy();
    }
}

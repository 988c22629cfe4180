/*
 * Detail panel for one EffectGroupRes, laid over the effect list, that lists the group's items and
 * has a single download/apply button. When effect.isContentExist() is true, a tap finishes the
 * hosting Activity and posts the group on the default EventBus. Otherwise it starts
 * effect.downloadcontentRes with this view as the callback, and onDownloadProgress,
 * onDownloadFailed and onDownloadFinished update the button and progress bar. After a successful
 * download the zip is unpacked to the content path and deleted. Closing, by the back button or the
 * back key, is left to the OnViewCloseListener.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.effect.EffectDownloads;
import com.melralin.stylefxcollageeditor.editor.effect.NetworkUtil;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.adapter.EffectDetailAdapter;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;

import java.io.IOException;

public class OLSEffectD2View extends FrameLayout implements View.OnClickListener, EffectDownloads.DownloadCallback {

    /**
     * Implemented by the host, which decides whether closing removes this view or ends the
     * activity.
     */
    public interface OnViewCloseListener{
        void onViewClose();
    }

    /**
     * Must be an Activity, because finishAndOpenEffect casts it to one.
     */
    private Context context;
    private EffectGroupRes effect;


    private ViewGroup parentView;
    private TextView downloadButton;
    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private EffectDetailAdapter detailAdapter;

    private OnViewCloseListener closeListener;

    public OLSEffectD2View(Context context, EffectGroupRes effect, ViewGroup parentView) {
        super(context);
        this.context = context;
        this.effect = effect;
        this.parentView = parentView;
        // With a null group no layout is inflated and the child view fields stay null, so the view
        // is blank.
        if(null != this.effect) {
            initViews();
        }
    }

    public void setIsFromHome(boolean isFromHome) {}

    private void resetDownloadState() {
    }

    private void initViews(){
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_ols_download_effectd2, this, true);
        // Taking focus lets onKeyDown receive the back key while this view covers the list.
        this.setFocusableInTouchMode(true);
        this.requestFocusFromTouch();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener != null){
                    closeListener.onViewClose();
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        detailAdapter = new EffectDetailAdapter(effect);
        recyclerView.setAdapter(detailAdapter);
        // The value dip2px returns for 10 is used as the left, right and bottom spacing of every
        // row.
        final int padding = org.aurona.lib.screen.ScreenInfoUtil.dip2px(context, 10);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = padding;
                outRect.right = padding;
                outRect.left = padding;
                // Only the first row gets top space. Since each row already has space below it,
                // every gap, including the one above the first row, ends up the same size.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = padding;
                }
            }
        });
        progressBar = (ProgressBar)findViewById(R.id.material_progress);

        downloadButton = (TextView) findViewById(R.id.btn_download);
        // The label is chosen once here; onClick re-checks isContentExist on every tap.
        if(effect.isContentExist()) {
            downloadButton.setText(context.getString(R.string.libui_ols_download_btn_apply));
        } else {
            downloadButton.setText(context.getString(R.string.libui_ols_download_btn_download));
            resetDownloadState();
        }
        downloadButton.setOnClickListener(this);
    }

    /**
     * The activity finishes before the group is posted, and subscribers receive the EffectGroupRes
     * object itself.
     */
    private void finishAndOpenEffect() {
        ((Activity)context).finish();
        org.greenrobot.eventbus.EventBus.getDefault().post(effect);
    }

    @Override
    public void onDownloadFailed() {
        downloadButton.setClickable(true);
        downloadButton.setText(context.getString(R.string.libui_ols_download_btn_download));
        Toast.makeText(context.getApplicationContext(), "Download failed, Please open the network!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects at least one value, with the current progress in the first slot. The button
     * background is cleared on every update.
     */
    @Override
    public void onDownloadProgress(Integer... integers) {
        downloadButton.setBackground(null);
        int progress = integers[0];
        progressBar.setProgress(progress);
        downloadButton.setText(context.getString(R.string.libui_ols_download_btn_downloading));
    }

    @Override
    public void onDownloadFinished(Object result) {
        // The result is unboxed as a Boolean. Only a true result with a group present makes the
        // button clickable and shows the apply label.
        boolean isSuccess = (boolean) result;
        if(isSuccess && (null != effect)) {

            downloadButton.setClickable(true);
            downloadButton.setBackground(context.getResources().getDrawable(R.drawable.effect_download));
            downloadButton.setText(context.getString(R.string.libui_ols_download_btn_apply));

            try {
                // content zip file upZip to contentPath
                effect.upZip(effect.getZipFilePath(), effect.getContentFilePath());

                // delete content zip file
                effect.deleteZip(effect.getZipFilePath());
            } catch (IOException e) {
                e.printStackTrace();
                // The content was not unpacked, so the button offers the download again.
                downloadButton.setText(context.getString(R.string.libui_ols_download_btn_download));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_download) {
            // Re-checked on each tap, so after a completed download the same button applies the
            // effect instead of downloading.
            if (effect.isContentExist()) {
                finishAndOpenEffect();
            } else {
                // An offline tap shows the same toast as a failed download and leaves the button
                // unchanged.
                if(!NetworkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context.getApplicationContext(), "Download failed, Please open the network!", Toast.LENGTH_SHORT).show();
                    return;
                }

                downloadButton.setBackground(null);

                progressBar.setProgress(0);
                downloadButton.setText(context.getString(R.string.libui_ols_download_btn_downloading));

                effect.downloadcontentRes(context, effect.getContentUrl(), effect.getZipFilePath(), this);

                // Disabled once the request is made. onDownloadFailed, or a successful
                // onDownloadFinished, makes it clickable again.
                downloadButton.setClickable(false);
            }
        }
    }

    /**
     * Returns true for every key, so no key event passes beyond this view while it has focus. Only
     * back triggers closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(closeListener != null){
                    closeListener.onViewClose();
                }
                break;
        }

        return true;
    }

    public void setOnViewCloseListener(OnViewCloseListener onViewCloseListener) {
        closeListener = onViewCloseListener;
    }
}

/*
 * Builds a photo collage from the image URIs passed in the "uris" intent extra and hands the
 * rendered result to ShareActivity. onCreate parses the URIs, initViews builds the bottom panels
 * and sizes the template view, and CollageBitmapLoader then reports back through onLoadStart,
 * onLoaded or onError. onLoaded creates the template adapter, fills ColorPalette from the first
 * image and lays out the first template via refreshCollage. The bottom panels share
 * subFunctionLayout: showBottomView adds one at a time, and hideBottomViews clears them and
 * restores the toolbars. templateWidth, templateHeight and ratio are shared state, recomputed by
 * initViews and setCollageRatio and read by every call that restyles the template.
 */
package com.melralin.stylefxcollageeditor.fotocollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libcollage.template.TemplateAdapter;
import com.miribex.libcollage.template.manager.TemplateCollageInfo;
import com.miribex.libcollage.view.TemplateView;
import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.activity.ShareActivity;
import com.melralin.stylefxcollageeditor.application.UserEventLogger;
import com.melralin.stylefxcollageeditor.editor.model.BitmapDecoder;
import com.melralin.stylefxcollageeditor.editor.model.StickerLoader;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;
import com.melralin.stylefxcollageeditor.editor.model.data.ImageResSelection;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;
import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;
import com.melralin.stylefxcollageeditor.editor.view.view.FilterView;
import com.melralin.stylefxcollageeditor.editor.view.view.InstaTextView2;
import com.melralin.stylefxcollageeditor.editor.view.view.StickerView;
import com.melralin.stylefxcollageeditor.fotocollage.activity.part.CollageAdjustBar;
import com.melralin.stylefxcollageeditor.fotocollage.activity.part.ColorPalette;
import com.melralin.stylefxcollageeditor.fotocollage.activity.part.TemplateBar;
import com.melralin.stylefxcollageeditor.fotocollage.widget.KeyHandler;
import com.melralin.stylefxcollageeditor.fotocollage.widget.PagerView;
import com.melralin.stylefxcollageeditor.fotocollage.widget.RatioView;
import com.melralin.stylefxcollageeditor.fotocollage.widget.ViewTemplateList;
import com.melralin.stylefxcollageeditor.fotocollage.widget.ViewTemplatePhotoEditorBar;
import com.melralin.stylefxcollageeditor.levelpart.banner.AdLoaderQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import collage.common.display.util.ImageSizeUtil;
import org.aurona.instafilter.res.InstaFilterRes;
import org.aurona.instatextview.textview.TextViewInitializer;
import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.collagelib.info.CollageInfo;
import org.aurona.lib.color.listener.OnColorChangedListener;
import org.aurona.lib.io.BitmapIoUtils;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.widget.colorart.ColorArt;
import org.aurona.lib.widget.colorgallery.ColorGalleryView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateCollageActivity extends FragmentActivityTemplate implements CollageBitmapLoader.LoadCallback, TemplateView.OnFilterClickListener, OnColorChangedListener, ViewTemplateList.TemplateChangeListener {
    /**
     * Asked first about the back key in onKeyDown when not null; hideBottomViews resets it to
     * null.
     */
    KeyHandler keyHandler;
    /**
     * True while a panel from showBottomView is open, so the back key closes that panel instead of
     * finishing the activity.
     */
    boolean subToolbarShown = false;
    List<Uri> imageUris;
    /**
     * Rendered output kept between applyCollage and shareImage; it is recycled after the share
     * screen starts, before the next render, or in onDestroy.
     */
    Bitmap shareBitmap = null;
    /**
     * When not null, applied to the template in applyFrameBorder and reloaded in onResume.
     */
    FrameBorderRes frameBorder = null;
    private TemplateView templateView;
    //////////////////Bottom Toolbar. Begin//////////////////
    private TemplateBar templateBar;
    private FrameLayout resetToolbar;
    private PagerView pagerView;
    private ViewTemplateList templateList;
    private CollageAdjustBar adjustBar;
    private StickerView stickerView;
    private ViewTemplatePhotoEditorBar photoEditorBar;
    private FrameLayout photoEditorLayout;
    private RelativeLayout subFunctionLayout;
    private FrameLayout seekBarLayout;
    private FrameLayout highBarLayout;
    private ColorGalleryView colorGallery;
    private InstaTextView2 textView;
    private TemplateAdapter collageManager;
    private RatioView ratioView;
    private FilterView filterView;
    /**
     * Pixel height of the template view, passed to every setCollageStyle call together with
     * templateWidth.
     */
    int templateHeight = 0;
    /**
     * Height divided by width of the collage; 1.0 is square and 4:3 portrait gives 1.333.
     */
    float ratio = 1.0f;
    private TextView messageText;
    private View topBar;
    private List<Bitmap> bitmaps;
    /**
     * Upper bound in pixels for the template height: the screen height in dp minus 261 dp,
     * converted to pixels.
     */
    int maxHeight;
    int screenWidth;
    /**
     * Slide-in time in milliseconds for the bottom panels and the photo editor bar.
     */
    int animationDuration = 300;
    Handler handler = new Handler();
    /**
     * Lets the delayed restore in onHideEditor skip showing the toolbars again if the editor was
     * reopened within that delay.
     */
    private boolean photoEditorShown;
    private boolean innerAdjusted;
    private boolean outerAdjusted;
    private boolean cornerAdjusted;
    /**
     * When true, onResume closes the bottom panels; onActivityResult clears both flags.
     */
    private boolean pendingRefresh;
    private boolean pendingResultRefresh;
    /**
     * Labels of stickers the user picked. A set, so choosing the same sticker again is stored
     * once.
     */
    private HashSet<String> addedStickers = new HashSet<>();
    /**
     * Names of adjust filters reported by FilterView, deduplicated by the set.
     */
    private HashSet<String> usedFilters = new HashSet<>();
    private String lastRatio;
    private String lastFilterName;
    private int templateWidth;

    private void initViews() {
        // The adapter is built from the URI count before any bitmap loads, so the template list
        // has data right away; onLoaded replaces it when only one image is given.
        if (imageUris.size() >= 1) {
            collageManager = new TemplateAdapter(this, imageUris.size());
        }
        // Paired with the unregister in onDestroy; onStickerRequestResult receives the sticker
        // groups that the next call requests.
        EventBus.getDefault().register(this);

        StickerLoader.getInstance().requestStickers();

        topBar = findViewById(R.id.editor_topbar);
        final int pagerHeight = ScreenInfoUtil.dip2px(this, 160.0f);

        pagerView = new PagerView(this) {
            // Maps a slider value onto the template. INNER sets the first two border arguments and
            // passes -1 for the third; OUTER passes the value doubled as the third, so a slider
            // value of 5 gives an outer width of 10. onTemplateChanged halves getOuterWidth to
            // move the slider back. CORNER converts the value from dp to pixels before setting the
            // radius.
            private void onAdjustValue(int value, CollageAdjustBar.AdjustMode adjustMode) {
                switch (adjustMode) {
                    case INNER:
                        templateView.updateBorder(value, value, -1);
                        // The current rotation is set again after each border change.
                        // setCollageRatio and applyFrameBorder take the same step after they
                        // resize.
                        templateView.setRotationDegree(templateView.getRotationDegree());
                        innerAdjusted = true;
                        break;
                    case OUTER:
                        outerAdjusted = true;
                        templateView.updateBorder(value, -1, value * 2);
                        templateView.setRotationDegree(templateView.getRotationDegree());
                        break;
                    case CORNER:
                        cornerAdjusted = true;
                        int cornerPx = ScreenInfoUtil.dip2px(TemplateCollageActivity.this, value);
                        templateView.setCornerRadius(cornerPx);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public List<View> getViews() {
                templateList = new ViewTemplateList(TemplateCollageActivity.this, null);
                templateList.setManager(collageManager);
                templateList.setOnTemplateChangedListener(TemplateCollageActivity.this);

                adjustBar = new CollageAdjustBar(TemplateCollageActivity.this, null);
                adjustBar.setListener((value, adjustMode) -> onAdjustValue(value, adjustMode));

                ratioView = new RatioView(TemplateCollageActivity.this);
                ratioView.setOnCloseListener(new BaseBottomView.BottomViewCallback<String>() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onApply(String data) {
                        // A null ratio falls back to square. The string must be "w:h" with integer
                        // parts, or parseInt throws.
                        if (data == null) {
                            data = "1:1";
                        }
                        lastRatio = data;
                        String[] rts = data.split(":");
                        // The result is height over width. For example, "3:4" gives 4 / 3 = 1.333,
                        // a portrait collage.
                        float ratio = (1.0f * Integer.parseInt(rts[1])) / Integer.parseInt(rts[0]);
                        setCollageRatio(ratio);
                    }

                    @Override
                    public void onPreview(String data) {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                List<View> vs = new ArrayList<View>();
                vs.add(templateList);
                vs.add(adjustBar);
                vs.add(ratioView);
                return vs;
            }

            @Override
            public List<String> getTabs() {
                List<String> tabs = new ArrayList<String>();
                tabs.add("Template");
                tabs.add("Adjust");
                tabs.add("Ratio");
                return tabs;
            }

            @Override
            public void onClose() {
                hideBottomViews();
            }
        };

        stickerView = new StickerView(this);
        stickerView.setOnCloseListener(new StickerView.StickerListener() {
            @Override
            public void onStickerSelected(ImageRes image) {
                // Selections are ignored while the sticker is still downloading, so repeated taps
                // do not start parallel loads.
                if (image != null && !image.isDownloading()) {
                    addedStickers.add(image.getLabel());
                    // Checked before loading starts, so both callbacks know whether a progress
                    // dialog was shown and must be dismissed.
                    final boolean download = image.needsDownload(TemplateCollageActivity.this);
                    // The sticker bitmap is requested with 1000 x 1000 as its size bounds and
                    // added to the template when it arrives.
                    image.loadAsync(TemplateCollageActivity.this, 1000, 1000, new ImageRes.LoadCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            templateView.addSticker(bitmap);
                            if (download) {
                                dismissProcessDialog();

                                // The sticker list is refreshed only after an item had to be
                                // downloaded.
                                stickerView.refresh();
                            }
                        }

                        @Override
                        public void onError() {
                            if (download) {
                                dismissProcessDialog();
                            }
                        }
                    });
                    if (download) {
                        showProcessDialog();
                    }
                }
            }

            @Override
            public void onClose() {
                hideBottomViews();
            }
        });
        stickerView.setData(StickerLoader.getInstance().getStickerGroups());

        filterView = new FilterView(this);
        filterView.setPointEventListener(new FilterView.PointEventListener() {
            @Override
            public void onFilterPoint(String name) {
                lastFilterName = name;
            }

            @Override
            public void onAdjustPoint(String gpu) {
                usedFilters.add(gpu);
            }
        });
        filterView.setOnCloseListener(new BaseBottomView.BottomViewCallback<FilterState>() {
            @Override
            public void onOk() {
                hideBottomViews();
            }

            @Override
            public void onApply(FilterState data) {
                // A null state clears all three filters on the template.
                if (data != null) {
                    templateView.setFilters(data.getFilterType(), data.getColorFilter(), data.getGpuFilter());
                } else {
                    templateView.setFilters(null, null, null);
                }
            }

            @Override
            public void onPreview(FilterState data) {

            }

            @Override
            public void onClose() {
                hideBottomViews();
            }
        });

        templateBar = findViewById(R.id.bartemplate);
        templateBar.setListener(new TemplateBar.TemplateBarListener() {
            @Override
            public void onTemplate() {
                pagerView.selectPage(0);
                showBottomView(pagerView, pagerHeight);
            }

            @Override
            public void onAdjust() {
                pagerView.selectPage(1);
                showBottomView(pagerView, pagerHeight);
            }

            @Override
            public void onRatio() {
                pagerView.selectPage(2);
                showBottomView(pagerView, pagerHeight);
            }

            @Override
            public void onSticker() {
                showBottomView(stickerView, stickerView.getTargetHeight());
            }

            @Override
            public void onFilter() {
                showBottomView(filterView, filterView.getTargetHeight());
            }
        });

        resetToolbar = findViewById(R.id.square_resettoolbar);
        // The empty listener still makes the toolbar clickable, so taps on it do not reach the
        // views underneath.
        resetToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        photoEditorLayout = findViewById(R.id.ly_photoeditor);
        subFunctionLayout = findViewById(R.id.ly_sub_function);
        seekBarLayout = findViewById(R.id.seekbarlayout);
        highBarLayout = findViewById(R.id.highbarlayout);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClicked(view);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked(view);
            }
        });
        templateView = findViewById(R.id.templateView);
        templateView.setFilterOnClickListener(this);
        messageText = findViewById(R.id.txtmessage);
        // With a single image there is nothing to swap, so the swap hint starts hidden.
        if (imageUris != null && imageUris.size() == 1) {
            messageText.setVisibility(View.INVISIBLE);
        }
        templateView.onImageClickListener = (view, bgColor) -> hideMessage(view, bgColor);
        templateView.onImageSwapListener = (view, index, bgColor) -> showExchangeMessage(view, index, bgColor);

        templateView.photoEditorListener = new TemplateView.PhotoEditorListener() {

            @Override
            public void onHideEditor(RelativeLayout view) {
                photoEditorShown = false;
                templateView.clearSelection();
                if (photoEditorBar != null) {
                    photoEditorLayout.removeView(photoEditorBar);
                    photoEditorBar.release();
                    photoEditorBar = null;
                    templateView.onEditorBarClosed();
                }

                templateView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!photoEditorShown) {
                            subFunctionLayout.setVisibility(View.VISIBLE);
                            templateBar.setVisibility(View.VISIBLE);
                        }
                    }
                }, 100);
            }

            @Override
            public void onShowEditor(RelativeLayout view) {
                showPhotoEditorBar();
            }
        };

        // Starts with a square template no larger than the space left on screen. For example, a
        // width of 1080 with maxHeight 1500 gives 1080 x 1080, while maxHeight 900 gives 900 x
        // 900.
        maxHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.getScreenHeightDp(this) - 261);
        screenWidth = ScreenInfoUtil.getScreenWidth(this);
        FrameLayout.LayoutParams tmpLp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
        if (maxHeight > (int) (screenWidth + 0.5f)) {
            tmpLp.width = screenWidth;
            tmpLp.height = (int) (screenWidth + 0.5f);
        } else {
            tmpLp.width = (int) (maxHeight + 0.5f);
            tmpLp.height = maxHeight;
        }

        ratio = 1.0f;
        templateWidth = tmpLp.width;
        templateHeight = tmpLp.height;
    }

    private void applyFrameBorder() {
        // Does nothing while no frame border is set, apart from setting the rotation again.
        if (frameBorder != null) {
            templateView.setFrameBorder(frameBorder, templateWidth, templateHeight);
        }
        templateView.setRotationDegree(templateView.getRotationDegree());
    }

    private void onShareClicked(View view) {
        applyCollage();
    }

    private void onBackClicked(View view) {
        if (!isFinishing()) {
            finish();
        }
    }


    private void hideMessage(View view, String bgColor) {
        messageText.setVisibility(View.INVISIBLE);
    }

    private void showExchangeMessage(View view, int index, String bgColor) {
        messageText.setText(getString(R.string.exchangeimage));
        if (imageUris != null && imageUris.size() != 1)
            messageText.setVisibility(View.VISIBLE);
    }

    private void shareImage() {
        // If saving fails and the path is empty, no share screen starts and the bitmap stays held
        // until the next render or onDestroy.
        String path = BitmapIoUtils.saveBitmap("share", shareBitmap);
        if (!TextUtils.isEmpty(path)) {

            Uri uri = Uri.fromFile(new File(path));
            Intent intent = new Intent(TemplateCollageActivity.this, ShareActivity.class);
            intent.setData(uri);
            // The file URI goes out both as intent data and as the "uri" string extra.
            intent.putExtra("uri", uri.toString());
            intent.putExtra("from", "collage");
            intent.putExtra("fromEffect", "false");
            intent.putExtra("intent_action_flag", "collage");
            startActivity(intent);

            // The image is already saved to a file, so the bitmap is recycled once the share
            // screen has been started.
            if (shareBitmap != null) {
                if (!shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                }
                shareBitmap = null;
            }
        }
    }

    private void onApplyBitmapReady(Bitmap bitmap) {
        shareBitmap = bitmap;
        // shareImage runs 100 ms later on this thread's looper instead of inside the render
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shareImage();
            }
        }, 100);

    }

    /**
     * Decodes each path as an asset and adds it as a sticker. A null list is ignored.
     */
    private void addStickerImages(List<String> pathList) {
        if (pathList == null) return;
        for (String path : pathList) {
            templateView.addSticker(BitmapDecoder.decodeAssetBitmap(getResources(), path));
        }

    }

    private void applyCollage() {
        // Closing the panels first also clears the template selection before the output is
        // rendered.
        hideBottomViews();

        int outWidth = ImageSizeUtil.getOutputSize(TemplateCollageActivity.this);

        // Any earlier render is recycled before a new one is requested, so at most one output
        // bitmap is kept.
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        UserEventLogger.logNewUserEvent("collage_apply_click");

        templateView.getOutputBitmap(outWidth, new TemplateView.OnOutputListener() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                onApplyBitmapReady(bitmap);
            }
        });
    }

    @Override
    public void onError() {
        dismissProcessDialog();
    }

    private void refreshCollage() {
        // Creates the adapter from the loaded bitmap count if none exists yet.
        if (collageManager == null) {
            collageManager = new TemplateAdapter(this, bitmaps.size());
        }
        // The first template (index 0) is the starting layout. Nothing changes if it is missing or
        // no bitmaps were loaded.
        CollageInfo colInfo = collageManager.getRes(0);
        if (colInfo != null) {
            if (bitmaps.size() > 0) {
                // The image count is set before the style is applied. setCollageStyle takes the
                // height before the width.
                templateView.imageCount = bitmaps.size();
                templateView.setCollageStyle(colInfo, templateHeight, templateWidth);
                templateView.setBitmapList(bitmaps);
                templateView.setCollageImages(bitmaps, true);
            }
        }
    }

    private void showPhotoEditorBar() {
        // Rebuilds the editor bar on every call. An old bar is released first, so only one is ever
        // attached to photoEditorLayout.
        photoEditorShown = true;
        templateView.clearSelection();
        if (photoEditorBar != null) {
            photoEditorLayout.removeView(photoEditorBar);
            photoEditorBar.release();
            photoEditorBar = null;
            templateView.onEditorBarClosed();
        }
        subFunctionLayout.setVisibility(View.INVISIBLE);


        templateBar.setVisibility(View.INVISIBLE);

        photoEditorBar = new ViewTemplatePhotoEditorBar(this, null);
        photoEditorBar.setEditorBarListener(new ViewTemplatePhotoEditorBar.EditorBarListener() {
            @Override
            public void onRotateLeft() {
                // Left rotates by +90 degrees and right by -90. The two flips pass -180 and 0 to
                // flipImage.
                templateView.rotateImage(90f);
            }

            @Override
            public void onRotateRight() {
                templateView.rotateImage(-90f);
            }

            @Override
            public void onReverse() {
                templateView.flipImage(-180f);
            }

            @Override
            public void onUpDown() {
                templateView.flipImage(0f);
            }

            @Override
            public void onHideFilter() {
                photoEditorShown = false;
                templateView.clearSelection();
                if (photoEditorBar != null) {
                    photoEditorLayout.removeView(photoEditorBar);
                    photoEditorBar.release();
                    photoEditorBar = null;
                    templateView.onEditorBarClosed();
                }
                subFunctionLayout.setVisibility(View.VISIBLE);
                templateBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceChanged(WBRes resource, String category, int selectedIndex, int selectedIndexInCategory) {
                // The selected resource must be an InstaFilterRes, or the cast throws.
                InstaFilterRes instaFilter = (InstaFilterRes) resource;
                templateView.setFilter(instaFilter);
            }
        });

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoEditorBar.getLayoutParams();
        // Falls back to a full-width bar 111 dp high when it has no layout params, and slides it
        // up from that distance below.
        int toolbarHeight = ScreenInfoUtil.dip2px(this, 111.0f);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
        }
        photoEditorBar.setLayoutParams(layoutParams);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, toolbarHeight, 0);
        translateAnimation.setDuration(animationDuration);
        photoEditorLayout.addView(photoEditorBar);
        photoEditorBar.startAnimation(translateAnimation);
    }


    /**
     * Fits the collage to the new ratio within the screen width and maxHeight. With a width of
     * 1080 and ratio 1.333, the height would be 1440; if maxHeight is 1600 the view is 1080 x
     * 1440, and if maxHeight is 1200 it is 900 x 1200 (1200 / 1.333). null is passed as the style
     * info.
     */
    public void setCollageRatio(float ratio) {
        this.ratio = ratio;
        FrameLayout.LayoutParams tmpLp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
        if (maxHeight > (int) (screenWidth * this.ratio + 0.5f)) {
            tmpLp.width = screenWidth;
            tmpLp.height = (int) (screenWidth * this.ratio + 0.5f);
        } else {
            tmpLp.width = (int) (maxHeight / this.ratio + 0.5f);
            tmpLp.height = maxHeight;
        }
        templateWidth = tmpLp.width;
        templateHeight = tmpLp.height;
        templateView.setCollageStyle(null, templateHeight, templateWidth);
        templateView.setRotationDegree(templateView.getRotationDegree());
        // The frame border is applied 10 ms later, after the resized style has been set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyFrameBorder();
            }
        }, 10);
    }

    @Override
    public void onColorChanged(int color) {
        templateView.clearSelection();
        templateView.setBackgroundColor(color);

    }

    /**
     * Begin handle the sub functionLayout
     */
    public void showBottomView(View view, int height) {
        // Closes whatever is open first, so subFunctionLayout holds one panel at a time; the top
        // bar stays hidden until hideBottomViews.
        hideBottomViews();
        subToolbarShown = true;
        // Layout params from an earlier showing are reused, so the height argument only sizes a
        // view on its first appearance and always sets the slide distance.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        view.setLayoutParams(layoutParams);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, height, 0);
        translateAnimation.setDuration(animationDuration);
        subFunctionLayout.addView(view);
        view.startAnimation(translateAnimation);
        topBar.setVisibility(View.GONE);

    }

    public void hideBottomViews() {
        // Resets every bottom area, the editor bar and the toolbar visibility. It is called on
        // back, on share, when panels close and in onDestroy.
        templateView.clearSelection();
        subFunctionLayout.removeAllViews();
        photoEditorLayout.removeAllViews();
        resetToolbar.setVisibility(View.GONE);
        seekBarLayout.removeAllViews();
        highBarLayout.removeAllViews();
        topBar.setVisibility(View.VISIBLE);
        templateBar.setVisibility(View.VISIBLE);
        if (photoEditorBar != null) {
            photoEditorLayout.removeView(photoEditorBar);
            photoEditorBar.release();
            photoEditorBar = null;
            templateView.onEditorBarClosed();
        }
        if (colorGallery != null) {
            colorGallery = null;
        }

        subToolbarShown = false;
        keyHandler = null;

    }

    @Override
    public void onLoaded(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        // A null or empty result shows a toast and leaves the template without images.
        if (bitmaps == null || bitmaps.size() < 1) {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
            dismissProcessDialog();
            return;
        }
        // For a single image, the adapter is rebuilt with that image's width and height when the
        // first bitmap exists and has a positive width.
        if (this.bitmaps.size() == 1) {
            if (bitmaps.get(0) != null && bitmaps.get(0).getWidth() > 0) {
                collageManager = new TemplateAdapter(this, this.bitmaps.size()
                        , bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight());
            } else {
                collageManager = new TemplateAdapter(this, this.bitmaps.size());
            }

        }
        // Colours taken from the first image are stored in the static ColorPalette fields before
        // the collage is laid out.
        ColorArt colorArt = new ColorArt(bitmaps.get(0));
        ColorPalette.backgroundColor = colorArt.getBackgroundColor();
        ColorPalette.primaryColor = colorArt.getPrimaryColor();
        ColorPalette.secondaryColor = colorArt.getSecondaryColor();
        ColorPalette.detailColor = colorArt.getDetailColor();
        refreshCollage();
        dismissProcessDialog();
    }

    @Override
    public void onTemplateChanged(Bitmap bitmap, WBRes res) {
        templateView.clearSelection();
        CollageInfo info = (CollageInfo) res;
        // A template with no pieces is ignored, and the current layout stays.
        if (info.getPieces().size() < 1) {
            return;
        }
        templateView.setCollageStyle(info, templateHeight, templateWidth);
        // A new template starts with no rotation and no shadow. The slider positions are then read
        // back from the template, with the outer width halved to undo the doubling in
        // onAdjustValue.
        templateView.setRotationDegree(0);
        templateView.setShadow(false);
        // The inner border can change only for a TemplateCollageInfo that has innerChangeable set.
        boolean innerChangeable = info instanceof TemplateCollageInfo && ((TemplateCollageInfo) info).innerChangeable;
        adjustBar.setInnerChangeModel(info.getInnerChangeModel(), innerChangeable);
        adjustBar.setSeekBarValue((int) templateView.getInnerWidth(), (int) (templateView.getOuterWidth() / 2.0f), (int) templateView.getRadius());
    }

    @Override
    public void removeSubView(RelativeLayout view) {
        subFunctionLayout.removeView(view);
    }

    @Override
    public void onLoadStart() {
        showProcessDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291: sticker picker result
        if (resultCode == RESULT_OK && requestCode == 291) {
            // Adds the chosen asset paths as stickers. Other request codes and cancelled results
            // only clear the pending flags below.
            addStickerImages(data.getStringArrayListExtra("stickers"));
        }

        pendingRefresh = false;
        pendingResultRefresh = false;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, and every findViewById in
        // initViews needs the content view set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_template);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ArrayList<String> uris = getIntent().getStringArrayListExtra("uris");

        imageUris = new ArrayList<>();
        // The intent must carry the "uris" list. Each string is parsed as a Uri in order, and that
        // order is the order in which the images load.
        for (int i = 0; i < uris.size(); i++) {
            imageUris.add(Uri.parse(uris.get(i)));
        }
        initViews();
        // The decode size depends on how many images are loaded. Loading is started with this
        // activity as its callback.
        int width = ImageSizeUtil.getLoadSize(this, imageUris.size());

        CollageBitmapLoader.launch(this, imageUris, width, this);
        textView = findViewById(R.id.instaTextView);

        TextViewInitializer.init(this);
        // The text layer draws onto the template's sticker layer, so it must be wired after
        // templateView is found in initViews.
        textView.getShowTextView().setStickerCanvasView(templateView.getStickerCanvasView());
        templateView.addTextView(textView.getShowTextView());

        UserEventLogger.logNewUserEvent("collage_main_show");

        FrameLayout adLayout = findViewById(R.id.ad_banner);
        AdLoaderQueue queue = new AdLoaderQueue("editor_banner", this, adLayout);
        queue.loadNext();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no sticker event arrives during teardown. The template's bitmaps,
        // the share bitmap and the loaded list are then recycled, each skipped if null or already
        // recycled.
        EventBus.getDefault().unregister(this);
        if (templateView != null) {
            templateView.clearStickers();
            templateView.release();
            if (templateView.imageBitmaps != null) {
                for (int i = 0; i < templateView.imageBitmaps.size(); i++) {
                    Bitmap bmp = templateView.imageBitmaps.get(i);
                    if (bmp != null) {
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }

                }
            }
        }

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (bitmaps != null) {
            for (int j = 0; j < bitmaps.size(); j++) {
                if (bitmaps.get(j) != null) {
                    if (!bitmaps.get(j).isRecycled()) {
                        bitmaps.get(j).recycle();
                    }

                }

            }
            bitmaps.clear();
            bitmaps = null;
        }
        // Runs last to detach the panels and release the editor bar.
        hideBottomViews();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, open text labels are handled first, then keyHandler, then an open
        // panel, and only then does the activity finish. Every path returns false, including for
        // other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (textView != null && textView.hideLabelViews()) {
                return false;
            }
            if (keyHandler != null && keyHandler.onKey(keyCode, event)) {
                return false;
            }
            if (subToolbarShown) {
                hideBottomViews();
                return false;
            } else {
                if (!isFinishing()) {
                    finish();
                }
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the frame border and refreshes the view each time the activity resumes. The
        // rotation is set again only once bitmaps and an adapter exist.
        if (frameBorder != null) {
            templateView.loadFrameBorder(frameBorder);
        }
        templateView.refreshView();
        if (bitmaps != null && collageManager != null) {
            if (templateView != null) {
                templateView.setRotationDegree(templateView.getRotationDegree());
            }
        }
        if (pendingResultRefresh) {
            hideBottomViews();
            pendingResultRefresh = false;
        }
        if (pendingRefresh) {
            hideBottomViews();
            pendingRefresh = false;
        }
    }

    /**
     * Runs on the main thread for each sticker group list posted to EventBus, replacing the data
     * set in initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerRequestResult(List<ImageResSelection> data) {
        if (stickerView != null) {
            stickerView.setData(data);
        }
    }

}

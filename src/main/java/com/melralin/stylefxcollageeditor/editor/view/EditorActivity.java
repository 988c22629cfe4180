/*
 * Runs the photo editing screen: it loads the image named by the launching intent's URI with
 * Glide, hands it to an EditorContract presenter, and shows a horizontal bar of tools whose panels
 * slide into bottomMenu. Tools that extend ToolPanelLauncher build their panel on first use,
 * record it as activeTool and pass it to showToolPanel, which animates the panel and root heights
 * up and the top bar down to 0; resetView, reached through the EditorView interface, plays the
 * reverse. The presenter drives the rest of the screen through the EditorView methods here:
 * preview bitmap, crop frame, content ratio, undo and redo state, stickers and sharing. The flags
 * toolOpen and menuAnimating and the activeTool field decide what a back press does. onCreate must
 * bind views and create the presenter before setupBottomBar and loadImage, since both call into
 * it.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.editor.presenter.EditorContract;
import app.editor.presenter.EditorPresenter;
import app.editor.photo.core.util.DialogHelper;
import app.editor.photo.core.util.ItemTransformer;
import core.design.adjust.api.base.AdjustHandler;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.miribex.magcollagemaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.melralin.stylefxcollageeditor.activity.HomeActivity;
import com.melralin.stylefxcollageeditor.activity.ShareActivity;
import com.melralin.stylefxcollageeditor.application.UserEventLogger;
import com.melralin.stylefxcollageeditor.editor.effect.EffectBar;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.OnlineEffectManager;
import com.melralin.stylefxcollageeditor.editor.model.data.BaseStroke;
import com.melralin.stylefxcollageeditor.editor.model.data.EffectConfig;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterBuilder;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;
import com.melralin.stylefxcollageeditor.editor.model.data.ImageResSelection;
import com.melralin.stylefxcollageeditor.editor.view.adapter.BottomBarAdapter;
import com.melralin.stylefxcollageeditor.editor.view.view.CloseableFrameLayout;
import com.melralin.stylefxcollageeditor.editor.view.view.CropImageView;
import com.melralin.stylefxcollageeditor.editor.view.view.EditImageView;
import com.melralin.stylefxcollageeditor.editor.view.view.FilterView;
import com.melralin.stylefxcollageeditor.editor.view.view.InstaTextView2;
import com.melralin.stylefxcollageeditor.editor.view.view.RatioView;
import com.melralin.stylefxcollageeditor.editor.view.view.StickerView;
import com.melralin.stylefxcollageeditor.levelpart.banner.AdLoaderQueue;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.aurona.lib.sticker.util.StickerCallBack;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理编辑模块，根据具体的编辑状态和介入的编辑器工具，做出对应的UI
 *
 * */
public class EditorActivity extends FragmentActivityTemplate implements EditorView {

    /**
     * Filled in by EditorActivity_ViewBinding in onCreate. These views are null before that call, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.contentSrc)
    public EditImageView contentSrc;
    @BindView(R.id.ad_banner)
    public FrameLayout adBanner;
    @BindView(R.id.editor_bottomMenu)
    public FrameLayout bottomMenu;
    @BindView(R.id.editor_bottomMenuRoot)
    public FrameLayout bottomMenuRoot;
    @BindView(R.id.instaTextView)
    public InstaTextView2 instaTextView;
    @BindView(R.id.cropImageView)
    public CropImageView cropImageView;
    @BindView(R.id.contentView)
    public ConstraintLayout contentView;
    @BindView(R.id.editor_topbar)
    public View topBar;
    @BindView(R.id.progressBar)
    public View progressBar;
    @BindView(R.id.undo)
    public View undo;
    @BindView(R.id.redo)
    public View redo;
    @BindView(R.id.editor_bottomBar)
    public RecyclerView bottomBar;
    @BindView(R.id.animation_view)
    public LottieAnimationView animationView;

    @BindView(R.id.sticker_root)
    public StickerCanvasView stickerRoot;
    /**
     * Created in onCreate right after view binding; setupBottomBar, loadImage and most handlers
     * here call it, so it must exist before them.
     */
    EditorContract presenter;
    /**
     * Written by FilterPointListener with the filter name most recently reported by the filter
     * panel.
     */
    String filterName;

    /**
     * Each is set by the matching tool's createPanel the first time that tool opens; the
     * EditorView callbacks that update these panels check for null and do nothing before then.
     */
    FilterView filterView;
    EffectBar effectBar;
    StickerView stickerView;
    RatioView ratioView;

    /**
     * True while contentRatioAnimator runs. setContentRatio does nothing while it is set.
     */
    private boolean ratioAnimating;
    /**
     * Tracks only menuHeightAnimator, through bottomMenuListener; while true, showToolPanel,
     * resetView and back presses are ignored, so a second height animation cannot start midway.
     */
    private boolean menuAnimating;
    /**
     * Top bar height saved by showToolPanel before collapsing it to 0, and the value resetView
     * animates back to.
     */
    private int topBarHeight;
    /**
     * True from the moment a panel or the text tool opens until resetView or the end of text
     * editing; decides whether back closes a tool or asks to discard.
     */
    private boolean toolOpen;
    /**
     * Set by ToolPanelLauncher.getOrCreatePanel; null for the text tool and after loadImage, in
     * which case back takes the text close path.
     */
    private CloseableFrameLayout activeTool; // 当前正在使用的 工具界面
    private boolean cropLocked;
    /**
     * Supplied by the presenter via setBlurBitmap and handed back through getBlurBitmap; cleared
     * when a new image loads.
     */
    private Bitmap blurBitmap;
    /**
     * The loaded image as set by setCurrentBitmap; null until Glide delivers it, and
     * createTransformer needs it.
     */
    private Bitmap currentBitmap;
    /**
     * Set in setupBottomBar when the intent extra "fromShareactivity" equals "true"; makes a
     * confirmed discard return to HomeActivity.
     */
    private boolean fromShare = false;

    private final ValueAnimator.AnimatorUpdateListener bottomMenuUpdater = animator -> updateBottomMenuHeight(animator);

    private final ValueAnimator.AnimatorUpdateListener bottomMenuRootUpdater = animator -> updateBottomMenuRootHeight(animator);

    private final ValueAnimator.AnimatorUpdateListener topBarUpdater = animator -> updateTopBarHeight(animator);

    /**
     * Attached to menuHeightAnimator only.
     */
    private final Animator.AnimatorListener bottomMenuListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            menuAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            menuAnimating = false;
            // At the end of a run, bottomMenuRoot goes back to WRAP_CONTENT so it fits the bar and
            // any open panel rather than the last animated pixel value.
            bottomMenuRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomMenuRoot.requestLayout();
            // When closing, bottomMenu is left at the animation's last value, which resetView sets
            // to 0, so the panel stays hidden.
            if (toolOpen) { // 如果当前 工具开启
                bottomMenu.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bottomMenu.requestLayout();
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // A cancelled run clears the flag but leaves the heights at whatever value they had
            // reached.
            menuAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    private final ValueAnimator.AnimatorUpdateListener contentRatioUpdater = animator -> updateContentRatio(animator);

    /**
     * Attached to contentRatioAnimator; once the content area has its final ratio, the presenter
     * receives the new content size.
     */
    private final Animator.AnimatorListener contentRatioListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            ratioAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ratioAnimating = false;
            if (contentSrc != null && presenter != null) {
                presenter.setSize(contentSrc.getWidth(), contentSrc.getHeight());
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            ratioAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    /**
     * Each of the four animators runs for 100 ms, with a linear interpolator set in
     * setupBottomBar; their update listeners write every animated int into a view's layout height
     * or ratio.
     */
    private final ValueAnimator menuHeightAnimator = new ValueAnimator().setDuration(100);

    private final ValueAnimator bottomBarAnimator = new ValueAnimator().setDuration(100);

    private final ValueAnimator topBarAnimator = new ValueAnimator().setDuration(100);
    private final ValueAnimator contentRatioAnimator = new ValueAnimator().setDuration(100);

    /**
     * Every touch on contentSrc goes to the presenter, and its return value decides whether the
     * view consumes the event.
     */
    private boolean onContentTouch(View view, MotionEvent e) {
        return presenter.onTouchEvent(e);
    }

    /**
     * The animated value is an int because every height animator here is fed through setIntValues.
     */
    private void updateBottomMenuHeight(ValueAnimator animator) {
        // 更新 bottomMenu 的高度
        bottomMenu.getLayoutParams().height = (int) animator.getAnimatedValue();
        bottomMenu.requestLayout();
    }

    private void updateBottomMenuRootHeight(ValueAnimator animator) {
        bottomMenuRoot.getLayoutParams().height = (int) animator.getAnimatedValue();
        bottomMenuRoot.requestLayout();
    }

    private void updateTopBarHeight(ValueAnimator animator) {
        topBar.getLayoutParams().height = (int) animator.getAnimatedValue();
        topBar.requestLayout();
    }

    private void updateContentRatio(ValueAnimator animator) {
        if (contentView != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            // The animated value becomes a width-to-height ratio string, so a value of 2 gives
            // "2:1", a box twice as wide as it is tall.
            layoutParams.dimensionRatio = animator.getAnimatedValue() + ":1";
            contentView.requestLayout();
        }
    }

    /**
     * Runs when the discard dialog is confirmed; the isFinishing check keeps a repeated confirm
     * from starting a second activity or finishing twice.
     */
    private void onDiscardConfirmed(View v) {
        UserEventLogger.logNewUserEvent("edit_bake_confirmpage_yes");
        if (!isFinishing()) {
            if (fromShare)
            {
                // When coming from the share screen, HomeActivity is started with CLEAR_TOP before
                // this activity finishes.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    @OnClick
    public void onProgressBarClick() {
    }

    /**
     * Reports the content view's current pixel size to the presenter, and does nothing while
     * either of them is null.
     */
    private void notifyContentSizeChanged() {
        if (contentSrc != null && presenter != null) {
            presenter.setSize(contentSrc.getWidth(), contentSrc.getHeight());
        }
    }

    /**
     * 打开新的 工具或效果界面 按钮的时候调用
     *
     * @param panel 需要展示的 工具或者效果界面
     * */
    private void showToolPanel(CloseableFrameLayout panel) {
        // A null panel or a running height animation makes the call a no-op, so taps during the
        // 100 ms slide are dropped.
        if (panel != null && !menuAnimating) {
            // The panel is re-attached only when bottomMenu is empty or holds a different child,
            // so reopening the same tool keeps its view in place.
            if (bottomMenu.getChildCount() > 0) {
                if (bottomMenu.getChildAt(0) != panel) {
                    bottomMenu.removeAllViews();
                    bottomMenu.addView(panel);
                }
            } else {
                bottomMenu.removeAllViews();
                bottomMenu.addView(panel);
            }
            // A tool opened over another finds the top bar already collapsed to 0; the height
            // saved before it is kept.
            if (topBar.getLayoutParams().height != 0) topBarHeight = topBar.getLayoutParams().height;
            // The menu animator is given only the panel's target height as its end value; the root
            // animates from the bar's current height to the panel's root height, and the top bar
            // from its current height to 0.
            menuHeightAnimator.setIntValues(panel.getTargetHeight());
            bottomBarAnimator.setIntValues(bottomBar.getHeight(), panel.getRootTargetHeight());
            topBarAnimator.setIntValues(topBar.getLayoutParams().height, 0);
            menuHeightAnimator.start();
            bottomBarAnimator.start();
            topBarAnimator.start();
            // Undo and redo stay hidden while a tool is open; toolOpen is set last, once all three
            // animations have started.
            presenter.hideUndoRedo();
            toolOpen = true;
        }
    }

    /**
     * Keeps the bitmap for getCurrentBitmap and createTransformer and passes the same object to
     * the presenter.
     */
    private void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        presenter.setBitmap(bitmap);
    }

    private void loadBannerAd() {
        new AdLoaderQueue("editor_banner", this, adBanner).loadNext();
    }

    private boolean canAddSticker() {
        // Adding is allowed while fewer than 8 are present. With 8 present it refuses and shows
        // a toast.
        boolean accept = stickerRoot.getStickersCount() < 8;
        if (!accept) Toast.makeText(this, "Add up to 8 stickers", Toast.LENGTH_SHORT).show();
        return accept;
    }

    /**
     * 返回 2 到 9 之间的随机除数，用于确定贴图的初始位置
     * */
    private int randomStickerScale() {
        // Math.random()*10+1 lies in [1, 11), so the cast gives 1 to 10; 10 is capped to 9 and 1
        // becomes 3, so 3 and 9 each come out twice as often as 2, 4, 5, 6, 7 and 8. For example,
        // a draw of 0.05 gives 1, which is turned into 3.
        int scale = (int) ((Math.random() * 10) + 1);
        scale = Math.min(scale, 9);
        if (scale <= 1) {
            scale = 3;
        }
        return scale;
    }


    /**
     * 加载传入的图片uri
     * */
    @SuppressLint("ClickableViewAccessibility")
    private void loadImage(Uri uri) {
        // Clears all state tied to the previous image before the new one arrives: both bitmaps,
        // the active panel, presenter state, the undo and redo buttons and every sticker. Used by
        // both onCreate and onNewIntent.
        blurBitmap = null;
        currentBitmap = null;
        activeTool = null;

        presenter.clearAll();
        setRedoEnabled(false);
        setUndoEnabled(false);
        stickerRoot.removeAllStickers();

        // The load is asynchronous, so currentBitmap stays null until setResource runs.
        Glide.with(this).asBitmap().load(uri).into(new BitmapImageViewTarget(contentSrc) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);

                // super still puts a null resource into contentSrc, but the crop view, the
                // presenter and currentBitmap are updated only for a real bitmap.
                if (resource != null) {
                    cropImageView.setImageBitmap(resource);
                    contentSrc.setImageBitmap(resource);
                    setCurrentBitmap(resource);
                    // The null ratio is sent only after the presenter already has the bitmap.
                    presenter.setRatio(null);
                }
            }
        });
        OnlineEffectManager.getInstance().loadData(this);
    }

    /**
     * Builds the bottom bar and wires up the text, sticker and animation machinery. It is called
     * once from onCreate after the presenter exists, because it calls presenter.requestStickers.
     */
    private void setupBottomBar() {
        List<EffectConfig> items = new ArrayList<>();
        // List order is bar order, and the item decoration below treats index 0 and the last index
        // as the bar's ends.
        items.add(new EffectConfig(R.drawable.btn_crop, "Crop", new CropTool(this)));
        FilterTool filterTool = new FilterTool(this);
        items.add(new EffectConfig(R.drawable.btn_filter, "Filter", filterTool));
        // Filter and Adjust share one FilterTool and hence one FilterView; FilterTool picks the
        // tab by whether its first argument equals "Filter".
        items.add(new EffectConfig(R.drawable.btn_adjust, "Adjust", filterTool));
        items.add(new EffectConfig(R.drawable.btn_square_effect, "Effect", new EffectTool(this)));
        items.add(new EffectConfig(R.drawable.btn_ratio, "Ratio", new RatioTool(this)));
        // Text has no panel: it is a method reference rather than a ToolPanelLauncher, so it never
        // sets activeTool.
        items.add(new EffectConfig(R.drawable.btn_text, "Text", this::onTextTool));
        items.add(new EffectConfig(R.drawable.btn_sticker, "Sticker", new StickerTool(this)));
        items.add(new EffectConfig(R.drawable.btn_paint, "Paint", new PaintTool(this)));

        org.aurona.instatextview.textview.TextViewInitializer.init(this);
        stickerRoot.enableTouch();
        stickerRoot.setupHandles();
        // The text view is given the sticker canvas, and the canvas callbacks below are forwarded
        // back to it.
        instaTextView.getShowTextView().setStickerCanvasView(stickerRoot);
        instaTextView.setFinishEditTextCall(new InstaTextView2.FinishEditTextCall() {
            @Override
            public void onEditTextStart() { }

            @Override
            public void onEditTextFinish() {
                // Finishing a text edit ends the text tool only if it is still marked open, so the
                // presenter's onClose runs once per opened text tool.
                if (toolOpen) {
                    toolOpen = false;
                    presenter.onClose();
                }
            }
        });

        stickerRoot.setStickerCallBack(new StickerCallBack() {
            @Override
            public void onStickerSelected(org.aurona.lib.j.a.StickerItem stickerItem) {
                instaTextView.getShowTextView().onStickerSelected(stickerItem);
            }

            @Override
            public void onNothingSelected() {
                instaTextView.getShowTextView().onNothingSelected();
            }

            @Override
            public void onStickerDoubleTapped(org.aurona.lib.j.a.StickerItem stickerItem) {
                instaTextView.getShowTextView().onStickerDoubleTapped(stickerItem);
            }

            @Override
            public void onTouchEnded() {
                instaTextView.getShowTextView().onTouchEnded();
            }

            @Override
            public void onStickerChanged() {
                instaTextView.getShowTextView().onStickerChanged();
            }

            @Override
            public void onStickerDeleted() {
                instaTextView.getShowTextView().onStickerDeleted();
                // A deleted sticker is also removed from the presenter by the id assigned in
                // addSticker; the null check covers deletions with no recorded sticker.
                if (stickerRoot.getCurRemoveSticker() != null) {
                    presenter.removeSticker(stickerRoot.getCurRemoveSticker().id);
                }
            }
        });

        bottomBar.setAdapter(new BottomBarAdapter(this, items));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    // 忽略布局过程中的异常
                }
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        bottomBar.setLayoutManager(layoutManager);

        // 8 dp is converted to pixels once and captured by the decoration.
        final int margin = org.aurona.lib.screen.ScreenInfoUtil.dip2px(this, 8.0F);
        bottomBar.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every item gets the margin on its right and the first item also gets it on its
                // left, so the row starts and ends with one margin and neighbours sit one margin
                // apart.
                outRect.right = margin;
                final int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = margin;
                } else if (position == items.size() - 1) {
                    outRect.right = margin;
                }
            }
        });

        menuHeightAnimator.setInterpolator(new LinearInterpolator());
        bottomBarAnimator.setInterpolator(new LinearInterpolator());
        topBarAnimator.setInterpolator(new LinearInterpolator());
        contentRatioAnimator.setInterpolator(new LinearInterpolator());

        // Only menuHeightAnimator carries bottomMenuListener, so menuAnimating follows the bottom
        // menu height animation alone.
        menuHeightAnimator.addUpdateListener(bottomMenuUpdater);
        topBarAnimator.addUpdateListener(topBarUpdater);
        bottomBarAnimator.addUpdateListener(bottomMenuRootUpdater);
        menuHeightAnimator.addListener(bottomMenuListener);
        contentRatioAnimator.addUpdateListener(contentRatioUpdater);
        contentRatioAnimator.addListener(contentRatioListener);

        // Once the Lottie composition loads, applyFillColor recolours it.
        animationView.addLottieOnCompositionLoadedListener(composition -> applyFillColor(composition));
        // Registers the Subscribe handlers here with EventBus; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        presenter.requestStickers();
        contentSrc.setOnTouchListener((view, event) -> onContentTouch(view, event));
        cropImageView.setTouchPaddingInDp(15);
        String fromShare = getIntent().getStringExtra("fromShareactivity");
        // Only the exact string "true" sets the flag; a missing extra leaves it false.
        if (fromShare != null && fromShare.equals("true"))
        {
            this.fromShare = true;
        }
    }

    /**
     * Handler for the Text button, returning null like provide. It does nothing when canAddSticker
     * refuses, and in that case the limit toast is shown.
     */
    private Object onTextTool(Object... objects) {
         if (canAddSticker()) {
            presenter.addToolName("Text");
            instaTextView.addNewText();
            presenter.skipNextViewReset();
            // Marks a tool as open with no panel, so onBackPressed takes the text branch.
            toolOpen = true;
            presenter.hideUndoRedo();
            activeTool = null;
        }
         return null;
    }

    /**
     * Every key path in the animation whose name contains "Fill 1" gets a callback that returns a
     * constant white colour.
     */
    private void applyFillColor(LottieComposition composition) {
        for (KeyPath keyPath : animationView.resolveKeyPath(new KeyPath("**"))) {
            if (keyPath.keysToString().contains("Fill 1")) {
                animationView.addValueCallback(keyPath, LottieProperty.COLOR, frameInfo -> Color.WHITE);
            }
        }
    }

    /**  ========================================= 实现 EditorView 的接口方法 ================================================  */

    /**
     * 设置模糊背景图片
     * */
    @Override
    public void showBlurBitmap(Bitmap bitmap) {
        if (contentSrc != null) {
            contentSrc.setBlurBitmap(bitmap);
        }
    }

    /**
     * Reverses showToolPanel: bottomMenu shrinks from its height to 0, the root shrinks to the bar
     * height, and the top bar grows back to the height saved in topBarHeight. Ignored while the
     * menu animation runs; toolOpen is cleared at once.
     */
    @Override
    public void resetView() {
        if (menuAnimating) return;
        menuHeightAnimator.setIntValues(bottomMenu.getHeight(), 0);
        bottomBarAnimator.setIntValues(bottomMenuRoot.getHeight(), bottomBar.getHeight());
        // The top bar animation is given only the saved height as its end value.
        topBarAnimator.setIntValues(topBarHeight);
        topBarAnimator.start();
        bottomBarAnimator.start();
        menuHeightAnimator.start();
        toolOpen = false;
    }

    @Override
    public void applyMatrix(Matrix matrix) {
        contentSrc.setMatrix(matrix);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    @Override
    public void refreshStickerPanel() {
        if (stickerView != null) {
            stickerView.refresh();
        }
    }

    @Override
    public void setStickerLayerVisibility(int visibility) {
        stickerRoot.setVisibility(visibility);
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        redo.setEnabled(enabled);
    }

    /**
     * 设置贴图
     * @param bitmap 贴图，单个图片
     * @return 贴图的id
     *
     * */
    @Override
    public int addSticker(Bitmap bitmap) {
        // Returns -1 for a null bitmap or when 8 stickers are already present; otherwise returns
        // the new sticker's id.
        if (bitmap == null) {
            return -1;
        }
        if (!canAddSticker()) {
            return -1;
        }

        org.aurona.lib.j.a.StickerItem sticker = new org.aurona.lib.j.a.StickerItem(contentView.getWidth());
        sticker.setBitmap(bitmap);
        // The hash code serves as the sticker id. It is used for selection and passed to
        // presenter.removeSticker on removal.
        sticker.id = sticker.hashCode();

        // The sticker is scaled to a quarter of the content width: with content 1080 px wide and a
        // 540 px image, baseSize is 270 and scale is 0.5.
        float baseSize = contentView.getWidth() / 4.0F;
        float imgWidth = sticker.getWidth();
        float scale = baseSize / imgWidth;

        Matrix flipMatrix = new Matrix();
        Matrix offset = new Matrix();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        // Each content dimension is divided by its own random 2 to 9, for example 1080 / 4 = 270
        // px from the left, so the offset never passes half of either dimension.
        offset.postTranslate(1.0f * contentView.getWidth() / randomStickerScale(), 1.0f * contentView.getHeight() / randomStickerScale());

        // flipMatrix stays the identity.
        stickerRoot.addSticker(sticker, flipMatrix, offset, scaleMatrix);
        // The new sticker becomes the only selected one, then the canvas redraws.
        stickerRoot.clearSelection();
        stickerRoot.setCurSelected(sticker.id);
        stickerRoot.invalidate();

        return sticker.id;
    }

    @Override
    public void setRedoVisibility(int visibility) {
        redo.setVisibility(visibility);
    }

    @Override
    public void setPreviewBitmap(Bitmap bitmap) {
        if (contentSrc != null) {
            contentSrc.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        undo.setEnabled(enabled);
    }

    /**
     * 设置撤销按钮的可见性
     * @param visible 显示模式
     *
     * **/
    @Override
    public void setUndoVisibility(int visibility) {
        undo.setVisibility(visibility);
    }

    /**
     * 隐藏图片处理的过程条
     * */
    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示图片处理的过程条
     * */
    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Unless cropLocked is set, the crop view takes the new frame and contentSrc receives the crop
     * rect that the crop view computes from it, keeping both views in step.
     */
    @Override
    public void setCropFrame(RectF frameRect) {
        if (!cropLocked) {
            cropImageView.setFrameRect(frameRect);
            contentSrc.setCropRect(cropImageView.getCropRect());
        }
    }

    @Override
    public void setCropRect(RectF cropRect) {
    }

    /**
     * 合成好的照片uri
     * */
    @Override
    public void openShare(Uri uri) {
        // The URI is passed both as the "uri" string extra and as the intent data.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("uri", uri.toString());
        intent.setData(uri);
        intent.putExtra("intent_action_flag", "edit");
        intent.putExtra("from", "editor");
        startActivity(intent);
    }

    /**
     * 设置内容区域的宽高比，为 null 时使用裁剪区域的宽高
     * @param ratio 宽高比
     * */
    @Override
    public void setContentRatio(String ratio) {
        if (ratioAnimating) return;

        // An explicit ratio turns keep-inner-center on; null turns it off and builds the ratio
        // from the crop size, so an 800 x 600 crop gives "800:600".
        contentSrc.setIsKeepInnerCenter(ratio != null);
        if (ratio == null) {
            ratio = contentSrc.getCropWidth() + ":" + contentSrc.getCropHeight();
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.dimensionRatio = ratio;
        contentView.requestLayout();

        // Posted so the size is read after the layout pass that applies the new ratio.
        contentView.post(() -> notifyContentSizeChanged());
    }

    @Override
    public void setBlurBitmap(Bitmap bitmap) {
        blurBitmap = bitmap;
    }

    @Override
    public void setFilterBuilder(FilterBuilder builder) {
        if (effectBar != null) {
            effectBar.setCurrentItem(builder);
        }
    }

    @OnClick
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Checks run in order: a visible progress bar is hidden; a running menu animation swallows the
     * press; an open tool is closed through its panel or, for text, by hiding the labels and
     * closing in the presenter; otherwise a discard dialog is shown, with logged yes and cancel.
     */
    @Override
    public void onBackPressed() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            hideDownloadProgress();
        } else {
            if (menuAnimating) return;
            if (toolOpen) {
                if (activeTool != null) {
                    activeTool.onClose();
                } else {
                    instaTextView.hideLabelViews();
                    presenter.onClose();
                }
            } else {
                UserEventLogger.logNewUserEvent("edit_bake");
                DialogHelper.showConfirm(this,
                        v -> onDiscardConfirmed(v),
                        v -> UserEventLogger.logNewUserEvent("edit_bake_confirmpage_cancel"));
            }
        }
    }

    /**
     * Order matters: views are bound before the presenter is built, and the presenter exists
     * before setupBottomBar and loadImage use it. The image loaded is the one in the intent's data
     * URI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        ButterKnife.bind(this);
        presenter = new EditorPresenter(this);
        setupBottomBar();
        loadImage(getIntent().getData());
        UserEventLogger.logNewUserEvent("edit_main_show");

        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setupBottomBar.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; scrolls the effect panel to the group only when that panel is
     * the active one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectChange(EffectGroupRes group) {
        if (group != null) {
            if (activeTool instanceof EffectBar) {
                ((EffectBar)activeTool).scrollToGroup(group);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectChange(String message) {
        // Only the exact message "EffectChanged" reloads the effect list, and only when the effect
        // panel is active.
        if ("EffectChanged".equals(message)) {
            if (activeTool instanceof EffectBar) {
                ((EffectBar)activeTool).reloadEffects();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBackPressed, so its tool-closing
        // rules apply to the hardware key too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The content view's state is reset before loadImage clears everything else and loads the
        // new URI.
        contentSrc.resetState();
        loadImage(intent.getData());
    }

    @OnClick
    public void onRedoClick() {
        presenter.redo();
    }

    @OnClick
    public void onShareClick() {
        // Selection is cleared first so selection handles are not in the capture.
        stickerRoot.clearSelection();

        // Draws contentView with its children into an ARGB_8888 bitmap of the view's current size,
        // then hands the bitmap to the presenter to share.
        Bitmap bitmapResult = Bitmap.createBitmap(contentView.getWidth(),
                contentView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(bitmapResult);
        contentView.draw(localCanvas);

        presenter.share(bitmapResult);
        UserEventLogger.logNewUserEvent("edit_apply");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerRequestResult(List<ImageResSelection> selection) {
        // Results that arrive before the sticker panel exists are dropped; StickerTool fills a new
        // panel from StickerLoader instead.
        if (stickerView != null) {
            stickerView.setData(selection);
        }
    }

    @OnClick
    public void onUndoClick() {
        presenter.undo();
    }

    @Override
    public void setKeepCenter(boolean keepCenter) {
        contentSrc.setIsKeepCenter(keepCenter);
    }

    @Override
    public void setStrokes(List<BaseStroke> strokes) {
        contentSrc.setBrushPathList(strokes);
    }

    @Override
    public void setFilterState(FilterState state) {
        if (filterView != null) {
            filterView.setCurrentItem(state);
        }
    }

    @Override
    public void showDownloadProgress() {
        showProgressBar();
    }

    @Override
    public void hideDownloadProgress() {
        hideProgressBar();
    }

    /**
     * 返回当前加载的图片
     * */
    @Override
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    @Override
    public ItemTransformer createTransformer(int width, int height) {
        // Needs currentBitmap, so it can be used only after the image has loaded. The scale fits
        // the bitmap inside width x height: for 1000 x 800 and a 2000 x 1000 bitmap, scale is
        // min(0.5, 0.8) = 0.5 and the offsets are (1000 - 2000) / 2 = -500 and (800 - 1000) / 2 =
        // -100.
        ItemTransformer overlay = new ItemTransformer(contentSrc, currentBitmap, currentBitmap);
        float scale = Math.min(1.0f * width / currentBitmap.getWidth(), 1.0f * height / currentBitmap.getHeight());
        overlay.setTransform((width - currentBitmap.getWidth()) / 2.0f, (height - currentBitmap.getHeight()) / 2.0f, scale, 0f);
        return overlay;
    }

    @Override
    public void selectRatio(String name) {
        if (ratioView != null) {
            ratioView.setCurrentItem(name);
        }
    }

    /**
     * 工具面板的抽象类，面板在第一次打开时创建
     * */
    abstract class ToolPanelLauncher implements AdjustHandler<Void> {
        /**
         * Cached panel, built by createPanel on first use and reused on later opens.
         */
        CloseableFrameLayout panel;

        /**
         * Entry point for a bar item: records the tool name from the first argument, which must be
         * present, then shows the panel that getOrCreatePanel returns.
         */
        @Override
        public Void provide(Object... objects) {
            presenter.addToolName(objects[0].toString());
            showToolPanel(getOrCreatePanel(objects));
            return null;
        }

        /**
         * Every call, whether the panel is cached or new, makes it the activity's activeTool;
         * subclasses call this last, after their own setup.
         */
        public synchronized CloseableFrameLayout getOrCreatePanel(Object... args) {
            if (panel == null) {
                panel = createPanel();
            }
            activeTool = panel;
            return panel;
        }

        /**
         * Called only while panel is null.
         */
        abstract CloseableFrameLayout createPanel();

    }
}

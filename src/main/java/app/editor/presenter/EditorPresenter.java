package app.editor.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import app.editor.photo.core.util.ItemTransformer;

import com.melralin.stylefxcollageeditor.editor.model.ImageProcessor;
import com.melralin.stylefxcollageeditor.editor.model.ImageProcessorImpl;
import com.melralin.stylefxcollageeditor.editor.model.data.BaseStroke;
import com.melralin.stylefxcollageeditor.editor.model.data.BrushPreset;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterBuilder;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;
import com.melralin.stylefxcollageeditor.editor.model.data.StrokeStyle;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps two history pairs. Full BrushPreset snapshots cover normal editing, and stroke-list
 * snapshots cover paintMode. The top (lastElement) of each undo stack is the state restoreState
 * applies.
 */
public class EditorPresenter implements EditorContract {
    private final com.melralin.stylefxcollageeditor.editor.view.EditorView view;
    private final ImageProcessor model;
    private final Stack<BrushPreset> undoStack;
    private final Stack<BrushPreset> redoStack;
    private final Stack<List<BaseStroke>> undoShapes;
    private final Stack<List<BaseStroke>> redoShapes;
    /**
     * Copy-on-write because this same list is handed to the view through setItems and keeps
     * changing afterwards.
     */
    private final List<BaseStroke> shapes = new CopyOnWriteArrayList<>();
    /**
     * Strokes present when enterPaintMode ran, used as the base of the paint-mode display.
     */
    private final List<BaseStroke> savedShapes = new ArrayList<>();
    private ItemTransformer transformer;
    private boolean paintMode;
    private boolean transforming;
    private boolean undoRedoHidden;
    private boolean skipViewReset;
    private String lastRatio;
    private FilterState lastFilterState;
    private FilterState currentFilterState;
    private FilterBuilder lastFilterBuilder;
    private FilterBuilder currentFilterBuilder;
    private BaseStroke currentShape;
    private StrokeStyle currentStrokeStyle;
    private float savedX;
    private float savedY;
    private float savedScale;
    private float savedAngle;
    private String currentRatio;
    private boolean modified;
    private boolean dirty;
    private RectF cropRect = new RectF();
    private RectF lastCropRect = new RectF();
    private final List<String> toolNames = new ArrayList<>();
    private final Map<Integer, String> stickerLabels = new HashMap<>();

    public EditorPresenter(com.melralin.stylefxcollageeditor.editor.view.EditorView view) {
        this.view = view;
        this.model = new ImageProcessorImpl(this);
        this.undoStack = new Stack<>();
        this.redoStack = new Stack<>();
        this.undoShapes = new Stack<>();
        this.redoShapes = new Stack<>();
        this.model.onSelectedPath("Edit_Edit");
    }

    /**
     * The model delivers the result bitmap as args[0].
     */
    private Void onPreviewReady(Object[] args) {
        this.view.showBlurBitmap((Bitmap)args[0]);
        return null;
    }

    private Void onEditReady(Object[] args) {
        this.view.setPreviewBitmap((Bitmap)args[0]);
        return null;
    }

    private void refreshState() {
        // An empty lastCropRect always counts as changed. After this, lastCropRect and cropRect
        // are the same object, so in-place edits to one also change the comparison.
        if (this.lastCropRect.isEmpty() || !this.lastCropRect.equals(this.cropRect)) {
            this.lastCropRect = this.cropRect;
            this.view.setCropFrame(this.cropRect);
        }

        this.renderEdit();
        this.renderPreview();
        this.view.setStrokes(this.shapes);
        this.setRatio(this.currentRatio);
        // The restored pan/zoom is applied even when the ratio name stays the same.
        if (this.transformer != null) {
            this.restoreTransform();
            this.view.applyMatrix(this.transformer.getMatrix());
        }
    }

    /**
     * Enables the transformer only around the read, then restores its flag, because onTouchEvent
     * routes input by isEnabled. Requires a non-null transformer.
     */
    private void saveTransform() {
        boolean was = this.transformer.isEnabled();
        this.transformer.setEnabled(true);
        this.transformer.updateMatrix();
        this.savedX = this.transformer.getX();
        this.savedY = this.transformer.getY();
        this.savedScale = this.transformer.getScale();
        this.savedAngle = this.transformer.getAngle();
        this.transformer.setEnabled(was);
    }

    private void restoreState() {
        // undoRedoHidden outside paint mode only hides undo and redo. shapes and the other
        // fields are left as they are.
        if (this.undoRedoHidden && !this.paintMode) {
            this.view.setUndoVisibility(View.GONE);
            this.view.setRedoVisibility(View.GONE);
        } else if (this.paintMode) {
            this.view.setUndoVisibility(View.VISIBLE);
            this.view.setRedoVisibility(View.VISIBLE);
            // Undo and redo are enabled by whether each history stack of the active mode has
            // entries.
            this.view.setUndoEnabled(!this.undoShapes.empty());
            this.view.setRedoEnabled(!this.redoShapes.empty());
            this.shapes.clear();
            // Paint display is the newest stroke snapshot (it already starts with savedShapes),
            // or savedShapes when there is none.
            if (!this.undoShapes.empty()) {
                this.shapes.addAll(this.undoShapes.lastElement());
            } else {
                this.shapes.addAll(this.savedShapes);
            }
        } else {
            this.view.setUndoVisibility(View.VISIBLE);
            this.view.setRedoVisibility(View.VISIBLE);
            this.view.setUndoEnabled(!this.undoStack.empty());
            this.view.setRedoEnabled(!this.redoStack.empty());

            BrushPreset state;
            if (!this.undoStack.empty()) {
                state = this.undoStack.lastElement();
                this.shapes.clear();
                this.shapes.addAll(state.getStrokes());
                this.currentFilterState = state.getFilterState();
                this.currentFilterBuilder = state.getFilterBuilder();
                this.currentRatio = state.getRatio();
                this.modified = state.isModified();
                this.dirty = state.isDirty();
                this.cropRect = state.getCropRect();
                this.savedAngle = state.getAngle();
                this.savedScale = state.getScale();
                this.savedX = state.getX();
                this.savedY = state.getY();
            } else {
                this.shapes.clear();
                this.currentFilterState = null;
                this.currentFilterBuilder = null;
                this.currentRatio = null;
                this.modified = false;
                this.dirty = false;
                this.cropRect = new RectF();
            }

            // The picture stays centred while nothing has been moved.
            this.view.setKeepCenter(!this.modified);
        }
    }

    // Pushes the restored selection back to the view unless undo and redo are hidden.
    private void syncSelection() {
        if (!this.undoRedoHidden) {
            this.view.selectRatio(this.currentRatio);
            this.view.setCropRect(this.cropRect);
            this.view.setFilterState(this.currentFilterState);
            this.view.setFilterBuilder(this.currentFilterBuilder);
        }
    }

    /**
     * The same filter state and builder are applied to two sources. The current bitmap goes to the
     * preview, and the blur bitmap goes to showBlurBitmap. Results arrive through the callback.
     */
    private void renderEdit() {
        this.model.applyFilter(this.currentFilterState, this.currentFilterBuilder, this.view.getCurrentBitmap(), (args) -> {
            return this.onEditReady(args);
        });
    }

    /**
     * saved* must already hold valid values, from saveTransform or a restored snapshot.
     */
    private void restoreTransform() {
        boolean was = this.transformer.isEnabled();
        this.transformer.setEnabled(true);
        this.transformer.setTransform(this.savedX, this.savedY, this.savedScale, this.savedAngle);
        this.transformer.updateMatrix();
        this.transformer.setEnabled(was);
    }

    private void renderPreview() {
        this.model.applyFilter(this.currentFilterState, this.currentFilterBuilder, this.view.getBlurBitmap(), (args) -> {
            return this.onPreviewReady(args);
        });
    }

    private void resetFlags() {
        this.paintMode = false;
        this.transforming = false;
        this.undoRedoHidden = false;
        // skipViewReset, set by skipNextViewReset, skips exactly one resetView call and is then cleared.
        if (!this.skipViewReset) {
            this.view.resetView();
        }

        this.skipViewReset = false;
    }

    @Override
    public void requestStickers() {
        this.model.requestStickers();
    }

    @Override
    public void share(Bitmap bitmap) {
        this.model.share(bitmap);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.model.applyBlur(bitmap);
    }

    @Override
    public void setCropRect(RectF rect) {
        // Repeating the same rect is ignored unless the last one was empty. Each accepted rect
        // becomes a new undo snapshot and empties the redo stack. The caller's RectF is kept by
        // reference.
        if (this.lastCropRect.isEmpty() || !this.lastCropRect.equals(rect)) {
            this.lastCropRect = rect;
            this.cropRect = rect;
            BrushPreset state = new BrushPreset(this.currentRatio, this.currentFilterState, this.currentFilterBuilder, new ArrayList<>(this.shapes), this.savedX, this.savedY, this.savedScale, this.savedAngle, this.modified, this.dirty, rect);
            this.undoStack.push(state);
            this.redoStack.removeAllElements();
            this.view.setUndoEnabled(!this.undoStack.empty());
            this.view.setRedoEnabled(!this.redoStack.empty());
            this.view.setCropFrame(rect);
            this.view.setStrokes(this.shapes);
            this.setRatio(this.currentRatio);
        }

    }

    @Override
    public void openShare(Uri uri) {
        this.view.openShare(uri);
    }

    @Override
    public Context getContext() {
        return this.view.getActivity();
    }

    @Override
    public void setRatio(String ratio) {
        // The content ratio is set only when it changes. A null ratio always passes when lastRatio is
        // null.
        if (this.lastRatio == null || !this.lastRatio.equals(ratio)) {
            this.lastRatio = ratio;
            this.currentRatio = ratio;
            this.view.setContentRatio(this.currentRatio);
        }

    }

    @Override
    public void setBlurBitmap(Bitmap bitmap) {
        this.view.setBlurBitmap(bitmap);
        this.renderPreview();
    }

    @Override
    public void setFilterBuilder(FilterBuilder builder) {
        // Uses identity, not equals, so an equal but distinct builder still re-renders. A null
        // builder re-renders on every call.
        if (this.lastFilterBuilder == null || this.lastFilterBuilder != builder) {
            this.currentFilterBuilder = builder;
            this.lastFilterBuilder = builder;
            this.renderEdit();
            this.renderPreview();
        }

    }

    @Override
    public void loadImageRes(ImageRes res) {
        if (res != null && !res.isDownloading()) {
            // Read once before loading. It decides whether the callbacks hide the download progress and
            // whether showDownloadProgress runs right after starting the load.
            boolean busy = res.needsDownload(this.view.getActivity());
            this.model.loadImage(res, new ImageRes.LoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    int id = EditorPresenter.this.view.addSticker(bitmap);
                    // The label is recorded only when the view returns an id other than -1, keyed
                    // by that id.
                    if (id != -1) {
                        EditorPresenter.this.stickerLabels.put(id, res.getLabel());
                    }

                    if (busy) {
                        EditorPresenter.this.view.hideDownloadProgress();
                        EditorPresenter.this.view.refreshStickerPanel();
                    }

                }

                @Override
                public void onError() {
                    if (busy) {
                        EditorPresenter.this.view.hideDownloadProgress();
                    }

                }
            });
            if (busy) {
                this.view.showDownloadProgress();
            }
        }

    }

    @Override
    public void addToolName(String name) {
        // Keeps toolNames unique in insertion order. The linear scan is O(n).
        if (!this.toolNames.contains(name)) {
            this.toolNames.add(name);
        }

    }

    @Override
    public void onClose() {
        // Discards the transformer changes made while transforming by reapplying the saved values.
        // If the edit was never confirmed (not dirty), modified is cleared as well.
        if (this.transforming && this.transformer != null) {
            this.restoreTransform();
            this.view.applyMatrix(this.transformer.getMatrix());
            this.transformer.setEnabled(false);
            if (!this.dirty) {
                this.modified = false;
                this.view.setKeepCenter(true);
            }
        }

        if (this.paintMode) {
            this.paintMode = false;
            this.undoShapes.removeAllElements();
            this.redoShapes.removeAllElements();
            this.restoreState();
            this.view.setStrokes(this.shapes);
            this.view.setStickerLayerVisibility(View.VISIBLE);
        }

        // resetFlags must run first so paintMode and undoRedoHidden are false and restoreState takes the
        // normal branch.
        this.resetFlags();
        this.restoreState();
    }

    @Override
    public void onOk() {
        if (this.transforming && this.transformer != null) {
            this.savedX = this.transformer.getX();
            this.savedY = this.transformer.getY();
            this.savedScale = this.transformer.getScale();
            this.savedAngle = this.transformer.getAngle();
            this.transformer.setEnabled(false);
            // dirty is set only when the transformer actually moved something.
            if (this.modified) {
                this.dirty = true;
            }
        }

        if (this.paintMode) {
            this.undoShapes.removeAllElements();
            this.redoShapes.removeAllElements();
            this.view.setStickerLayerVisibility(View.VISIBLE);
        }

        this.resetFlags();
        // Snapshots the fields after the flags are cleared. Pushing it empties redo, and
        // restoreState then reapplies this same snapshot.
        BrushPreset state = new BrushPreset(this.currentRatio, this.currentFilterState, this.currentFilterBuilder, new ArrayList<>(this.shapes), this.savedX, this.savedY, this.savedScale, this.savedAngle, this.modified, this.dirty, this.cropRect);
        this.undoStack.push(state);
        this.redoStack.removeAllElements();
        this.restoreState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.paintMode) {
            // Outside paint mode, touches reach the transformer only while it is enabled. Each
            // one captures the transform and marks the edit modified.
            if (this.transformer != null && this.transformer.isEnabled()) {
                this.transformer.onTouch(event);
                this.saveTransform();
                this.view.applyMatrix(this.transformer.getMatrix());
                this.modified = true;
                this.view.setKeepCenter(false);
            }

            return true;
        }
        switch(event.getAction()) {
            // Pointer-specific actions carry index bits and match none of these.
            case MotionEvent.ACTION_DOWN:
                if (this.currentStrokeStyle != null) {
                    this.currentShape = BaseStroke.StrokeFactory.create(this.currentStrokeStyle);
                    this.currentShape.startStroke(event.getX(), event.getY());
                    this.shapes.add(this.currentShape);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.currentShape != null && this.currentStrokeStyle != null) {
                    // Pushes a full copy of shapes as it stands after the stroke ends, then
                    // empties redo.
                    this.undoShapes.push(new ArrayList<>(this.shapes));
                    this.redoShapes.removeAllElements();
                    this.restoreState();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.currentShape != null && this.currentStrokeStyle != null) {
                    this.currentShape.addPoint(event.getX(), event.getY());
                    this.view.setStrokes(this.shapes);
                }
        }

        return true;
    }

    @Override
    public void setSize(int width, int height) {
        // While unmodified, a new transformer is built for the new size. After that the existing
        // one keeps the user's transform. Input stays enabled only while transforming.
        if (!this.modified) {
            this.transformer = this.view.createTransformer(width, height);
            this.saveTransform();
        } else if (this.transformer != null) {
            this.restoreTransform();
        }

        if (this.transformer != null) {
            this.transformer.setEnabled(this.transforming);
            this.view.applyMatrix(this.transformer.getMatrix());
        }

    }

    @Override
    public void hideUndoRedo() {
        // Stays set until resetFlags or clearAll.
        this.undoRedoHidden = true;
        this.restoreState();
    }

    @Override
    public void undo() {
        // Moves one entry from the undo stack to the redo stack of the active mode, then
        // reapplies the new top. pop throws EmptyStackException when the undo stack is empty.
        if (this.paintMode) {
            List<BaseStroke> state = this.undoShapes.pop();
            this.redoShapes.push(state);
        } else {
            BrushPreset state = this.undoStack.pop();
            this.redoStack.push(state);
        }
        restoreState();
        refreshState();
        syncSelection();
    }

    @Override
    public void redo() {
        if (this.paintMode) {
            this.undoShapes.push(this.redoShapes.pop());
        } else {
            this.undoStack.push(this.redoStack.pop());
        }
        restoreState();
        refreshState();
        syncSelection();
    }

    @Override
    public void setFilterState(FilterState state) {
        if (this.lastFilterState == null || this.lastFilterState != state) {
            this.currentFilterState = state;
            this.lastFilterState = state;
            this.renderEdit();
            this.renderPreview();
        }

    }

    @Override
    public void setStrokeStyle(StrokeStyle style) {
        this.currentStrokeStyle = style;
    }

    @Override
    public void enterPaintMode() {
        // Stroke history is not cleared here. onOk and onClose empty it on exit.
        this.paintMode = true;
        this.savedShapes.clear();
        this.savedShapes.addAll(this.shapes);
        this.view.setStickerLayerVisibility(View.GONE);
    }

    @Override
    public void clearAll() {
        this.paintMode = false;
        this.transforming = false;
        this.undoRedoHidden = false;
        this.skipViewReset = false;
        this.modified = false;
        this.dirty = false;
        this.shapes.clear();
        this.savedShapes.clear();
        this.undoStack.clear();
        this.redoStack.clear();
        this.undoShapes.clear();
        this.redoShapes.clear();
        // Dropping the transformer makes the next setSize build a new one, since modified is
        // false.
        this.transformer = null;
        this.savedX = this.savedY = this.savedScale = this.savedAngle = 0.0F;
        this.currentRatio = this.lastRatio = null;
        this.currentFilterState = this.lastFilterState = null;
        this.currentFilterBuilder = this.lastFilterBuilder = null;
        this.currentStrokeStyle = null;
        this.currentShape = null;
        this.cropRect = new RectF();
        this.lastCropRect = new RectF();
        this.toolNames.clear();
        this.stickerLabels.clear();
    }

    @Override
    public void skipNextViewReset() {
        this.skipViewReset = true;
    }

    @Override
    public void startTransform() {
        // Enables the transformer for touch and reapplies the saved transform. onOk keeps the
        // result; onClose reverts it.
        this.transforming = true;
        if (this.transformer != null) {
            this.transformer.setEnabled(true);
            this.restoreTransform();
            this.view.applyMatrix(this.transformer.getMatrix());
        }

    }

    @Override
    public void removeSticker(int id) {
        // id is boxed and used as a map key (the sticker id), so the other entries keep their
        // keys.
        this.stickerLabels.remove(id);
    }

    @Override
    public void enterFilterMode() {
    }
}

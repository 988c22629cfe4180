/*
 * Declares the calls between the editor screen and its presenter. Touches, size changes, confirm
 * and close come in, and bitmaps, crop, ratio, filter and sticker choices are handed over for
 * rendering and undo history. EditorPresenter implements it and passes itself to
 * ImageProcessorImpl.
 */
package app.editor.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import com.melralin.stylefxcollageeditor.editor.model.data.FilterBuilder;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;
import com.melralin.stylefxcollageeditor.editor.model.data.StrokeStyle;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

public interface EditorContract {
    void onClose();

    void onOk();

    boolean onTouchEvent(MotionEvent event);

    void setSize(int width, int height);

    void hideUndoRedo();

    /**
     * EditorPresenter pops the active mode's stack without checking it, so calling this with an
     * empty history throws EmptyStackException.
     */
    void undo();

    void redo();

    void setFilterState(FilterState state);

    void setStrokeStyle(StrokeStyle style);

    void enterPaintMode();

    void clearAll();

    /**
     * In EditorPresenter this suppresses only the next view reset made by confirm or close.
     */
    void skipNextViewReset();

    void startTransform();

    void removeSticker(int id);

    void enterFilterMode();

    void requestStickers();

    void share(Bitmap bitmap);

    void setBitmap(Bitmap bitmap);

    void setCropRect(RectF cropRect);

    void openShare(Uri uri);

    Context getContext();

    void setRatio(String ratio);

    void setBlurBitmap(Bitmap bitmap);

    void setFilterBuilder(FilterBuilder builder);

    void loadImageRes(ImageRes res);

    void addToolName(String name);
}

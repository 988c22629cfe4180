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

/**
 * EditorPresenter implements this and passes itself to its image model, so these methods are
 * reached from both the view and that model.
 */
public interface EditorContract {
    void onClose();

    void onOk();

    /**
     * EditorPresenter always returns true, so every event counts as consumed.
     */
    boolean onTouchEvent(MotionEvent event);

    void setSize(int width, int height);

    void showLoading();

    void undo();

    void redo();

    void setFrame(FilterState frame);

    void setTool(StrokeStyle style);

    void enterMode();

    void clearAll();

    void markEdited();

    void commitEdit();

    void removeImage(int index);

    /**
     * Intentionally empty in EditorPresenter.
     */
    void enterFilterMode();

    void reset();

    void setPreview(Bitmap bitmap);

    void setBitmap(Bitmap bitmap);

    void setCropRect(RectF cropRect);

    void loadUri(Uri uri);

    Context getContext();

    void setTitle(String title);

    void setImage(Bitmap bitmap);

    void setLayout(FilterBuilder layout);

    void loadImageRes(ImageRes res);

    void addName(String name);
}

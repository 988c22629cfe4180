/*
 * Drives text and label editing on top of a sticker surface. editText and showEditText create an
 * EditTextView overlay when needed and start editing on a later handler turn. applyText and
 * cancelEditText hide that overlay and remove it. Label overlays are built by editLabel on demand
 * and torn down by removeLabelViews or hideLabelViews. The pendingTextEdit flag ties the two entry
 * points together: text started by showEditText is added as new, while text started by editText
 * refreshes the selected sticker.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.magcollagemaker.R;

import java.util.List;

import org.aurona.instatextview.labelview.EditLabelView;
import org.aurona.instatextview.labelview.ListLabelView;
import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.instatextview.textview.ShowTextStickerView;
import org.aurona.lib.text.TextDrawer;

/**
 * Text layer made of a show view plus edit-text and label overlays. The overlays are created
 * lazily inside the container that inflateLayer() inflates from both constructors.
 */
public class InstaTextView2 extends InstaTextView {
    public InstaTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayer();
    }

    public InstaTextView2(Context context) {
        super(context);
        inflateLayer();
    }

    /**
     * Static, so one list is shared by every instance. addNewText takes its typeface from
     * InstaTextView.getTfList() rather than from this field.
     */
    private static List<Typeface> tfList;

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> tfList) {
        InstaTextView2.tfList = tfList;
    }

    /**
     * Set to true by showEditText and cleared when the edit posted by editText() runs. applyText()
     * uses it to choose between showTextView.addText(textDrawer) and refreshSelectedText().
     */
    private boolean pendingTextEdit = false;

    public interface FinishEditTextCall {
        void onEditTextStart();

        void onEditTextFinish();
    }

    /**
     * Created on the constructing thread, so posted edits run on that thread's looper after the
     * current call returns.
     */
    protected final Handler handler = new Handler();

    public interface FinishEditLabelCall {
        void onEditLabelStart();

        void onEditLabelFinish();
    }

    /**
     * Set by inflateLayer. Every overlay is added to it and removed from it, never to this view
     * directly.
     */
    private FrameLayout container;
    protected ShowTextStickerView showTextView;
    protected EditLabelView editLabelView;
    protected ListLabelView listLabelView;
    private EditTextView editTextView;
    private FinishEditTextCall finishEditTextCall;
    private FinishEditLabelCall finishEditLabelCall;
    private OnClickListener addTextListener;

    @Override
    public void finishEditLabel() {
        if (finishEditLabelCall != null) {
            finishEditLabelCall.onEditLabelFinish();
        }
    }

    @Override
    public void finishEditText() {
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditTextFinish();
        }
    }

    @Override
    public void cancelEditText() {
        // Hides and then removes the edit view through removeEditTextView(), so the next edit builds
        // a fresh one through addEditTextView().
        editTextView.setVisibility(View.INVISIBLE);
        this.showTextView.refreshSelectedText();

        this.removeEditTextView();
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditTextFinish();
        }
    }

    @Override
    public void addEditTextView() {
        // Needs the container from inflateLayer(). The edit view fills the whole container.
        editTextView = new EditTextView(this.getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        editTextView.setLayoutParams(fl);
        container.addView(editTextView);
        editTextView.setInstaTextView(this);
    }

    @Override
    public OnClickListener getAddTextListener() {
        return addTextListener;
    }

    @Override
    public Bitmap getResultBitmap() {
        return this.showTextView.getResultBitmap();
    }

    @Override
    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    @Override
    public void addLabelViews() {
        // The edit view is created and linked to the surface first, so the list view can then be
        // cross-linked with it in both directions.
        this.editLabelView = new EditLabelView(this.getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        editLabelView.setLayoutParams(fl);
        container.addView(editLabelView);
        editLabelView.setInstaTextView(this);
        editLabelView.setSurfaceView(this.showTextView);

        // Built through createListLabelView() so that a subclass overriding it supplies the list view.
        this.listLabelView = this.createListLabelView();
        FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        listLabelView.setLayoutParams(fl2);
        container.addView(listLabelView);
        // The list overlay starts invisible, and hideLabelViews later checks it for visibility.
        listLabelView.setVisibility(View.INVISIBLE);
        listLabelView.setInstaTextView(this);
        listLabelView.setEditLabelView(editLabelView);
        editLabelView.setListLabelView(listLabelView);
        listLabelView.setShowTextStickerView(this.showTextView);
    }

    @Override
    public ListLabelView createListLabelView() {
        return new ListLabelView(this.getContext());
    }

    @Override
    public void editLabel(final TextDrawer textDrawer) {
        if (finishEditLabelCall != null) {
            finishEditLabelCall.onEditLabelStart();
        }
        // Label views are created on first use, and again after removeLabelViews() has removed them.
        if (this.listLabelView == null || this.editLabelView == null) {
            this.addLabelViews();
        }
        this.editLabelView.editLabel(textDrawer);
        this.editLabelView.setAddFlag(false);
    }

    @Override
    public void editText(final TextDrawer textDrawer) {
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditTextStart();
        }
        // The overlay is shown at once, but startEditing waits for the handler. Clearing
        // pendingTextEdit there makes the following applyText refresh the selected text instead of
        // adding a new one.
        if (editTextView == null) {
            addEditTextView();
        }
        editTextView.setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                editTextView.startEditing(textDrawer);
                pendingTextEdit = false;
            }
        });
    }

    @Override
    public void applyText(TextDrawer textDrawer) {
        // Expects an edit overlay to exist. After the text is added or refreshed, the overlay is
        // removed, so the next edit builds a new one.
        editTextView.setVisibility(View.INVISIBLE);
        if (pendingTextEdit) {
            showTextView.addText(textDrawer);
        } else {
            this.showTextView.refreshSelectedText();
        }

        this.removeEditTextView();
    }

    @Override
    public void inflateLayer() {
        // Inflated without attaching, then added explicitly as this view's child. The show view is
        // wired back to this view before the container is added.
        container = (FrameLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.insta_text_view, this, false);
        showTextView = container.findViewById(R.id.show_text_view);
        showTextView.setInstaTextView(this);
        this.addView(container);
    }

    @Override
    public void removeEditTextView() {
        if (this.editTextView != null) {
            // Nulling the field is what makes editText and showEditText create a new overlay next
            // time.
            container.removeView(editTextView);
            this.editTextView = null;
        }
    }

    @Override
    public void removeLabelViews() {
        // Both overlays are emptied, detached and nulled, so the next label edit rebuilds them
        // through addLabelViews().
        if (this.editLabelView != null) {
            this.editLabelView.removeAllViews();
            this.container.removeView(this.editLabelView);
            this.editLabelView = null;
        }
        if (this.listLabelView != null) {
            this.listLabelView.removeAllViews();
            this.container.removeView(this.listLabelView);
            this.listLabelView = null;
        }
    }

    public void addNewText() {
        // A new blank text uses the first typeface, color index 0 and 33dp. It goes through
        // showEditText, so pendingTextEdit is true and applyText adds it as a new sticker.
        TextDrawer textDrawer = new TextDrawer(getContext(), "");
        textDrawer.setTypeface(InstaTextView.getTfList().get(0));
        textDrawer.setColorIndex(0);
        textDrawer.setTextSizeDp(33);
        showEditText(textDrawer);
    }

    public void setFinishEditLabelCall(FinishEditLabelCall finishEditLabelCall) {
        this.finishEditLabelCall = finishEditLabelCall;
    }

    public void setFinishEditTextCall(FinishEditTextCall l) {
        this.finishEditTextCall = l;
    }

    @Override
    public void setOnDoubleClickListener(InstaTextView.OnDoubleClickListener listener) {
    }

    @Override
    public void setShowSize(RectF rect) {
        showTextView.setShowRect(rect);
    }

    @Override
    public void setTextSize(RectF rect) {
        showTextView.setTextRect(rect);
    }

    protected void showEditText(TextDrawer textDrawer) {
        if (editTextView == null) {
            addEditTextView();
        }
        // The two posts run in order: first the surface and edit view swap visibility, then the
        // edit starts. Both check for null because removeEditTextView() may remove the view before
        // they run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (editTextView != null) {
                    try {
                        showTextView.setSurfaceVisibility(View.INVISIBLE);
                        editTextView.setVisibility(VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (editTextView != null) {
                    try {
                        if (finishEditTextCall != null) {
                            finishEditTextCall.onEditTextStart();
                        }
                        editTextView.startEditing(textDrawer);
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Set after both posts are queued but before they run. By the time editing starts, the
        // flag already marks this as a new text.
        pendingTextEdit = true;
    }

    /**
     * Hides whichever of the three overlays is visible, then removes the edit and label overlays
     * whether or not they were visible. The surface is restored only when something was hidden.
     * Example: only the edit view is visible, so it returns true and the surface becomes visible
     * again.
     */
    public boolean hideLabelViews() {
        boolean hid = false;
        if (listLabelView != null) {
            if (listLabelView.getVisibility() == View.VISIBLE) {
                listLabelView.setVisibility(View.INVISIBLE);
                hid = true;
            }
        }
        if (editLabelView != null) {
            if (editLabelView.getVisibility() == View.VISIBLE) {
                editLabelView.setVisibility(View.INVISIBLE);
                hid = true;
            }
        }

        if (editTextView != null) {
            if (editTextView.getVisibility() == VISIBLE) {
                editTextView.setVisibility(View.INVISIBLE);
                hid = true;
            }
        }

        this.removeEditTextView();
        this.removeLabelViews();
        if (hid) {
            if (showTextView != null) {
                this.showTextView.setSurfaceVisibility(View.VISIBLE);
            }
        }
        return hid;
    }
}

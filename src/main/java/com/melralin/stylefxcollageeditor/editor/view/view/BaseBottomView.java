/*
 * Base for bottom editing panels that keep a committed value and position alongside a current
 * pair. Subclasses create views in setupViews during construction, fill them in initContent, and
 * report each choice through selectValue or updateSelection; the callback gets onPreview every
 * time and onApply when needCommit is true. onOk commits the current pair, and onClose re-selects
 * the committed position and reapplies the committed value. initContent is posted from the
 * constructor and posts refreshCommitted in turn, so the first selectItem runs after two passes of
 * the message queue.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miribex.magcollagemaker.R;

import org.aurona.lib.screen.ScreenInfoUtil;

public abstract class BaseBottomView<T> extends CloseableFrameLayout {
    @BindView(R.id.topTitle)
    public FrameLayout topTitle;
    @BindView(R.id.content)
    public FrameLayout content;
    /**
     * May be null; each call site copies it to a local before the null check.
     */
    protected BottomViewCallback<T> listener;
    private int committedPosition;
    private int selectedPosition;
    /**
     * Set by setCurrentItem and cleared by commit, so a value set from outside is sent with
     * onApply once.
     */
    private boolean hasPendingChange;
    private T committedValue;
    private T currentValue;

    public BaseBottomView(Context context) {
        super(context);
        init(context);
    }

    public BaseBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xFFFFFFFF);
        setOnClickListener(v -> {});
        inflate(context, R.layout.view_bottom_base, this);
        // Binding must follow inflate and come before setupViews, which receives the bound
        // topTitle and content.
        ButterKnife.bind(this);
        setupViews(context, topTitle, content);
        post(this::initContent);
    }

    private void refreshCommitted() {
        selectItem(committedPosition);
    }

    protected void setupViews(Context context, FrameLayout topTitle, FrameLayout content) {

    }

    protected void applyValue(T value) {
        BottomViewCallback<T> listener = this.listener;
        if (listener != null) {
            listener.onApply(value);
        }
    }

    protected void initContent() {
        post(this::refreshCommitted);
    }

    public void refresh() {
        selectItem(committedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getTargetHeight() {
        return ScreenInfoUtil.dip2px(getContext(), 54);
    }

    protected abstract void selectItem(int position);

    /**
     * Example: after setCurrentItem(v) and onOk with no other change, commit sends onApply(v);
     * after selectValue(w), w was already applied there, so commit only records it.
     */
    protected void commit() {
        committedValue = currentValue;
        committedPosition = selectedPosition;
        if (hasPendingChange) {
            hasPendingChange = false;
            applyValue(committedValue);
        }
    }

    protected void selectValue(T value, int position) {
        updateSelection(value, position, true);
    }

    protected void updateSelection(T value, int position, boolean needCommit) {
        currentValue = value;
        selectedPosition = position;
        final BottomViewCallback<T> l = listener;
        if (l != null) {
            l.onPreview(value);
        }
        if (needCommit) {
            applyValue(value);
        }
    }

    @Override
    @OnClick
    public void onClose() {
        refresh();
        // committedValue is null until the first commit or setCurrentItem, in which case onApply
        // receives null.
        applyValue(committedValue);
        final BottomViewCallback<T> l = listener;
        if (l != null) {
            l.onClose();
        }
    }

    @OnClick
    public void onOk() {
        commit();
        final BottomViewCallback<T> l = listener;
        if (l != null) {
            l.onOk();
        }
    }

    /**
     * Takes the value as committed and current, and marks the next commit to send an onApply; the
     * selected position is unchanged.
     */
    public void setCurrentItem(T value) {
        hasPendingChange = true;
        this.committedValue = value;
        this.currentValue = value;
    }

    public void setOnCloseListener(BottomViewCallback<T> listener) {
        this.listener = listener;
    }

    public interface BottomViewCallback<M> {
        void onPreview(M value);
        void onApply(M value);
        void onClose();
        void onOk();
    }
}

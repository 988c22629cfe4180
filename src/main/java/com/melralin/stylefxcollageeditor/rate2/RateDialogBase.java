/*
 * Shared base for the rate dialogs. It holds the source prefix, page id, actions and dismiss
 * listener, which subclasses use for logging and callbacks and which are set through chained
 * setters before showing. onCreateView removes the title and background, stops outside touches
 * from cancelling, and sends the back key to handleBack, which subclasses override to log. dismiss
 * notifies the listener 100 ms later on the main thread, except for LoveItDialog, then clears
 * actions.
 */
package com.melralin.stylefxcollageeditor.rate2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public abstract class RateDialogBase
        extends DialogFragment
        implements RatePopup {

    protected DismissListener dismissListener;

    protected RateActions actions;

    protected String source;
    protected int pageId;

    private void onDelayedDismiss(Long aLong) {
        dismissListener.onDismiss();
    }

    @Override
    public void dismiss() {
        // The listener field is read when the timer fires, not when dismiss is called.
        if (!(this instanceof LoveItDialog) && dismissListener != null) {
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> onDelayedDismiss(aLong));
        }
        super.dismiss();
        // actions is cleared after the fragment is dismissed, so nothing on this instance may call
        // into actions afterwards.
        actions = null;
    }

    @Override
    public void showToast(String msg, int toastLength) {
        // Skips the toast when the fragment is detached or its activity is finishing; the
        // application context keeps the toast independent of the dialog.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> {
                Toast.makeText(StyleFxCollageEditorApplication.getAppContext(), msg, toastLength).show();
            });
        }
    }

    @Override
    public void showIn(FragmentManager fragmentManager) {
        // The simple class name becomes the fragment tag.
        show(fragmentManager, getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Dialog popup = getDialog();
        if (popup != null) {
            // requestFeature has to run before the dialog's content is set, which is why it
            // happens here, before the view is returned.
            popup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            popup.setCanceledOnTouchOutside(false);
            popup.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key; the base handleBack returns false.
            return handleBack();
        } else {
            return false;
        }
    }

    public RateDialogBase setSource(String source) {
        this.source = source;
        return this;
    }

    public RateDialogBase setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public RatePopup setActions(RateActions actions) {
        this.actions = actions;
        return this;
    }

    public RateDialogBase setPageId(int pageId) {
        this.pageId = pageId;
        return this;
    }

    /**
     * By default the back key is left unhandled, so the dialog treats it as usual.
     */
    protected boolean handleBack() {
        return false;
    }
}

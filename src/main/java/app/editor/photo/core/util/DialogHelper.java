/*
 * Builds and shows the editor's discard-confirmation dialog, turning the dialog's button callbacks
 * into View click listeners.
 */
package app.editor.photo.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Dialogs of the editor.
 */
public class DialogHelper {

    /**
     * Asks whether to discard the edit; yes and cancel each get the dialog's button view.
     */
    public static void showConfirm(Activity activity, View.OnClickListener yes, View.OnClickListener cancel) {
        // The dialog is created before its buttons are set so that each button lambda can capture
        // it and look up the pressed button.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(com.miribex.magcollagemaker.R.string.editor_discard_message)
                .create();
        // which is the button constant, so getButton hands the listener the Button view that was
        // pressed.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(com.miribex.magcollagemaker.R.string.editor_discard_yes),
                (d, which) -> yes.onClick(dialog.getButton(which)));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(com.miribex.magcollagemaker.R.string.editor_discard_cancel),
                (d, which) -> cancel.onClick(dialog.getButton(which)));
        dialog.show();
    }
}

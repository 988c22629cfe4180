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
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(com.miribex.magcollagemaker.R.string.editor_discard_message)
                .setPositiveButton(com.miribex.magcollagemaker.R.string.editor_discard_yes, null)
                .setNegativeButton(com.miribex.magcollagemaker.R.string.editor_discard_cancel, null)
                .create();
        dialog.setOnShowListener(d -> {
            View yesButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            yesButton.setOnClickListener(v -> {
                dialog.dismiss();
                yes.onClick(v);
            });
            View cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(v -> {
                dialog.dismiss();
                cancel.onClick(v);
            });
        });
        dialog.show();
    }
}

/*
 * Minimal surface the presenter uses to show, dismiss and toast from a dialog; DialogFragment
 * already supplies getFragmentManager.
 */
package com.melralin.stylefxcollageeditor.rate2;

import androidx.fragment.app.FragmentManager;

public interface RatePopup {

	void showIn(FragmentManager fragmentManager);

	void dismiss();

	FragmentManager getFragmentManager();

	void showToast(String msg, int toastLength);
}

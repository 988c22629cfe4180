package com.melralin.stylefxcollageeditor.rate2;

import androidx.annotation.DrawableRes;

/**
 * Calls the presenter makes to drive the star rating prompt.
 */
public interface RatePromptView extends RatePopup {

	void setIcon(@DrawableRes int iconId);

	void onRatingShown();

	void onRatingStarted();

	void onStarsShown();

	void onPromptDismissed();

	void onRateNow();

	void onMaybeLater();

	void onPromptClosed();
}

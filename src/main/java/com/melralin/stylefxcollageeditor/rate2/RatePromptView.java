/*
 * Star-prompt dialog operations: one method per star count to highlight, a hint shown from a
 * drawable resource, and resets.
 */
package com.melralin.stylefxcollageeditor.rate2;

import androidx.annotation.DrawableRes;

public interface RatePromptView extends RatePopup {

	void highlightStar1();

	void highlightStar2();

	void highlightStar3();

	void highlightStar4();

	void highlightStar5();

	void showHint(@DrawableRes int iconRes);

	void hideHint();

	void clearStars();
}

/*
 * Callbacks a rate dialog sends to its presenter. The setup methods hand over inflated views, and
 * the rest report taps, star changes and feedback choices, where feedback is an integer code with
 * a label that may be null.
 */
package com.melralin.stylefxcollageeditor.rate2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public interface RateActions {

	void setupLoveItViews(ImageView appIcon, TextView appName, ImageView emoji, Button loveBtn, Button noWayBtn);

	void setupPromptViews(ImageView appIcon, TextView appName, Button rateBtn, Button laterBtn, View ratePromptRatingStars);

	void setupFeedbackViews(TextView appName, Button submitBtn);

	void onPromptShown();

	void onStarsChanged(int starsCount);

	void onLoveIt();

	void onNoWay();

	void onLater();

	void onPromptClosed();

	void onFeedbackChecked(int code, String label);

	void onFeedbackUnchecked(int code, String label);

	void onSubmitFeedback();
}

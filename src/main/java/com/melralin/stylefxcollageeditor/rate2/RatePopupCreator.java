/*
 * Factory for the follow-up dialogs, each using the given actions.
 */
package com.melralin.stylefxcollageeditor.rate2;

public interface RatePopupCreator extends RatePopup {

	FeedbackPopup createFeedbackPopup(RateActions actions);

	RatePromptView createPromptPopup(RateActions actions);
}

/*
 * Marker type for the feedback dialog that adds nothing to RatePopup.
 */
package com.melralin.stylefxcollageeditor.rate2;

public interface FeedbackPopup extends RatePopup {
}

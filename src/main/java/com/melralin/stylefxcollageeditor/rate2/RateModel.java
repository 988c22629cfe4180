/*
 * Supplies each text of the love-it and five-star dialogs in an old and a new style, and the flags
 * isNewStyle and isShowNewReview. It also supplies the actions the flow triggers: opening the
 * market, marking the app rated and sending feedback.
 */
package com.melralin.stylefxcollageeditor.rate2;

/**
 * Wording and style of the rate dialogs, and what the rate flow does outside them.
 */
public interface RateModel {

    boolean isNewStyle();

    boolean isShowNewReview();

    String getOldLoveItTitle();

    String getOldLoveItOkBtn();

    String getOldLoveItCancelBtn();

    String getOldFiveStarTitle();

    String getOldFiveStarOkBtn();

    String getOldFiveStarCancelBtn();

    String getOldFiveStarToast();

    String getNewLoveItTitle();

    String getNewLoveItOkBtn();

    String getNewLoveItCancelBtn();

    String getNewFiveStarTitle();

    String getNewFiveStarOkBtn();

    String getNewFiveStarCancelBtn();

    String getNewFiveStarToast();

    void openMarket();

    void markRated();

    void sendFeedback(String feedback);
}

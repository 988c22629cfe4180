/*
 * Runs the rating popups as the RateActions callback for each of them. A host popup (from
 * RatePopupCreator) leads to either a star prompt through onLoveIt or a feedback popup through
 * onNoWay. Each is shown through the host's fragment manager before the host is dismissed. The
 * popups call the setup* methods to get texts and backgrounds, chosen by RateModel's old or new
 * style. A star choice is replayed as a run of highlights from a background Observable; when it
 * completes, five stars opens the store and the prompt is dismissed. Checked feedback items fill a
 * six-slot array that onSubmitFeedback joins into an email body.
 */
package com.melralin.stylefxcollageeditor.rate2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RateDialogPresenter implements RateActions {

    /**
     * One slot per feedback option, indexed by option id minus one (ids 1 to 6); null means
     * unchecked, text means checked.
     */
    private final String[] feedbackItems;
    private RatePopupCreator dialogHost;
    /**
     * Assigned only in onNoWay; onLater and onSubmitFeedback dereference it, so they need that
     * popup to have been opened first.
     */
    private FeedbackPopup feedbackDialog;
    private final RateModel rateModel;

    /**
     * Thirty hint frames. onHintFrame picks a frame from the animator's fraction, not from its
     * animated int value.
     */
    public static final int[] HINT_IMAGES = {
            R.drawable.ratehint1, R.drawable.ratehint2, R.drawable.ratehint3,
            R.drawable.ratehint4, R.drawable.ratehint5, R.drawable.ratehint6,
            R.drawable.ratehint7, R.drawable.ratehint8, R.drawable.ratehint9,
            R.drawable.ratehint10, R.drawable.ratehint11, R.drawable.ratehint12,
            R.drawable.ratehint13, R.drawable.ratehint14, R.drawable.ratehint15,
            R.drawable.ratehint16, R.drawable.ratehint17, R.drawable.ratehint18,
            R.drawable.ratehint19, R.drawable.ratehint20, R.drawable.ratehint21,
            R.drawable.ratehint22, R.drawable.ratehint23, R.drawable.ratehint24,
            R.drawable.ratehint25, R.drawable.ratehint26, R.drawable.ratehint27,
            R.drawable.ratehint28, R.drawable.ratehint29, R.drawable.ratehint30
    };
    /**
     * Set either by onLoveIt or by attachStarDialog; every star, hint and dismiss call goes
     * through it.
     */
    private RatePromptView starDialog;
    private ValueAnimator hintAnimator;

    public RateDialogPresenter(final RatePopupCreator dialogHost) {
        this.dialogHost = dialogHost;
        rateModel = new RateModelImpl(this);
        feedbackItems = new String[6];
    }

    /**
     * Dismisses the prompt if the star sequence errors, so a failure does not leave the prompt
     * open.
     */
    private void onError(Throwable throwable) {
        starDialog.dismiss();
    }

    /**
     * Only a level of exactly 5 opens the store; every level ends with the prompt dismissed.
     */
    private void onRateFinished(int level) {
        if (level == 5) rateModel.openMarket();
        starDialog.dismiss();
    }

    /**
     * Maps the linear fraction to a frame: 0.5 gives round(15) = 15, which is ratehint16.
     * Fractions of about 0.984 and above round to 30, which is past the end, so no frame is shown
     * and the last one stays until the loop restarts.
     */
    private void onHintFrame(ValueAnimator animation) {
        float animationProgress = animation.getAnimatedFraction();
        int index = Math.round(animationProgress * HINT_IMAGES.length);
        if (index < HINT_IMAGES.length) starDialog.showHint(HINT_IMAGES[index]);
    }

    @Override
    public void onPromptShown() {
        // Plays the press animation on all five stars as an opening cue, then starts the hint
        // loop.
        starDialog.highlightStar1();
        starDialog.highlightStar2();
        starDialog.highlightStar3();
        starDialog.highlightStar4();
        starDialog.highlightStar5();
        // Cancels any earlier animator so an old update listener does not keep pushing frames.
        if (hintAnimator != null) hintAnimator.cancel();
        hintAnimator = ValueAnimator.ofInt(HINT_IMAGES);

        // One pass lasts 1500 ms after a 500 ms delay and repeats forever, so it runs until
        // onStarsChanged or onPromptClosed cancels it.
        hintAnimator.setDuration(1500);
        hintAnimator.setStartDelay(500);
        hintAnimator.setInterpolator(new LinearInterpolator());
        hintAnimator.addUpdateListener(this::onHintFrame);
        hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hintAnimator.setRepeatMode(ValueAnimator.RESTART);
        hintAnimator.start();
    }

    @Override
    public void setupPromptViews(ImageView flagView, TextView titleView, Button okButton, Button cancelButton, View extraView) {
        // New style shows extraView only when the model allows the review view, and otherwise
        // leaves its visibility unchanged. Old style always hides it.
        if (rateModel.isNewStyle()) {
            flagView.setImageResource(R.drawable.rate_dialog_new_top_flag);
            titleView.setText(rateModel.getNewFiveStarTitle());
            okButton.setText(rateModel.getNewFiveStarOkBtn());
            cancelButton.setText(rateModel.getNewFiveStarCancelBtn());
            okButton.setBackgroundResource(R.drawable.rate_dialog_new_btn);
            if (rateModel.isShowNewReview()) {
                extraView.setVisibility(View.VISIBLE);
            }

        } else {
            flagView.setImageResource(R.drawable.rate_dialog_top_flag);
            titleView.setText(rateModel.getOldFiveStarTitle());
            okButton.setText(rateModel.getOldFiveStarOkBtn());
            cancelButton.setText(rateModel.getOldFiveStarCancelBtn());
            okButton.setBackgroundResource(R.drawable.rate_dialog_old_btn);
            extraView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onLater() {
        feedbackDialog.dismiss();
    }

    @Override
    public void onStarsChanged(int level) {
        // Stops the hint and clears the selection before replaying, so stars from the opening cue
        // or from an earlier tap do not stay lit.
        if (hintAnimator != null) hintAnimator.cancel();
        starDialog.hideHint();
        starDialog.clearStars();
        // Five stars marks the app as rated and may show a style-specific toast. Any other level
        // gets a short thanks toast.
        if (level == 5) {
            rateModel.markRated();
            if (RateModelImpl.isToast5StarShown(getContext())) {
                starDialog.showToast(rateModel.isNewStyle() ? rateModel.getNewFiveStarToast() : rateModel.getOldFiveStarToast(), Toast.LENGTH_LONG);
            }
        } else {
            starDialog.showToast("Thanks for your rate", Toast.LENGTH_SHORT);
        }
        // Emits the star numbers one by one, then waits a second before completing.
        Observable.create((ObservableEmitter<Integer> emitter) -> {
            // Emits 1 to level back to back, so all highlights start almost together. The
            // one-second sleep keeps the lit stars on screen before completion dismisses the
            // prompt. For example, level 3 lights stars 1 to 3, then onRateFinished(3) dismisses
            // without opening the store. A level of 0 or below emits nothing and only waits.
            for (int i = 1; i <= level; i++) {
                emitter.onNext(i);
            }
            Thread.sleep(1000);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer star) {
                // Values outside 1 to 5 match no case and change nothing.
                switch (star) {
                    case 1:
                        starDialog.highlightStar1();
                        break;
                    case 2:
                        starDialog.highlightStar2();
                        break;
                    case 3:
                        starDialog.highlightStar3();
                        break;
                    case 4:
                        starDialog.highlightStar4();
                        break;
                    case 5:
                        starDialog.highlightStar5();
                        break;
                }
            }
        }, this::onError, () -> {
            onRateFinished(level);
        });
    }

    @Override
    public void onFeedbackUnchecked(int id, String text) {
        // The id must be 1 to 6 or the array index throws; the text argument is not used when
        // unchecking.
        feedbackItems[id - 1] = null;
    }

    @Override
    public void setupFeedbackViews(TextView titleView, Button okButton) {
        if (rateModel.isNewStyle()) {
            titleView.setBackgroundResource(R.drawable.rate_dialog_feedback_new_top_bg_xml);
            okButton.setBackgroundResource(R.drawable.rate_dialog_new_btn);
        } else {
            titleView.setBackgroundResource(R.drawable.rate_dialog_feedback_top_bg_xml);
            okButton.setBackgroundResource(R.drawable.rate_dialog_old_btn);
        }
    }

    @Override
    public void onLoveIt() {
        // Passes this presenter as the prompt's actions and keeps the prompt for later callbacks.
        // The host is dismissed and then dropped.
        starDialog = dialogHost.createPromptPopup(this);
        starDialog.showIn(dialogHost.getFragmentManager());
        dialogHost.dismiss();
        dialogHost = null;
    }

    @Override
    public void onSubmitFeedback() {
        StringBuilder feedbackSB = new StringBuilder();
        // Appends each checked option as "<br>" plus its text, in option order; for example,
        // options 2 and 5 give "<br>text2<br>text5".
        for (int i = 0; i < feedbackItems.length; i++) {
            if (feedbackItems[i] == null) {
                continue;
            }
            feedbackSB.append("<br>").append(feedbackItems[i]);
            Map<String, String> event = new HashMap<>();
            switch (i) {
                case 0:
                    event.put("child", "Crash unexpected");
                    break;
                case 1:
                    event.put("child", "Too much ads");
                    break;
                case 2:
                    event.put("child", "Don't like call theme style");
                    break;
                case 3:
                    event.put("child", "Poor design experience");
                    break;
                case 4:
                    event.put("child", "Need more functions");
                    break;
                case 5:
                    event.put("child", "Other");
                    break;
            }
        }
        // With nothing checked, shows a toast and returns, leaving the feedback popup open so the
        // user can pick an item.
        if (feedbackSB.toString().length() == 0) {
            feedbackDialog.showToast("Please select you want feedback", Toast.LENGTH_SHORT);
            return;
        }

        // Appends the SDK level, device model and OS release, each separated by "<br>", after the
        // chosen items.
        String systemInfo = "<br>App Version: " + Build.VERSION.SDK_INT + "<br>" +
                "Phone: " + Build.MODEL + "<br>" +
                "System Version: " + Build.VERSION.RELEASE + "<br>";

        rateModel.sendFeedback("What issues,If any,are you having with CollageMaker?<br>"
                + feedbackSB.toString() + systemInfo);
        // sendFeedback in RateModelImpl also marks the app as rated, so this second call repeats
        // that state.
        rateModel.markRated();
        feedbackDialog.dismiss();
    }

    @Override
    public void onFeedbackChecked(int id, String text) {
        // Checking again overwrites the slot; the id must be 1 to 6.
        feedbackItems[id - 1] = text;
    }

    @Override
    public void onPromptClosed() {
        // Cancels the hint loop before hiding the hint so a later frame cannot make it visible
        // again.
        if (hintAnimator != null) hintAnimator.cancel();
        starDialog.hideHint();
        starDialog.dismiss();
    }

    @Override
    public void onNoWay() {
        // Same host hand-off as onLoveIt, but the host reference is kept.
        feedbackDialog = dialogHost.createFeedbackPopup(this);
        feedbackDialog.showIn(dialogHost.getFragmentManager());
        dialogHost.dismiss();
    }

    @Override
    public void setupLoveItViews(ImageView flagView, TextView titleView, ImageView iconView, Button ok, Button cancel) {
        if (rateModel.isNewStyle()) {
            flagView.setImageResource(R.drawable.rate_dialog_new_top_flag);
            titleView.setText(rateModel.getNewLoveItTitle());
            ok.setText(rateModel.getNewLoveItOkBtn());
            cancel.setText(rateModel.getNewLoveItCancelBtn());
            iconView.setVisibility(View.VISIBLE);
            ok.setBackgroundResource(R.drawable.rate_dialog_new_btn);

        } else {
            flagView.setImageResource(R.drawable.rate_dialog_top_flag);
            titleView.setText(rateModel.getOldLoveItTitle());
            ok.setText(rateModel.getOldLoveItOkBtn());
            cancel.setText(rateModel.getOldLoveItCancelBtn());
            // Old style hides the icon and removes every compound drawable from the cancel button.
            iconView.setVisibility(View.GONE);
            cancel.setCompoundDrawables(null, null, null, null);
            ok.setBackgroundResource(R.drawable.rate_dialog_old_btn);
        }
    }

    public Context getContext() {
        // Always the application context; RateModelImpl uses it to read and write the stored plan
        // flag.
        return StyleFxCollageEditorApplication.getAppContext();
    }

    /**
     * Returns this as RateActions so the caller can pass the result straight to the view it
     * attached.
     */
    public RateActions attachStarDialog(RatePromptView view) {
        this.starDialog = view;
        return this;
    }
}

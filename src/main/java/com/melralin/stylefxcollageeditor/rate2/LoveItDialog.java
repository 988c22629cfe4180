/*
 * First step of the rating flow: a love-it or no-way dialog that also builds the follow-up star
 * prompt and feedback dialogs. showRatePopup uses stored show flags to choose which dialog to
 * open, counts the show and logs it. Each instance makes its own RateDialogPresenter bound to
 * itself, and both button taps go to it. Child dialogs get this dialog as their dismiss listener,
 * so the caller's listener fires once through onDismiss and is then cleared, while the base
 * dismiss skips its delayed callback for this class.
 */
package com.melralin.stylefxcollageeditor.rate2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.application.UserEventLogger;
import com.melralin.stylefxcollageeditor.rate.RateManager;

public class LoveItDialog
        extends RateDialogBase
        implements RatePopupCreator, RateDialogBase.DismissListener {

    {
        // Instance initializer: every LoveItDialog builds a presenter bound to itself, so no
        // setActions call is needed before showing it.
        actions = new RateDialogPresenter(this);
    }

    public static void showRatePopup(FragmentActivity activity, String source, RateDialogBase.DismissListener
            dismissListener) {
        // pageId is read before the show counters below are incremented; the log call reads the
        // total count again afterwards.
        int pageId = (int) RateManager.getTotalShowCount(activity);
        // Three outcomes: the love-it dialog when isLikeShown is true, else the star dialog when
        // isRateNewShown is true, else no dialog and the listener fires at once, so
        // dismissListener must not be null on that path.
        if (RateModelImpl.isLikeShown(activity)) {
            RateDialogBase likeDialog = new LoveItDialog();
            likeDialog.setSource(source);
            likeDialog.setPageId(pageId);
            likeDialog.setDismissListener(dismissListener);
            likeDialog.showIn(activity.getSupportFragmentManager());
            RateModelImpl.incrementLoveItShowTimes(activity);
            UserEventLogger.logFlurryEvent(source + "popup_rate", source + "popup_page", RateManager
                    .getTotalShowCount(activity) + "");
        } else {
            if (RateModelImpl.isRateNewShown(activity)) {
                StarRateDialog dialog = new StarRateDialog();
                dialog.setSource(source);
                dialog.setPageId(pageId);
                dialog.setDismissListener(dismissListener);
                // The standalone star dialog gets a presenter built with no creator and attached
                // directly to the star dialog.
                RateDialogPresenter presenter = new RateDialogPresenter(null);
                presenter.attachStarDialog(dialog);
                dialog.setActions(presenter);
                dialog.showIn(activity.getSupportFragmentManager());
                RateModelImpl.incrementStarShowTimes(activity);
                UserEventLogger.logFlurryEvent(source + "popup_rate", source + "popup_page", RateManager
                        .getTotalShowCount(activity) + "");
            } else {
                dismissListener.onDismiss();
            }
        }
    }

    private void onLoveItTapped(View view) {
        onLoveItClicked();
    }

    private void onNoWayTapped(View view) {
        onNoWayClicked();
    }

    public void onLoveItClicked() {
        actions.onLoveIt();
        UserEventLogger.logFlurryEvent(source + "popup_rate", source + "popup_page_love it_click", pageId + "");
        UserEventLogger.logFlurryEvent(source + "popup_rate_love_event", "star evaluation_show", pageId + "");
    }

    public void onNoWayClicked() {
        actions.onNoWay();
        UserEventLogger.logFlurryEvent(source + "popup_rate", source + "popup_page_no way_click", pageId + "");
        UserEventLogger.logFlurryEvent(source + "popup_rate_no way_event", "no way_feedback_show", pageId + "");
    }


    /**
     * Only calls super; the base dismiss skips the delayed listener call for LoveItDialog
     * instances.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public FeedbackPopup createFeedbackPopup(RateActions actions) {
        // The feedback dialog takes this dialog's source and pageId, so its events are logged
        // under the same prefix and page.
        RateDialogBase dialog = new FeedbackDialog();
        dialog.setSource(source);
        dialog.setPageId(pageId);
        // Sets this dialog as the child's listener, so the child's delayed dismiss reaches
        // onDismiss below.
        dialog.setDismissListener(this);
        dialog.setActions(actions);
        return (FeedbackPopup) dialog;
    }

    @Override
    public RatePromptView createPromptPopup(RateActions actions) {
        // The star show count goes up when the prompt is created, before it is shown.
        RateModelImpl.incrementStarShowTimes(getActivity());
        RateDialogBase dialog = new StarRateDialog();
        dialog.setSource(source);
        dialog.setPageId(pageId);
        dialog.setDismissListener(this);
        dialog.setActions(actions);
        return (RatePromptView) dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_rate_loveit_dialog, container);
        view.findViewById(R.id.love_it).setOnClickListener(clicked -> onLoveItTapped(clicked));
        view.findViewById(R.id.noway).setOnClickListener(clicked -> onNoWayTapped(clicked));
        // Hands the inflated views to the presenter after the click listeners are attached.
        actions.setupLoveItViews(
                view.findViewById(R.id.icon),
                view.findViewById(R.id.title),
                view.findViewById(R.id.emoji),
                view.findViewById(R.id.love_it),
                view.findViewById(R.id.noway)
        );
        return view;
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        dismissListener = null;
    }

    @Override
    protected boolean handleBack() {
        UserEventLogger.logFlurryEvent(source + "popup_rate", source + "popup_page_back", pageId + "");
        return super.handleBack();
    }
}

/*
 * Star-rating popup, built on RateDialogBase, that forwards taps to its RateActions and runs the
 * press animations the presenter asks for. onCreateView inflates the layout and tags the stars 1
 * to 5. It wires each button through ClickGuard, then has the actions style the header and buttons
 * and calls onPromptShown, so actions must be set before the view is created. Each accepted tap
 * also logs an event built from the base's source and pageId.
 */
package com.melralin.stylefxcollageeditor.rate2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.application.UserEventLogger;

public class StarRateDialog extends RateDialogBase implements RatePromptView {

    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;
    public ImageView hintImage;

    /**
     * ClickGuard's state is static and shared, so it compares taps across all views, including
     * views outside this dialog.
     */
    private void onStarClick(View view) {
        if (ClickGuard.isValidClick(view.getId())) onStarTagClick(view);
    }

    private void onFiveStarClick(View view) {
        if (ClickGuard.isValidClick(view.getId())) onFiveStarRated();
    }

    private void onNoThanksClick(View view) {
        if (ClickGuard.isValidClick(view.getId())) onNoThanks();
    }

    /**
     * Same outcome as tapping the fifth star: level 5 goes to the actions, then a 5-star-button
     * event is logged.
     */
    public void onFiveStarRated() {
        actions.onStarsChanged(5);
        UserEventLogger.logFlurryEvent(source + "popup_rate_love_event", "love it_5starsbutton_click", "" + pageId);
    }

    public void onNoThanks() {
        actions.onPromptClosed();
        UserEventLogger.logFlurryEvent(source + "popup_rate_love_event", "love love it_no thanks_click", "" + pageId);
    }

    /**
     * Views without a tag are ignored. Stars carry Integer tags from onCreateView, so toString
     * always parses for them.
     */
    public void onStarTagClick(View view) {
        Object starTag = view.getTag();
        if (starTag == null) {
            return;
        }
        actions.onStarsChanged(Integer.parseInt(starTag.toString()));
        int level = Integer.parseInt(starTag.toString());
        UserEventLogger.logFlurryEvent(source + "popup_rate_love_event", "love it_" + level
                + "stars_click", "" + pageId);
    }

    @Override
    public void highlightStar2() {
        playPressAnimation(star2);
    }

    @Override
    public void highlightStar5() {
        playPressAnimation(star5);
    }

    @Override
    public void showHint(int iconRes) {
        hintImage.setVisibility(View.VISIBLE);
        hintImage.setImageResource(iconRes);
    }

    @Override
    public void hideHint() {
        hintImage.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // Clears each star's running animation after the base dismiss so press animations do not
        // keep running.
        super.dismiss();
        star1.clearAnimation();
        star2.clearAnimation();
        star3.clearAnimation();
        star4.clearAnimation();
        star5.clearAnimation();
    }

    @Override
    public void highlightStar3() {
        playPressAnimation(star3);
    }

    @Override
    public void clearStars() {
        star1.setSelected(false);
        star2.setSelected(false);
        star3.setSelected(false);
        star4.setSelected(false);
        star5.setSelected(false);
    }

    @Override
    public void highlightStar4() {
        playPressAnimation(star4);
    }

    @Override
    public void highlightStar1() {
        playPressAnimation(star1);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_rate_star_dialog, container);
        star1 = rootView.findViewById(R.id.star_dialog_star1);
        star2 = rootView.findViewById(R.id.star_dialog_star2);
        star3 = rootView.findViewById(R.id.star_dialog_star3);
        star4 = rootView.findViewById(R.id.star_dialog_star4);
        star5 = rootView.findViewById(R.id.star_dialog_star5);
        hintImage = rootView.findViewById(R.id.star_dialog_hint);
        View.OnClickListener onClickListener = (View v) -> {
            onStarClick(v);
        };
        star1.setOnClickListener(onClickListener);
        star2.setOnClickListener(onClickListener);
        star3.setOnClickListener(onClickListener);
        star4.setOnClickListener(onClickListener);
        star5.setOnClickListener(onClickListener);

        star1.setTag(1);
        star2.setTag(2);
        star3.setTag(3);
        star4.setTag(4);
        star5.setTag(5);

        rootView.findViewById(R.id.five_star).setOnClickListener(v -> {
            onFiveStarClick(v);
        });
        rootView.findViewById(R.id.nothanks).setOnClickListener(v -> {
            onNoThanksClick(v);
        });
        // Arguments follow setupPromptViews' order: flag, title, ok, cancel, extra view. The icon
        // and title ids come from butterknife.R.
        actions.setupPromptViews(rootView.findViewById(butterknife.R.id.icon),
                rootView.findViewById(butterknife.R.id.title),
                rootView.findViewById(R.id.five_star),
                rootView.findViewById(R.id.nothanks),
                rootView.findViewById(R.id.ping_lun));
        // Runs after every star is found, because onPromptShown animates all five stars at once.
        actions.onPromptShown();
        return rootView;
    }

    private void playPressAnimation(View view) {
        // Marks the star selected, then scales it from 1.1 to 1 and fades it from 0.2 to full
        // opacity over 500 ms.
        view.setSelected(true);
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(alphaAnimation);
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.startAnimation(animationSet);
    }

    @Override
    public RatePopup setActions(RateActions actions) {
        // Returns this so creation and wiring can be chained.
        super.setActions(actions);
        return this;
    }
}

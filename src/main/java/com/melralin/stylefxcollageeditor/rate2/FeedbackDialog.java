/*
 * Dialog fragment that collects negative feedback through five reason checkboxes and a free-text
 * field, passing each change to the shared RateActions as a numeric code from the view's tag plus
 * its text. Submitting first reports the custom text under the text field's tag, then signals
 * submission, then logs one analytics event plus one more per box still checked. The later button
 * and the back key each log an event, and later also notifies the actions. Views are bound in
 * onCreateView and actions come from setActions, so both must be in place before submitFeedback or
 * onLater runs.
 */
package com.melralin.stylefxcollageeditor.rate2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.application.UserEventLogger;

public class FeedbackDialog
		extends RateDialogBase
		implements FeedbackPopup {

	public CheckBox reasonBox1;
	public CheckBox reasonBox2;
	public CheckBox reasonBox3;
	public CheckBox reasonBox4;
	public CheckBox reasonBox5;
	public TextView customFeedback;

	/**
	 * Each checkbox tag must hold a decimal integer string, or Integer.parseInt throws
	 * NumberFormatException. Checking and unchecking send the same code and label pair, and differ
	 * only in which callback receives it.
	 */
	private void onOptionToggled(CompoundButton checkBox, boolean isChecked) {
		if (isChecked) {
			actions.onFeedbackChecked(
					Integer.parseInt(checkBox.getTag().toString()),
					checkBox.getText().toString()
			);
		} else {
			actions.onFeedbackUnchecked(
					Integer.parseInt(checkBox.getTag().toString()),
					checkBox.getText().toString()
			);
		}
	}

	private void onSubmitClicked(View view) {
		// The submit only goes through when ClickGuard.isValidClick accepts this button's id;
		// otherwise the tap is dropped.
		if (ClickGuard.isValidClick(R.id.submit)) {
			submitFeedback();
		}
	}

	private void onLaterClicked(View view) {
		if (ClickGuard.isValidClick(R.id.later)) {
			onLater();
		}
	}

	public void onLater() {
		actions.onLater();
		UserEventLogger.logFlurryEvent(source + "popup_rate_no way_event", "no way_feedback_later_click", pageId + "");
	}


	public void submitFeedback() {
		// An empty text field still reports its tag code, but with a null label rather than an
		// empty string.
		if (customFeedback.getText().length() > 0) {
			actions.onFeedbackChecked(Integer.parseInt(customFeedback.getTag().toString()), customFeedback.getText().toString());
		} else {
			actions.onFeedbackChecked(Integer.parseInt(customFeedback.getTag().toString()), null);
		}
		// Submission is signalled only after the custom text entry has been reported, so the
		// actions receive the text before onSubmitFeedback.
		actions.onSubmitFeedback();
		UserEventLogger.logFlurryEvent(source + "popup_rate_no way_event", "no way_feedback_submit_click", pageId + "");
		// Logs one event per checked box, with the box's position 1 to 5 as the value, independent
		// of the tags set on the boxes.
		if(reasonBox1.isChecked()){
			UserEventLogger.logFlurryEvent(source + "popup_rate_no way_event"
					, "no way_feedback_name_submit_click", "1");
		}
		if(reasonBox2.isChecked()){
			UserEventLogger.logFlurryEvent(source + "popup_rate_no way_event"
					, "no way_feedback_name_submit_click", "2");
		}
		if(reasonBox3.isChecked()){
			UserEventLogger.logFlurryEvent(source + "popup_rate_no way_event"
					, "no way_feedback_name_submit_click", "3");
		}
		if(reasonBox4.isChecked()){
			UserEventLogger.logFlurryEvent(source + "popup_rate_no way_event"
					, "no way_feedback_name_submit_click", "4");
		}
		if(reasonBox5.isChecked()){
			UserEventLogger.logFlurryEvent(source + "popup_rate_no way_event"
					, "no way_feedback_name_submit_click", "5");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The base call sets up the window (no title, transparent background, back-key hook)
		// before this layout is inflated.
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.layout_rate_feedback_dialog, container);
		reasonBox1 = view.findViewById(R.id.feedback1);
		reasonBox2 = view.findViewById(R.id.feedback2);
		reasonBox3 = view.findViewById(R.id.feedback3);
		reasonBox4 = view.findViewById(R.id.feedback4);
		reasonBox5 = view.findViewById(R.id.feedback5);
		customFeedback = view.findViewById(R.id.feedback_custom);
		view.findViewById(R.id.submit).setOnClickListener(clicked -> onSubmitClicked(clicked));
		view.findViewById(R.id.later).setOnClickListener(clicked -> onLaterClicked(clicked));

		CompoundButton.OnCheckedChangeListener optionBoxListener = (checkBox, isChecked) -> onOptionToggled(checkBox, isChecked);
		reasonBox1.setOnCheckedChangeListener(optionBoxListener);
		reasonBox2.setOnCheckedChangeListener(optionBoxListener);
		reasonBox3.setOnCheckedChangeListener(optionBoxListener);
		reasonBox4.setOnCheckedChangeListener(optionBoxListener);
		reasonBox5.setOnCheckedChangeListener(optionBoxListener);

		// Runs after all listeners are attached, handing the icon view and submit button to the
		// actions for setup.
		actions.setupFeedbackViews(view.findViewById(R.id.icon), view.findViewById(R.id.submit));

		return view;
	}

	@Override
	protected boolean handleBack() {
		// After logging, the base returns false, so the key is not consumed and the dialog's
		// default back handling still runs.
		UserEventLogger.logFlurryEvent(source + "popup_rate_no way_event", "no way_feedback_back", pageId + "");
		return super.handleBack();
	}

}

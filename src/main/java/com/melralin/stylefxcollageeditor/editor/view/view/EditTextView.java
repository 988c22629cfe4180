/*
 * Full-size overlay that edits one TextDrawer. startEditing loads its text, typeface and colour
 * index into the field and builds one sample per available font. The font samples and colour
 * swatches change only the pending choice and the field's look. Nothing is written to the
 * TextDrawer until Done, which copies the three values into it and then passes it to the
 * InstaTextView given to setInstaTextView. Cancel leaves the drawer unchanged. Both
 * setInstaTextView and startEditing must have been called before either button is used.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.lib.text.TextDrawer;

import java.util.List;

/**
 * Text entry over the picture: the text, a row of the app's fonts, a row of colours, Cancel and
 * Done. Done gives the text to the InstaTextView (applyText, then finishEditText); Cancel calls
 * cancelEditText.
 */
public class EditTextView extends FrameLayout {

    private InstaTextView instaTextView;
    private TextDrawer textDrawer;
    /**
     * Pending choices, applied to the TextDrawer only on Done. chosenColor is an index into
     * TextDrawer.COLORS, not a colour value.
     */
    private Typeface chosenTypeface;
    private int chosenColor;

    private final EditText editText;
    private final LinearLayout fontRow;

    public EditTextView(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        // A clickable view consumes the touches it receives, so taps on the backdrop do not reach
        // views beneath.
        setClickable(true);
        // Eight dp in pixels. The swatch size and margins are derived from it.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);

        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(v -> cancel());
        Button doneButton = new Button(context);
        doneButton.setText("Done");
        doneButton.setOnClickListener(v -> done());
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(doneButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        column.addView(buttons);

        editText = new EditText(context);
        editText.setTextColor(Color.WHITE);
        editText.setHint("Text");
        editText.setHintTextColor(Color.GRAY);
        column.addView(editText);

        fontRow = new LinearLayout(context);
        HorizontalScrollView fontScroll = new HorizontalScrollView(context);
        fontScroll.addView(fontRow);
        column.addView(fontScroll);

        LinearLayout colorRow = new LinearLayout(context);
        column.addView(colorRow);
        // Swatches are 32 dp squares with 2 dp margins. Each one passes its own index, so
        // chooseColor reads the same table.
        int size = pad * 4;
        for (int i = 0; i < TextDrawer.COLORS.length; i++) {
            final int index = i;
            View swatch = new View(context);
            swatch.setBackgroundColor(TextDrawer.COLORS[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            swatch.setOnClickListener(v -> chooseColor(index));
            colorRow.addView(swatch, lp);
        }

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    /** Starts typing into this text: the field, font and colour take its values. */
    public void startEditing(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        chosenTypeface = textDrawer.getTypeface();
        chosenColor = textDrawer.getColorIndex();
        editText.setText(textDrawer.getText());
        // Puts the caret at the end of the loaded text.
        editText.setSelection(editText.getText().length());
        editText.setTypeface(chosenTypeface);
        // The font row is rebuilt on every start from InstaTextView's list. A null list leaves the
        // row empty.
        fontRow.removeAllViews();
        List<Typeface> fonts = InstaTextView.getTfList();
        if (fonts != null) {
            for (final Typeface tf : fonts) {
                TextView sample = new TextView(getContext());
                sample.setText("Aa");
                sample.setTextSize(20);
                sample.setTextColor(Color.WHITE);
                sample.setTypeface(tf);
                sample.setPadding(20, 10, 20, 10);
                sample.setOnClickListener(v -> chooseFont(tf));
                fontRow.addView(sample);
            }
        }
        // Focus comes first because the soft keyboard attaches to the focused field. SHOW_IMPLICIT
        // asks for the keyboard without forcing it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void chooseFont(Typeface tf) {
        chosenTypeface = tf;
        editText.setTypeface(tf);
    }

    private void chooseColor(int index) {
        chosenColor = index;
        editText.setTextColor(TextDrawer.COLORS[index]);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void done() {
        hideKeyboard();
        // All three values are written before applyText, so the host receives the finished drawer;
        // finishEditText then ends the session.
        textDrawer.setText(editText.getText().toString());
        textDrawer.setTypeface(chosenTypeface);
        textDrawer.setColorIndex(chosenColor);
        InstaTextView host = instaTextView;
        host.applyText(textDrawer);
        host.finishEditText();
    }

    private void cancel() {
        hideKeyboard();
        instaTextView.cancelEditText();
    }
}

/*
 * Supplies RatioView with ten crop options as three lists read in parallel: the icon resource,
 * ratio string and title of an option share one index. The first option is "Free", whose ratio
 * entry is null; the others hold width:height strings that match their titles. initContent sets
 * the panel title after RatioView's own setup.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.magcollagemaker.R;

import java.util.Arrays;
import java.util.List;

public class CropView extends RatioView {

	/**
	 * Adding or reordering an option means changing all three lists at the same index.
	 */
	private final List<Integer> icons = Arrays.asList(R.drawable.btn_crop_free,
            R.drawable.btn_crop_1_1,
            R.drawable.btn_crop_2_3,
            R.drawable.btn_crop_3_2,
            R.drawable.btn_crop_3_4,
            R.drawable.btn_crop_4_3,
            R.drawable.btn_crop_4_5,
            R.drawable.btn_crop_5_4,
            R.drawable.btn_crop_9_16,
            R.drawable.btn_crop_16_9);

    /**
     * Index 0 is null for the free option, so code reading this list has to allow for a null
     * entry.
     */
    private final List<String> ratios = Arrays.asList(
            null,
            "1:1",
            "2:3",
            "3:2",
            "3:4",
            "4:3",
            "4:5",
            "5:4",
            "9:16",
            "16:9"
    );

    private final List<String> titles = Arrays.asList("Free","1:1","2:3","3:2","3:4","4:3","4:5","5:4","9:16","16:9");

    public CropView(Context context) {
        super(context);
    }

    public CropView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public CropView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitle("Crop");
    }

    @Override
    public List<Integer> getData() {
        return icons;
    }

    @Override
    public List<String> getRatios() {
        return ratios;
    }

    @Override
    public List<String> getTitles() {
        return titles;
    }

    @Override
    protected void updateSelection(String result, int position, boolean fireEvent) {
        super.updateSelection(result, position, fireEvent);
    }
}

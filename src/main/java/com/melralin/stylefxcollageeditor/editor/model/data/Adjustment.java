/*
 * Models one image adjustment as an integer slider value plus a committed copy: setValue changes
 * the live value, apply commits it and revert restores the last committed one. Static helpers turn
 * a slider value into an Android ColorMatrix or a GPU filter; the saturation, contrast, intensity
 * and offset matrices are the identity at 0. ColorAdjustment keeps three independent values and
 * routes get and set through the one that mode selects.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.PointF;

import com.miribex.magcollagemaker.R;

import core.design.adjust.api.base.AdjustHandler;

import org.aurona.lib.filter.gpu.adjust.AdjustFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.vignette.VignetteFilter;

public class Adjustment<T> {
    private int type;
    private int value;
    /**
     * Last value passed through apply; revert copies it back into value.
     */
    private int savedValue;

	/**
	 * Kept as given and returned by getResource; nothing in this class calls it.
	 */
	private AdjustHandler<T> resource;
    private String name;

    /**
     * Shared by every vignette filter this class creates: black colour, and the image centre in
     * normalised coordinates.
     */
    private static final float[] zeroRgb = new float[] { 0.0F, 0.0F, 0.0F };
    private static final PointF centerPoint = new PointF(0.5F, 0.5F);

    public Adjustment(int type, AdjustHandler<T> resource) {
        this.type = type;
        this.resource = resource;
    }

    public Adjustment(int type, String name, AdjustHandler<T> resource) {
        this.type = type;
        this.resource = resource;
        this.name = name;
    }

	/**
	 * The saturation factor is 1 plus 0.006 per step: 0 gives 1 (no change), -100 gives 0.4 and
	 * 100 gives 1.6.
	 */
	static public ColorMatrix saturationMatrix(int value) {
        float v = (float) value * 0.006F + 1.0F;
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(v);
        return cm;
    }

    static public ColorMatrix scaleMatrix(float x, float y, float z) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(x, y, z, 1);
        return matrix;
    }

    /**
     * Scales R, G and B by 1 plus 0.003 per step, with no offset, and leaves alpha alone; 100
     * gives 1.3 and -100 gives 0.7.
     */
    static public ColorMatrix contrastMatrix(int value) {
        float x = (float) value * 0.003F + 1.0F;
        return new ColorMatrix(new float[] {
                x, 0, 0, 0, 0,
                0, x, 0, 0, 0,
                0, 0, x, 0, 0,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Same shape as contrastMatrix but with a gentler slope of 0.002: 100 gives 1.2 and -100 gives
     * 0.8.
     */
    static public ColorMatrix intensityMatrix(int value) {
        float x = (float) value * 0.002F + 1.0F;
        return new ColorMatrix(new float[] {
                x, 0, 0, 0, 0,
                0, x, 0, 0, 0,
                0, 0, x, 0, 0,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Adds 0.4 per step to each colour channel, on the 0-255 scale that ColorMatrix uses for its
     * offset column; 100 adds 40 and -50 subtracts 20.
     */
    static public ColorMatrix offsetMatrix(int value) {
        float x = (float) value * 0.4F;
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[] {
                1, 0, 0, 0, x,
                0, 1, 0, 0, x,
                0, 0, 1, 0, x,
                0, 0, 0, 1, 0
        });
        return cm;
    }

    /**
     * The filter takes the slider value divided by 200, so 100 becomes 0.5 and -100 becomes -0.5.
     */
    static public GPUImageFilter createFilter(int value) {
        return new AdjustFilter((float) value / 200.0F);
    }

	/**
	 * Integer arithmetic truncates: rawValue 50 gives -300 / 10 + 100 = 70, and rawValue 5 gives
	 * -30 / 10 + 100 = 97. The result must be a valid index into all three resource arrays. The
	 * entries found there are divided by 255 to give one scale per channel.
	 */
	static public ColorMatrix temperatureMatrix(int rawValue, Context context) {
        // maps the slider value to an index into the red/green/blue lookup arrays
        int value = -rawValue * 6 / 10 + 100;

        int[] red = context.getResources().getIntArray(R.array.red);
        int[] green = context.getResources().getIntArray(R.array.green);
        int[] blue = context.getResources().getIntArray(R.array.blue);

        int x = red[value];
        int y = green[value];
        int z = blue[value];

        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[] {
                (float) x / 255.0F, 0, 0, 0, 0,
                0, (float) y / 255.0F, 0, 0, 0,
                0, 0, (float) z / 255.0F, 0, 0,
                0, 0, 0, 1, 0
        });
        return cm;
    }

    /**
     * The start radius is 0.68 minus 0.0045 per step, with a fixed end of 0.8, so rawValue 0
     * starts at 0.68 and rawValue 100 at 0.23.
     */
    static public GPUImageFilter createVignetteFilter(int rawValue) {
        VignetteFilter filter = new VignetteFilter();
        filter.setCenter(centerPoint);
        filter.setColor(zeroRgb);

        float value = (float) rawValue / 1000.0F * 4.5F;
        value = 0.68F - value;
        filter.setStart(value);

        filter.setEnd(0.8F);
        return filter;
    }

	public void apply() {
        this.savedValue = this.value;
    }

    public AdjustHandler<T> getResource() {
        return this.resource;
    }

    public int getType() {
        return type;
    }

    public int getSavedValue() {
        return savedValue;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

	public void revert() {
        this.value = this.savedValue;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Holds three values that all start at 100. Modes 0 and 1 address A and B, and any other mode
     * reads C. setValue writes C only for mode 2 and changes nothing for other modes.
     */
    static public class ColorAdjustment extends Adjustment<ColorMatrix> {
        // selects which of the three values the get/set calls address
        private int mode;
        private int valueA = 100;
        private int valueB = 100;
        private int valueC = 100;

        private int savedA = 100;
        private int savedB = 100;
        private int savedC = 100;

        public ColorAdjustment(int type, AdjustHandler<ColorMatrix> resource) {
            super(type, resource);
			this.setName("Color");
        }

		/**
		 * Commits the inherited value as well as all three channels, whatever the current mode.
		 */
		@Override
		public void apply() {
            super.apply();
            savedC = valueC;
            savedB = valueB;
            savedA = valueA;
        }

        @Override
        public int getSavedValue() {
            switch (mode) {
                case 0:
                    return savedA;
                case 1:
                    return savedB;
                default:
                    return savedC;
            }
        }

        @Override
        public int getValue() {
            switch (mode) {
                case 0:
                    return valueA;
                case 1:
                    return valueB;
                default:
                    return valueC;
            }
        }

		/**
		 * Restores all three channels, not only the one that the mode selects.
		 */
		@Override
		public void revert() {
            super.revert();
            valueA = savedA;
            valueC = savedC;
            valueB = savedB;
        }

        @Override
        public void setValue(int value) {
            switch (mode) {
                case 0:
                    valueA = value;
                    break;
                case 1:
                    valueB = value;
                    break;
                case 2:
                    valueC = value;
                    break;
            }
        }

        public int getValueC() {
            return valueC;
        }

        public int getValueB() {
            return valueB;
        }

        public int getMode() {
            return mode;
        }

        public int getValueA() {
            return valueA;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }
}

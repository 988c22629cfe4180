/*
 * Provides the bottom editing panel for picking an image effect from tabbed groups and tuning its
 * strength and rotation. setupViews inflates the title, close button, list and seekbars, then
 * hands the tab layout and RecyclerView to an EffectListController. Each selection arrives in
 * onEffectSelected. That method opens the online store for "More", clears the effect for NOFILTER,
 * loads and scales the overlay image for a new position, or shows the adjust panel when the
 * current position is tapped again. The result is always a FilterBuilder passed to the inherited
 * selectValue, and seekbar releases rebuild it with the current strength and rotation.
 */
package com.melralin.stylefxcollageeditor.editor.effect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.google.android.material.tabs.TabLayout;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.OLSEffectActivity;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.picker.EffectListController;
import com.melralin.stylefxcollageeditor.editor.effect.res.EffectRes;
import com.melralin.stylefxcollageeditor.editor.model.BitmapDecoder;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterBuilder;
import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;

import java.text.MessageFormat;

import org.aurona.lib.a.BitmapFileLoader;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;

public class EffectBar extends BaseBottomView<FilterBuilder> {
	/**
	 * Request code for the online store activity; the hosting activity's onActivityResult has to
	 * match it.
	 */
	static public int REQUEST_CODE_ONLINE_STORE = 0x41;

	private GPUFilterType filterType = GPUFilterType.BLEND_SCREEN;
	private Bitmap imageBitmap;
	/**
	 * Percentage from the strength seekbar; buildEffectModel turns it into opacity, so 75 becomes
	 * 0.75.
	 */
	private int strength;
	/**
	 * Degrees taken from the rotation seekbar progress; it is reset to 0 whenever a new effect is
	 * loaded or a model is built without rotation.
	 */
	private float rotation;
	private EffectHelper effectHelper;

	private RecyclerView recyclerView;
	private TabLayout tabLayout;
	private EffectListController effectManager;
	/**
	 * Holds the last effect chosen from the list, including "NOFILTER" effects, but not the "More"
	 * entry.
	 */
	private EffectRes selectedRes;
	/**
	 * Set by refresh and selectItem so that a selection callback caused by code does not open the
	 * adjust panel; it is cleared after the next selection that is not NOFILTER.
	 */
	private boolean ignoreSelection = false;

	private Context context;

	private View seekbarLayout;
	private TextView strengthText;
	private TextView rotationText;
	private SeekBar strengthSeekBar;
	private SeekBar rotationSeekBar;
	private String showText;
	private String groupName;
	private TextView titleView;
	private View closeView;

	public EffectBar(Context context) {
		super(context);
	}

	public EffectBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void onCloseClicked(View view) {
		hideAdjustPanel();
	}

	/**
	 * Uses the smaller of the two ratios so the longer side becomes max. For example, 1600x1200
	 * with max 800 gives ratios 0.5 and 0.667, so the result is 800x600. Smaller images are scaled
	 * up the same way, so 400x300 becomes 800x600.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int max) {
		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();
		float maxW = max;
		float ratioW = maxW / oldWidth;
		float ratioH = maxW / oldHeight;
		float ratio = ratioW < ratioH ? ratioW : ratioH;
		Matrix matrix = new Matrix();
		matrix.postScale(ratio, ratio);
		return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
	}

	private void showAdjustPanel() {
		seekbarLayout.setVisibility(View.VISIBLE);
		closeView.setVisibility(View.VISIBLE);
	}

	/**
	 * Casts context to Activity, so the bar must be created with an Activity context; the result
	 * comes back under REQUEST_CODE_ONLINE_STORE.
	 */
	private void openOnlineStore() {
		Intent intent = new Intent(context, OLSEffectActivity.class);
		intent.putExtra("effectbar", "true");
		((Activity) context).startActivityForResult(intent,
                EffectBar.REQUEST_CODE_ONLINE_STORE);
	}

	/**
	 * Must run after recyclerView and tabLayout are found in setupViews, because setup receives
	 * them directly.
	 */
	private void initEffectView() {
		effectHelper = new EffectHelper(context);
		effectManager = new EffectListController();
        effectManager.setup(context, tabLayout, recyclerView, effectHelper.getGroupList());
        effectManager.setOnEffectSelectedListener((tabPos, itemPos, effectRes) -> onEffectSelected(tabPos, itemPos, effectRes));
	}

	/**
	 * Copies imageBitmap into a mutable ARGB_8888 bitmap, so rotation applies only to the copy and
	 * the stored overlay keeps its original orientation for later changes. With
	 * createRotatedBitmap false, the rotation field is reset to 0. When imageBitmap is null, as
	 * for NOFILTER, no source bitmap is set.
	 */
	private FilterBuilder buildEffectModel(boolean createRotatedBitmap) {
		FilterBuilder filterBuilder = new FilterBuilder();
		if (imageBitmap != null) {
			Bitmap sourceBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
			if (createRotatedBitmap) {
				sourceBitmap = rotateBitmap(sourceBitmap, rotation);
			} else {
				rotation = 0;
			}
			filterBuilder.setSourceBitmap(sourceBitmap);
		}
		filterBuilder.setFilterPath(showText);
		filterBuilder.setFilterTag(groupName);
		filterBuilder.setOpacity(strength / 100.0f);
		filterBuilder.setFilterType(filterType);
		return filterBuilder;
	}

	/**
	 * The output has the same size as the source. The image is rotated and then scaled up about
	 * its center, and anything outside the canvas is clipped.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		int width = source.getWidth(), height = source.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Matrix matrix = new Matrix();
		int widthCenter = width / 2;
		int heightCenter = height / 2;
		matrix.preRotate(angle, widthCenter, heightCenter);
		// Enlarge the rotated image so its corners stay filled
		float anglePercent = 1 - Math.abs(45 - angle % 90) / 45f;
		if (anglePercent > .42f) {
			anglePercent = .42f;
		}
		matrix.postScale(1 + anglePercent, 1 + anglePercent, widthCenter, heightCenter);
		canvas.drawBitmap(source, matrix, null);
		return bitmap;
	}

	private void hideAdjustPanel() {
		seekbarLayout.setVisibility(GONE);
		closeView.setVisibility(View.GONE);
	}

	private void onEffectSelected(int tabIndex, int index, EffectRes effectRes) {
		Log.e("JIE", "creatEffectListView: " + effectRes.getName());
		// The list includes an entry named "More" that opens the store instead of being applied.
		if (effectRes.getName().equals("More")) {
			openOnlineStore();
		} else {
			selectedRes = effectRes;
			filterType = effectRes.getFilterType();
			if (filterType == GPUFilterType.NOFILTER) {
				imageBitmap = null;
				showText = null;
				groupName = selectedRes.getGroupName();
				FilterBuilder imageFilterModel = buildEffectModel(false);
				selectValue(imageFilterModel, tabIndex);
			} else {
				// Picking a position other than the current one loads the effect image and resets
				// the sliders; picking the current one again opens the adjust panel instead.
				if (tabIndex != getSelectedPosition()) {
					if (selectedRes.getImageType() == WBRes.LocationType.ONLINE) {
						imageBitmap = BitmapFileLoader.loadBitmap(context, selectedRes.getImageFileName());
					} else if (selectedRes.getImageType() == WBRes.LocationType.ASSERT) {
						imageBitmap = BitmapDecoder.decodeAssetBitmap(context.getResources(), selectedRes.getImageFileName());
					}
					// The overlay is always scaled so its longer side is 800 px, both for online
					// files and for asset images.
					imageBitmap = scaleBitmap(imageBitmap, 800);
					if (filterType == null) {
						filterType = GPUFilterType.BLEND_SCREEN;
					}

					// Sets the slider positions without a user drag, so onProgressChanged updates
					// the labels and fields, but no model is rebuilt until the explicit
					// buildEffectModel below.
					strength = selectedRes.getEffetStrength();
					strengthText.setText(strength + "%");
					strengthSeekBar.setProgress(strength);
					rotationText.setText("0°");
					rotation = 0;
					rotationSeekBar.setProgress((int) rotation);
					showText = effectRes.getShowText();
					groupName = effectRes.getGroupName();
					FilterBuilder imageFilterModel = buildEffectModel(false);
					selectValue(imageFilterModel, tabIndex);
				} else {
					if (!ignoreSelection) {
						showAdjustPanel();
					}
				}
				ignoreSelection = false;
			}
		}
	}

	/**
	 * Reloads the helper's group data first, then refreshes the list controller so it shows the
	 * reloaded groups.
	 */
	public void reloadEffects() {
		effectHelper.reload();
		effectManager.refresh();
	}

	public void scrollToGroup(EffectGroupRes effectGroupRes) {
	    effectManager.scrollToGroup(effectGroupRes);
	}

	@Override
	protected void initContent() {
		super.initContent();
	}

	@Override
	public void refresh() {
		// Set before super.refresh so that any selection callback it triggers does not open the
		// adjust panel.
		ignoreSelection = true;
		super.refresh();
	}

	@Override
	public int getTargetHeight() {
		// The bar is 150 dp taller than the base view's target height, which makes room for the
		// tabs, list and seekbars.
		return org.aurona.lib.screen.ScreenInfoUtil.dip2px(getContext(), 150.0F) + super.getTargetHeight();
	}

	@Override
	protected void selectItem(int position) {
		ignoreSelection = true;
		if (effectManager != null) {
		    // Position 0 is passed to the list controller as 1, so it is never given 0.
		    effectManager.setSelectedPosition(position == 0 ? 1 : position);
        }
		// The panel is hidden in a posted runnable, so it runs after the current message has been
		// handled.
		post(() -> hideAdjustPanel());
	}

	@Override
	protected void setupViews(Context context, FrameLayout supportBar, FrameLayout effectBar) {
		super.setupViews(context, supportBar, effectBar);

		this.context = context;

		FrameLayout titleLayout = supportBar;
		titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_bottom_view_title, titleLayout, false);
		FrameLayout.LayoutParams titleParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		titleParam.gravity = Gravity.CENTER;
		titleView.setLayoutParams(titleParam);
		titleLayout.addView(titleView);
		titleView.setText("Effect");

		// The close button starts hidden; showAdjustPanel and hideAdjustPanel toggle it together
		// with the seekbar layout.
		closeView = LayoutInflater.from(context).inflate(R.layout.effect_adjust_close_view, titleLayout, false);
		closeView.setVisibility(View.GONE);
		closeView.setOnClickListener(v -> onCloseClicked(v));
		titleLayout.addView(closeView);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_bar_effect, effectBar, true);
		setFocusableInTouchMode(true);
		requestFocusFromTouch();

		recyclerView = findViewById(R.id.recyclerview);
		tabLayout = findViewById(R.id.tabLayout);

		seekbarLayout = findViewById(R.id.ly_seekbar);
		seekbarLayout.setOnClickListener(v -> {
            // consume clicks so they don't reach the views below
        });
		strengthText = findViewById(R.id.text_strength);
		rotationText = findViewById(R.id.text_rotation);
		strengthSeekBar = findViewById(R.id.seekbar1);
		strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bitmap is copied and rotated only when the user releases the slider, not on
				// every progress step.
				FilterBuilder filterModel = buildEffectModel(true);
				selectValue(filterModel, getSelectedPosition());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the label and field are updated while dragging; the effect itself is
				// rebuilt in onStopTrackingTouch.
				strengthText.setText(progress + "%");
				strength = seekBar.getProgress();
			}
		});

		rotationSeekBar = findViewById(R.id.seekbar2);
		rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				FilterBuilder filterModel = buildEffectModel(true);
				selectValue(filterModel, getSelectedPosition());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is used directly as degrees, so a progress of 30 shows "30°" and
				// rotates by 30 degrees.
				rotationText.setText(MessageFormat.format("{0}°", progress));
				rotation = seekBar.getProgress();
			}
		});

		initEffectView();
	}
}

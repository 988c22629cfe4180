/*
 * Shows a finished image passed as the intent's data URI, saves a scaled copy as soon as it loads,
 * and offers five share targets. onCreate closes the screen at once when there is no URI.
 * Otherwise it wires the views, schedules the rating prompt, logs the page under the caller's
 * action flag and loads a native ad. onResume loads the bitmap asynchronously, fills both preview
 * views and starts saveImage. The share slots are tagged with target names, the last target used
 * is read from and written to preferences, the saving flag stops taps from overlapping, and
 * bitmaps held in fields are recycled in onDestroy.
 */
package com.melralin.stylefxcollageeditor.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;
import com.melralin.stylefxcollageeditor.application.UserEventLogger;
import com.melralin.stylefxcollageeditor.levelpart.ad.NativeAdLoader;
import com.melralin.stylefxcollageeditor.rate.RateManager;

import java.util.Date;
import java.util.Locale;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapLoadCallback;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.preference.PreferenceStore;
import org.aurona.lib.share.ImageSaver;
import org.aurona.lib.share.SaveCallback;
import org.aurona.lib.share.ShareUtil;

public class ShareActivity
        extends
        FragmentActivityTemplate {
    /**
     * Source image from getIntent().getData(). A null value closes the activity in onCreate before
     * any view is bound.
     */
    Uri imageUri;
    ImageView shareIcon1;
    ImageView shareIcon2;
    ImageView shareIcon3;
    ImageView shareIcon4;
    ImageView shareIcon5;
    TextView shareLabel1;
    TextView shareLabel2;
    TextView shareLabel3;
    TextView shareLabel4;
    TextView shareLabel5;
    /**
     * Image decoded in onResume at up to 960. It stays null until the loader returns, and a share
     * tap treats null as a reason to finish.
     */
    Bitmap previewBitmap = null;
    /**
     * Scaled copy written by saveImage. It is kept in a field so onDestroy can recycle it.
     */
    Bitmap savedBitmap;
    /**
     * Caller-supplied prefix for every event this screen logs.
     */
    private String actionFlag;
    RelativeLayout shareLayout1;
    RelativeLayout shareLayout2;
    RelativeLayout shareLayout3;
    RelativeLayout shareLayout4;
    RelativeLayout shareLayout5;
    View backView;
    /**
     * Background colours for an idle slot and for the highlighted slot, resolved in initViews
     * before updateShareButtons uses them.
     */
    int transparentColor;
    int selectedColor;
    /**
     * Longest side, in pixels, of the copy saveImage writes.
     */
    int maxImageSize = 960;
    /**
     * Guards share taps. It is set at the start of a tap and cleared after the share call or in
     * saveImage's callbacks; while it is true, taps return at once.
     */
    boolean saving = false;
    /**
     * Picks both the encoding and the file extension in saveImage: PNG gives .png and JPEG gives
     * .jpeg.
     */
    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    /**
     * Name of the highlighted target. It defaults to Instagram and is replaced by the stored
     * preference and then by each tap's tag.
     */
    String shareTarget = "Instagram";
    /**
     * Icons in the same order as the label arrays; index i fills slot i + 1.
     */
    int shareIconsEn[] = new int[]{R.drawable.share_instagram, R.drawable.share_facebook, R.drawable.share_twitter, R.drawable.share_whatsapp, R.drawable.share_more};
    int shareIconsZh[] = new int[]{R.drawable.share_instagram, R.drawable.share_facebook, R.drawable.share_twitter, R.drawable.share_whatsapp, R.drawable.share_more};

    /**
     * Visible labels for Chinese locales. It is assigned in initViews before updateShareButtons
     * reads it.
     */
    String[] shareLabels;
    String[] shareLabelsEn = new String[]{"Instagram", "Facebook", "Twitter", "WhatsApp", "More"};
    String[] shareLabelsZh = new String[]{"Instagram", "Facebook", "Twitter", "WhatsApp", "More"};

    /**
     * Writes a copy of previewBitmap, scaled to maxImageSize, under the album name "Photo Grid"
     * with the name img<milliseconds>.png (or .jpeg). The progress dialog shown here is dismissed
     * in both callbacks, and each callback also clears saving.
     */
    private void saveImage() {
        long timestamp = new Date().getTime();
        String fileName = "img" + timestamp + ".png";
        if (compressFormat == Bitmap.CompressFormat.JPEG) {
            fileName = "img" + timestamp + ".jpeg";
        }
        showProcessDialog();
        savedBitmap = BitmapUtil.scaleBitmap(previewBitmap, maxImageSize);
        ImageSaver.save(StyleFxCollageEditorApplication.getAppContext(), "Photo Grid", savedBitmap, fileName, new SaveCallback() {
            @Override
            public void onSaveSuccess() {
                dismissProcessDialog();
                Toast.makeText(ShareActivity.this, "Photo saved successfully", Toast.LENGTH_LONG).show();
                saving = false;
            }

            @Override
            public void onSaveFail() {
                dismissProcessDialog();
                saving = false;
                Toast.makeText(ShareActivity.this, "Sorry,Photo Saved Fail", Toast.LENGTH_LONG).show();
            }
        }, compressFormat);
    }

    /**
     * Resets all five slots (transparent background, hidden icon, empty label), then fills them
     * from the arrays for the device language. It highlights the slot whose tag equals
     * shareTarget.
     */
    private void updateShareButtons() {
        int[] shareIconsArray = shareIconsEn;
        String[] shareLabelsArray = shareLabelsEn;
        String[] shareTagsArray = shareLabelsEn;

        // For Chinese, icons and tags come from the Zh arrays and the visible labels from
        // shareLabels. Every other language uses the En arrays for all three.
        if (Locale.getDefault().getLanguage().compareTo("zh") == 0) {
            shareIconsArray = shareIconsZh;
            shareTagsArray = shareLabelsZh;
            shareLabelsArray = shareLabels;
        }

        shareLayout1.setBackgroundColor(transparentColor);
        shareLayout2.setBackgroundColor(transparentColor);
        shareLayout3.setBackgroundColor(transparentColor);
        shareLayout4.setBackgroundColor(transparentColor);
        shareLayout5.setBackgroundColor(transparentColor);

        shareIcon1.setVisibility(View.INVISIBLE);
        shareLabel1.setText("");
        shareIcon2.setVisibility(View.INVISIBLE);
        shareLabel2.setText("");
        shareIcon3.setVisibility(View.INVISIBLE);
        shareLabel3.setText("");
        shareIcon4.setVisibility(View.INVISIBLE);
        shareLabel4.setText("");
        shareIcon5.setVisibility(View.INVISIBLE);
        shareLabel5.setText("");

        // A stored choice overrides the default. For example, a stored "WhatsApp" equals tag index
        // 3, so slot 4 is highlighted.
        String prevShareApp = PreferenceStore.get(StyleFxCollageEditorApplication.getAppContext(), "Setting", "ImgShareApp");
        if (prevShareApp != null) shareTarget = prevShareApp;

        // The slot count always comes from shareIconsEn, whatever the locale, so the other arrays
        // used must have at least as many entries. With five entries, every block below runs.
        int length = shareIconsEn.length;
        Resources res = getResources();
        if (length > 0) {
            Bitmap icon = BitmapUtil.decodeResource(res, shareIconsArray[0], 100);
            shareIcon1.setImageBitmap(icon);
            shareIcon1.setVisibility(View.VISIBLE);
            shareLabel1.setText(shareLabelsArray[0]);
            // The tag is the target name that ShareOptionClickListener reads back and matches in
            // its switch.
            shareLayout1.setTag(shareTagsArray[0]);
            if (shareTarget.compareTo(shareTagsArray[0]) == 0) {
                shareLayout1.setBackgroundColor(selectedColor);
            }
        }
        if (length > 1) {
            Bitmap icon = BitmapUtil.decodeResource(res, shareIconsArray[1], 100);
            shareIcon2.setImageBitmap(icon);
            shareIcon2.setVisibility(View.VISIBLE);
            shareLabel2.setText(shareLabelsArray[1]);
            shareLayout2.setTag(shareTagsArray[1]);
            if (shareTarget.compareTo(shareTagsArray[1]) == 0) {
                shareLayout2.setBackgroundColor(selectedColor);
            }
        }
        if (length > 2) {
            Bitmap icon = BitmapUtil.decodeResource(res, shareIconsArray[2], 100);
            shareIcon3.setImageBitmap(icon);
            shareIcon3.setVisibility(View.VISIBLE);
            shareLabel3.setText(shareLabelsArray[2]);
            shareLayout3.setTag(shareTagsArray[2]);
            if (shareTarget.compareTo(shareTagsArray[2]) == 0) {
                shareLayout3.setBackgroundColor(selectedColor);
            }
        }
        if (length > 3) {
            Bitmap icon = BitmapUtil.decodeResource(res, shareIconsArray[3], 100);
            shareIcon4.setImageBitmap(icon);
            shareIcon4.setVisibility(View.VISIBLE);
            shareLabel4.setText(shareLabelsArray[3]);
            shareLayout4.setTag(shareTagsArray[3]);
            if (shareTarget.compareTo(shareTagsArray[3]) == 0) {
                shareLayout4.setBackgroundColor(selectedColor);
            }
        }
        if (length > 4) {
            Bitmap icon = BitmapUtil.decodeResource(res, shareIconsArray[4], 100);
            shareIcon5.setImageBitmap(icon);
            shareIcon5.setVisibility(View.VISIBLE);
            shareLabel5.setText(shareLabelsArray[4]);
            shareLayout5.setTag(shareTagsArray[4]);
            if (shareTarget.compareTo(shareTagsArray[4]) == 0) {
                shareLayout5.setBackgroundColor(selectedColor);
            }
        }
    }

    private void initViews() {
        // The colours are resolved first because updateShareButtons, called at the end of this
        // method, applies them.
        transparentColor = getResources().getColor(R.color.transparent);
        selectedColor = getResources().getColor(R.color.share_selected);

        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new BackClickListener());

        final View btn = findViewById(R.id.vHome);
        btn.setOnClickListener(v -> goHome(v));

        shareLayout1 = (RelativeLayout) findViewById(R.id.layout1);
        // Each slot gets its own listener instance, but all of them share the activity's saving
        // flag and highlight state.
        shareLayout1.setOnClickListener(new ShareOptionClickListener());

        shareLayout2 = (RelativeLayout) findViewById(R.id.layout2);
        shareLayout2.setOnClickListener(new ShareOptionClickListener());

        shareLayout3 = (RelativeLayout) findViewById(R.id.layout3);
        shareLayout3.setOnClickListener(new ShareOptionClickListener());

        shareLayout4 = (RelativeLayout) findViewById(R.id.layout4);
        shareLayout4.setOnClickListener(new ShareOptionClickListener());

        shareLayout5 = (RelativeLayout) findViewById(R.id.layout5);
        shareLayout5.setOnClickListener(new ShareOptionClickListener());

        shareIcon1 = (ImageView) findViewById(R.id.img1);
        shareLabel1 = (TextView) findViewById(R.id.txt1);
        shareIcon2 = (ImageView) findViewById(R.id.img2);
        shareLabel2 = (TextView) findViewById(R.id.txt2);
        shareIcon3 = (ImageView) findViewById(R.id.img3);
        shareLabel3 = (TextView) findViewById(R.id.txt3);
        shareIcon4 = (ImageView) findViewById(R.id.img4);
        shareLabel4 = (TextView) findViewById(R.id.txt4);
        shareIcon5 = (ImageView) findViewById(R.id.img5);
        shareLabel5 = (TextView) findViewById(R.id.txt5);


        if (previewBitmap != null) {
            Bitmap bitmap = BitmapUtil.scaleBitmap(previewBitmap, 612);
            if (previewBitmap != bitmap && bitmap != null) {
                if (!bitmap.isRecycled())
                    bitmap.recycle();
            }
        }

        // Must be assigned before updateShareButtons, which reads it for Chinese locales.
        shareLabels = new String[]{"Instagram", "Facebook", "Twitter", "WhatsApp", "More"};
        updateShareButtons();
    }

    private void goHome(View view) {
        // CLEAR_TOP together with SINGLE_TOP brings an existing HomeActivity in the task to the
        // front and closes everything above it. That instance receives onNewIntent instead of
        // being recreated.
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        UserEventLogger.logNewUserEvent(actionFlag + "_share_page_home");
    }

    @Override
    protected void onCreate(Bundle toSaveState) {
        super.onCreate(toSaveState);
        setContentView(R.layout.activity_share);

        imageUri = getIntent().getData();

        // Without a URI there is nothing to show, so the activity closes before any view or
        // listener is set up.
        if (imageUri == null) {
            finish();
            return;
        }

        initViews();

        // The rating prompt is posted 200 ms later, and any exception it throws is swallowed so it
        // cannot take down this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    RateManager rateManager = new RateManager(false);
                    rateManager.tryShow(ShareActivity.this);
                } catch (Exception ignored) {

                }
            }
        }, 200);

        Intent intent = getIntent();
        actionFlag = intent.getStringExtra("intent_action_flag");
        // A missing extra makes actionFlag null, so the event name becomes "null_share_pageshow".
        UserEventLogger.logNewUserEvent(actionFlag + "_share_pageshow");

        FrameLayout native_ad_frame = findViewById(R.id.native_ad);
        // The ad container is optional in the layout; without it, no ad is requested.
        if (native_ad_frame != null) {
            new NativeAdLoader("share_native", this, native_ad_frame).load();
        }
    }

    @Override
    protected void onDestroy() {
        // Both bitmaps are recycled only if they are not already recycled, and the fields are
        // nulled so no later callback reuses them.
        if (savedBitmap != null) {
            if (!savedBitmap.isRecycled()) {
                savedBitmap.recycle();
            }
        }
        savedBitmap = null;

        if (previewBitmap != null) {
            if (!previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
        }
        previewBitmap = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imageUri == null) {
            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
            return;
        }
        // Loads only while previewBitmap is null, so returning from a share app neither reloads
        // nor saves again.
        if (previewBitmap == null) {
            AsyncBitmapLoader.load(ShareActivity.this, imageUri, 960, new BitmapLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap loadedBitmap) {
                    previewBitmap = loadedBitmap;
                    ImageView iView = (ImageView) findViewById(R.id.img_preview);
                    iView.setImageBitmap(previewBitmap);

                    ImageView rePreview = (ImageView) findViewById(R.id.img_repreview);
                    rePreview.setImageBitmap(previewBitmap);

                    // A null result means the URI could not be decoded. The toast reports it and
                    // the method returns before saving or wiring the preview listeners.
                    if (loadedBitmap != null) {
                        Bitmap bitmap = BitmapUtil.scaleBitmap(previewBitmap, 612);
                        if (previewBitmap != bitmap && bitmap != null) {
                            if (!bitmap.isRecycled())
                                bitmap.recycle();
                        }
                    } else {
                        dismissProcessDialog();
                        Toast.makeText(ShareActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Each successful load saves a copy right away, before any share tap.
                    saveImage();

                    // Tapping the small preview reveals the full-size one, and tapping the
                    // full-size one hides it again.
                    iView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rePreview.setVisibility(View.VISIBLE);
                        }
                    });


                    rePreview.setOnClickListener(v -> rePreview.setVisibility(View.GONE));
                }
            });
        }
    }

    /**
     * Handles a tap on any of the five slots: it highlights the tapped slot, reads the target name
     * from its tag, shares previewBitmap with that target and remembers the choice.
     */
    protected class ShareOptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Ignores taps while an earlier one is still in progress.
            if (saving) return;
            saving = true;
            shareLayout1.setBackgroundColor(transparentColor);
            shareLayout2.setBackgroundColor(transparentColor);
            shareLayout3.setBackgroundColor(transparentColor);
            shareLayout4.setBackgroundColor(transparentColor);
            shareLayout5.setBackgroundColor(transparentColor);
            // Only the tapped slot stays highlighted, even if the share fails later.
            view.setBackgroundColor(selectedColor);

            if (view.getTag() != null) {
                shareTarget = view.getTag().toString();
                if (shareTarget.equals("SAVE")) {
                    saveImage();
                } else {
                    showProcessDialog();
                    // Every share carries "#" followed by the app name as its text.
                    String shareText = "#" + getString(R.string.app_name);
                    ShareUtil.setShareText(shareText);
                    // Without a loaded image there is nothing to share, so the screen closes here.
                    if (previewBitmap == null) {
                        finish();
                        return;
                    }
                    // Tags are matched as exact, case-sensitive strings. Each named app is checked
                    // for installation first, and a toast is shown otherwise. An unmatched tag
                    // shares nothing but is still stored below.
                    switch (shareTarget) {
                        case "Facebook":
                            if (ShareUtil.isFacebookInstalled(ShareActivity.this)) {
                                ShareUtil.shareToFacebook(ShareActivity.this, previewBitmap, 0);
                            } else {
                                Toast.makeText(ShareActivity.this, "Need Install Facebook!", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "Twitter":
                            if (ShareUtil.isTwitterInstalled(ShareActivity.this)) {
                                ShareUtil.shareToTwitter(ShareActivity.this, previewBitmap, 0);
                            } else {
                                Toast.makeText(ShareActivity.this, "Need Install Twitter!", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "QQ":
                            if (ShareUtil.isQQInstalled(ShareActivity.this)) {
                                ShareUtil.shareToQQ(ShareActivity.this, previewBitmap, 0);
                            } else {
                                Toast.makeText(ShareActivity.this, "Need Install QQ!", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "QZONE":
                            if (ShareUtil.isQzoneInstalled(ShareActivity.this)) {
                                ShareUtil.shareToQzone(ShareActivity.this, previewBitmap, 0);
                            } else {
                                Toast.makeText(ShareActivity.this, "Need Install Qzone!", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "WEIBO":
                            if (ShareUtil.isWeiboInstalled(ShareActivity.this)) {
                                ShareUtil.shareToWeibo(ShareActivity.this, previewBitmap, 0);
                            } else {
                                Toast.makeText(ShareActivity.this, "Need Install Weibo!", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "TUMBLR":
                            if (ShareUtil.isTumblrInstalled(ShareActivity.this)) {
                                ShareUtil.shareToTumblr(ShareActivity.this, previewBitmap, 0);
                            } else {
                                Toast.makeText(ShareActivity.this, "Need Install Tumblr!", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "WhatsApp":
                            if (ShareUtil.isWhatsAppInstalled(ShareActivity.this)) {
                                ShareUtil.shareToWhatsApp(ShareActivity.this, previewBitmap, 0);
                            } else {
                                Toast.makeText(ShareActivity.this, "Need Install WhatsApp!", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "Instagram":
                            if (ShareUtil.isInstagramInstalled(ShareActivity.this)) {
                                ShareUtil.shareToInstagram(ShareActivity.this, previewBitmap, 0);
                            } else {
                                Toast.makeText(ShareActivity.this, "Need Install Instagram!", Toast.LENGTH_LONG).show();
                            }
                            break;

                        case "LINE":
                            if (ShareUtil.isLineInstalled(ShareActivity.this)) {
                                ShareUtil.shareToLine(ShareActivity.this, previewBitmap, 0);
                            } else {
                                Toast.makeText(ShareActivity.this, "Need Install Line!", Toast.LENGTH_LONG).show();
                            }
                            break;

                        case "More":
                            // "More" passes the app name as the subject and the hashtag as the
                            // content to ShareUtil.shareToOther.
                            String content = "#" + getString(R.string.app_name);
                            String subject = getString(R.string.app_name);
                            ShareUtil.shareToOther(ShareActivity.this, null, subject, content, previewBitmap);
                            break;
                    }
                    // The dialog and the guard are cleared as soon as the share call returns. The
                    // target is then stored so that updateShareButtons highlights it next time.
                    dismissProcessDialog();
                    saving = false;

                    PreferenceStore.put(StyleFxCollageEditorApplication.getAppContext(), "Setting", "ImgShareApp", shareTarget);
                }
            }
        }
    }

    /**
     * Logs the back event under the caller's action flag and closes the screen without any further
     * cleanup.
     */
    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            UserEventLogger.logNewUserEvent(actionFlag + "_share_page_bake");

            ShareActivity.this.finish();
        }
    }
}

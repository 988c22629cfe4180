/*
 * Writes the bitmap to one fixed PNG file in the app's cache, wraps it in an ACTION_SEND image
 * intent and starts that intent for a result. Each isXInstalled and shareToX pair wraps one
 * package-name constant. The check asks the PackageManager for that package, and the share pins
 * the intent to it and attaches the text set by setShareText. shareToOther takes its own subject
 * and text and either pins a package or shows the system chooser. Failures end in a short toast
 * instead of an exception: either no share file could be written or no activity accepts the
 * intent.
 */
package org.aurona.lib.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a picture to one app (by its package) or to any app through the system chooser.
 */
public class ShareUtil {
    /**
     * Each constant is both matched against installed packages and set as the intent's target
     * package. A name with no installed app makes the check return false and the share show a
     * toast.
     */
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String TWITTER = "com.twitter.android";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String QZONE = "com.qzone";
    private static final String WEIBO = "com.sina.weibo";
    private static final String TUMBLR = "com.tumblr";
    private static final String WHATSAPP = "com.whatsapp";
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String LINE = "jp.naver.line.android";

    /** Text sent with every picture shared to one app. */
    private static String shareText = "";

    public static void setShareText(String text) {
        // Static, so the text applies to every later single-app share in the process until it is
        // replaced.
        shareText = text;
    }

    public static boolean isFacebookInstalled(Context context) {
        return isInstalled(context, FACEBOOK);
    }

    public static boolean isTwitterInstalled(Context context) {
        return isInstalled(context, TWITTER);
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, QQ);
    }

    public static boolean isQzoneInstalled(Context context) {
        return isInstalled(context, QZONE);
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, WEIBO);
    }

    public static boolean isTumblrInstalled(Context context) {
        return isInstalled(context, TUMBLR);
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return isInstalled(context, WHATSAPP);
    }

    public static boolean isInstagramInstalled(Context context) {
        return isInstalled(context, INSTAGRAM);
    }

    public static boolean isLineInstalled(Context context) {
        return isInstalled(context, LINE);
    }

    /**
     * Each share writes a fresh copy of the bitmap over the same share file. The requestCode comes
     * back to the activity's onActivityResult.
     */
    public static void shareToFacebook(Activity activity, Bitmap bitmap, int requestCode) {
        shareToApp(activity, FACEBOOK, bitmap, requestCode);
    }

    public static void shareToTwitter(Activity activity, Bitmap bitmap, int requestCode) {
        shareToApp(activity, TWITTER, bitmap, requestCode);
    }

    public static void shareToQQ(Activity activity, Bitmap bitmap, int requestCode) {
        shareToApp(activity, QQ, bitmap, requestCode);
    }

    public static void shareToQzone(Activity activity, Bitmap bitmap, int requestCode) {
        shareToApp(activity, QZONE, bitmap, requestCode);
    }

    public static void shareToWeibo(Activity activity, Bitmap bitmap, int requestCode) {
        shareToApp(activity, WEIBO, bitmap, requestCode);
    }

    public static void shareToTumblr(Activity activity, Bitmap bitmap, int requestCode) {
        shareToApp(activity, TUMBLR, bitmap, requestCode);
    }

    public static void shareToWhatsApp(Activity activity, Bitmap bitmap, int requestCode) {
        shareToApp(activity, WHATSAPP, bitmap, requestCode);
    }

    public static void shareToInstagram(Activity activity, Bitmap bitmap, int requestCode) {
        shareToApp(activity, INSTAGRAM, bitmap, requestCode);
    }

    public static void shareToLine(Activity activity, Bitmap bitmap, int requestCode) {
        shareToApp(activity, LINE, bitmap, requestCode);
    }

    /**
     * Shares the picture with a subject and text to the app of packageName, or, when it is null,
     * to the app the user picks in the system chooser.
     */
    public static void shareToOther(Activity activity, String packageName, String subject, String content, Bitmap bitmap) {
        // Returns early on a null or recycled bitmap or a failed write, after imageIntent has
        // already shown its toast.
        Intent intent = imageIntent(activity, bitmap);
        if (intent == null) {
            return;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // With a package, the intent goes straight to that app. Without one, the chooser is shown
        // with the subject as its title.
        if (packageName != null) {
            intent.setPackage(packageName);
        } else {
            intent = Intent.createChooser(intent, subject);
        }
        // A request code of -1 makes startActivityForResult act like startActivity, so no result
        // comes back.
        start(activity, intent, -1);
    }

    private static void shareToApp(Activity activity, String packageName, Bitmap bitmap, int requestCode) {
        Intent intent = imageIntent(activity, bitmap);
        if (intent == null) {
            return;
        }
        // Only text is added here; single-app shares carry no subject.
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setPackage(packageName);
        start(activity, intent, requestCode);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            // An intent that no installed activity accepts throws ActivityNotFoundException, which
            // is turned into a toast. Other exceptions propagate to the caller.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can share the picture", Toast.LENGTH_SHORT).show();
        }
    }

    /** An ACTION_SEND intent carrying the picture as a PNG file, or null when it cannot be written. */
    private static Intent imageIntent(Context context, Bitmap bitmap) {
        File file = writeShareFile(context, bitmap);
        if (file == null) {
            Toast.makeText(context, "The picture cannot be shared", Toast.LENGTH_SHORT).show();
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The wildcard image type lets any activity that accepts images match, although the file
        // is always a PNG.
        intent.setType("image/*");
        // A file Uri: the Application turns off the file-Uri exposure check for this.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        return intent;
    }

    private static File writeShareFile(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // The external cache is preferred. The internal cache is used when getExternalCacheDir
        // reports null because external storage is unavailable.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Because the name is fixed, each share overwrites the previous file, so at most one share
        // file exists.
        File file = new File(dir, "share.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 requests no extra package details. Only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Sets up process-wide state when the app starts. It installs MultiDex, records whether the device
 * has a small memory class, and loads the asset fonts for InstaTextView. It then starts the GPU
 * native library, Firebase Remote Config, Flurry, Mobile Ads and the app-open ad manager. It also
 * records first-launch data in the "temp" preference store, and the order matters:
 * UserEventLogger.recordFirstLaunch must run before logNewUserEvent so the event gets the right
 * new/old suffix.
 */
package com.melralin.stylefxcollageeditor.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melralin.stylefxcollageeditor.levelpart.appopen.AppOpenAdLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.aurona.instatextview.textview.InstaTextView;

public class StyleFxCollageEditorApplication extends Application {
	public static String logTag = "xlb";
	/**
	 * Holds the application context from onCreate onward; it is null until onCreate has run.
	 */
	static Context appContext;
	/**
	 * True when the heap memory class is 32 MB or less; for example, a class of 32 gives true and
	 * 48 gives false.
	 */
	public static boolean lowMemory;
	public static AppOpenAdLoader appOpenAdLoader;

	public StyleFxCollageEditorApplication() {
		new WindowManager.LayoutParams();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext rather than onCreate so secondary dex files are loaded before
		// any other application code runs.
		MultiDex.install(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryClass();
		lowMemory = activityManager.getMemoryClass() <= 32;

		if (activityManager.getMemoryClass() > 32) {
			activityManager.getMemoryClass();
		}
		activityManager.getMemoryClass();


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}
		List<Typeface> tfList= new LinkedList<Typeface>();
        org.aurona.instatextview.a.d.AssetFontList fileFontLoader =  new org.aurona.instatextview.a.d.AssetFontList(this);
        int tfCount = fileFontLoader.getCount();
        // Only non-null typefaces are kept, so the list can be shorter than tfCount.
        for(int index = 0; index < tfCount; index++){
            Typeface tf = fileFontLoader.getFont(index).getTypeface(this.getApplicationContext());
            if (tf != null){
            	tfList.add(tf);
        	}
        }
		// Shares the collected list with InstaTextView through a static setter, so any text view
		// created later can use these fonts.
		InstaTextView.setTfList(tfList);

		GPUImageNativeLibrary.initGpuNativeLibrary(appContext);

		// 6 * 3600 * 1000 is 21,600,000 ms, or six hours; the product fits in an int before it is
		// widened to long.
		isWithinDuration(6 * 3600 * 1000);
		org.aurona.lib.l.a.f(this);


		// Exceptions thrown while setting up Remote Config are logged, so startup carries on;
		// failures of the async fetch are reported in its listener instead.
		try {
			initFirebaseConfig();
		} catch (Exception e){
			Log.e(logTag, "onCreate: ", e);
		}

		// Enable Flurry Agent
		new FlurryAgent.Builder()
				.withLogEnabled(false)
				.build(this, "YOUR_FLURRY_API_KEY");

		// Send user type statistics info
		UserEventLogger.recordFirstLaunch(this);
		com.melralin.stylefxcollageeditor.levelpart.FirstDateHelper.recordFirstDate(this);
		com.melralin.stylefxcollageeditor.rate.RateManager.markOldUser(this);
		com.melralin.stylefxcollageeditor.rate.RateManager.increaseRateTimeUser(this);
		// isNewUser was set by recordFirstLaunch above, so this logs "icon_click_new" or
		// "icon_click_old".
		UserEventLogger.logNewUserEvent("icon_click");
		// Uses the same "temp"/"firstdate" key as recordFirstLaunch, which has already stored
		// today's date if it was missing, so this finds a value.
		recordFirstDate(this);
		MobileAds.initialize(this);
		appOpenAdLoader = new AppOpenAdLoader();
		com.melralin.stylefxcollageeditor.levelpart.AppOpenManager appOpenManager = new com.melralin.stylefxcollageeditor.levelpart.AppOpenManager();
		// One AppOpenManager is registered both for activity callbacks and as a process-lifecycle
		// observer, so it sees per-activity events and app foreground/background changes.
		registerActivityLifecycleCallbacks(appOpenManager);
		androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
	}

	/**
	 * Returns false when the library has no record or its stored first time is -1; otherwise it
	 * returns true when no more than duration ms have passed since that time.
	 */
	private boolean isWithinDuration(long duration){
		boolean recorded = new org.aurona.lib.l.a().b(this);
		if (!recorded){
			return false;
		}
		org.aurona.lib.l.a.d(this);
		long firstTime = org.aurona.lib.l.a.a(this);
		if (firstTime == -1){
			return false;
		}
		long now = System.currentTimeMillis();
		return now - firstTime <= duration;
	}

	private void initFirebaseConfig() {
		FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		// Remote values are fetched again at most once per 3600 seconds.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(3600)
				.build();
		firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
		// fetchAndActivate runs asynchronously, and its listener only logs success or the
		// exception.
		firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(@NonNull Task<Boolean> task) {
				if (task.isSuccessful()) {
					Log.e("firebase", "task suc" );
				} else {
					Log.e("firebase", "initFireBase: ", task.getException());
				}
			}
        });
	}

	public static Context getAppContext() {
		return appContext;
	}

	private static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	private static void recordFirstDate(Context context) {
		String date = formatDate(new Date(), "yyyy-MM-dd");
		String firstRecordDate = org.aurona.lib.preference.PreferenceStore.get(context, "temp", "firstdate");
		if (firstRecordDate == null) {
			org.aurona.lib.preference.PreferenceStore.put(context, "temp", "firstdate", date);
		}else{
			if (date.equals(firstRecordDate)){
			}
		}
	}
}

/*
 * Application entry point that prepares shared state before any screen starts. onCreate runs a
 * fixed sequence: native library loading and the React Native host come first, then the
 * LVATabUtilities context and app properties, and then login startup. Next come optional product
 * and video configuration reads, followed by crash reporting, push messaging, Sentry tagging and
 * link handling. The React host is a singleton shared with getReactNativeHost, so the instance
 * created at startup is the one React later uses.
 */
package com.brideno.core;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brideno.helper.AutoLoginCredential;
import com.brideno.helper.LoginHandler;
import com.brideno.react.RNHostSingleton;
import com.brideno.utilities.BranchIOHandler;
import com.onesignal.OneSignal;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

public class LVAApplication extends MultiDexApplication implements ReactApplication {

	public static String packageName;

	@Override
	 public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here, before onCreate, lets classes in secondary dex files load on
		// devices without built-in multidex support.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// SoLoader must be initialised before the React instance manager is requested just below,
		// because React Native loads its native libraries through it.
		SoLoader.init(this,/* native exopackage */ false);

		RNHostSingleton h = RNHostSingleton.getInstance(this);
		h.getReactInstanceManager();

		// Set before any of the LVATabUtilities calls that follow.
		LVATabUtilities.context = this;

		IntegrationVidApp.configApiInstallerGooglePlayOrNot(this);

		LVATabUtilities.setAppProperties(LVATabUtilities.readPropertiesFile("properties_app"));

		LoginHandler.launchApp(this.getApplicationContext());

		//retrieve iap products
		int iap_id = getResources().getIdentifier("iap", "raw", getPackageName());

		// getIdentifier returns 0 when no raw resource has that name, so each reader runs only
		// when its resource is bundled with the app.
		if (iap_id!=0) {
			LVATabUtilities.readIap();
		}

		//Vimeo in app url variant
		int vimeo_id = getResources().getIdentifier("vimeo", "raw", getPackageName());

		if (vimeo_id!=0) {
			LVATabUtilities.readVimeo();
		}

		//iap bundles
		int iap_bundles_id = getResources().getIdentifier("iap_bundles", "raw", this.getPackageName());
		if (iap_bundles_id!=0){
			LVATabUtilities.readIapBundles();
		}

		//iap upgrades
		int iap_upgrades_id = getResources().getIdentifier("iap_upgrades", "raw", this.getPackageName());
		if (iap_upgrades_id!=0){
			LVATabUtilities.readIapUpgrades();
		}

		packageName = getPackageName();

		AutoLoginCredential.initialize(this.getApplicationContext());
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

		OneSignal.initWithContext(this);
		OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

		final String env = "Production";
		// Combines two string resources into the form "AND-<android tag> RN-<rn tag>", so reported
		// events identify both builds.
		String sentryTAG = "AND-"+getResources().getString(R.string.ANDROID_TAG)+" RN-"+getResources().getString(R.string.RN_TAG);
		SentryAndroid.init(this, options -> {
			options.setRelease(sentryTAG);
		});

		// Scope tags are set after SentryAndroid.init so they attach to events sent from then on;
		// the environment tag is always "Production".
		Sentry.configureScope(scope -> {
			scope.setTag("AppId", LVATabUtilities.getAppId());
			scope.setTag("DataSource", LVATabUtilities.getDataSource());
			scope.setTag("AndroidCommitHash", getResources().getString(R.string.ANDROID_COMMIT_HASH));
			scope.setTag("AndroidMergeDate", getResources().getString(R.string.ANDROID_MERGE_DATE));
			scope.setTag("AndroidBranch", getResources().getString(R.string.ANDROID_BRANCH));
			scope.setTag("AndroidCommitMessage", getResources().getString(R.string.ANDROID_COMMIT_MESSAGE));
			scope.setTag("RNBranch", getResources().getString(R.string.RN_BRANCH));
			scope.setTag("RNCommitHash", getResources().getString(R.string.RN_COMMIT_HASH));
			scope.setTag("RNMergeDate", getResources().getString(R.string.RN_MERGE_DATE));
			scope.setTag("AppBuildDate", getResources().getString(R.string.APP_BUILD_DATE));
			scope.setTag("Environment", env);
		});

		BranchIOHandler.initializeBranchIO(this);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public ReactNativeHost getReactNativeHost() {
		// Returns the same singleton that onCreate created, not a new host.
		return RNHostSingleton.getInstance(this);
	}

}

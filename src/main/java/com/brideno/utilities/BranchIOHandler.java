package com.brideno.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import io.branch.referral.Branch;

/**
 * Branch deep-link sessions: the SDK is set up once with the application, then a session is
 * opened on each start of the main activity and re-opened for a new intent. The link data comes
 * back to the listener.
 */
public class BranchIOHandler {
    private static final String TAG = "BranchIOHandler";

    public static void initializeBranchIO(Application application) {
        try {
            Branch.getAutoInstance(application);
        } catch (Throwable e) {
            Log.e(TAG, "initializeBranchIO: " + e);
        }
    }

    public static void OnStart(Activity activity, Intent intent, Branch.BranchReferralInitListener listener) {
        try {
            Branch.sessionBuilder(activity).withCallback(listener)
                    .withData(intent != null ? intent.getData() : null).init();
        } catch (Throwable e) {
            Log.e(TAG, "OnStart: " + e);
        }
    }

    public static void OnNewIntent(Activity activity, Intent intent, Branch.BranchReferralInitListener listener) {
        if (intent == null) {
            return;
        }
        try {
            intent.putExtra("branch_force_new_session", true);
            Branch.sessionBuilder(activity).withCallback(listener).reInit();
        } catch (Throwable e) {
            Log.e(TAG, "OnNewIntent: " + e);
        }
    }
}

/*
 * Detects a return to the foreground after more than one second away, and then refreshes app data.
 * actionTime and status are static, so every BaseActivity's tracker shares them. Every lifecycle
 * callback stamps the current time. onCreate also sets CREATE_STATUS, and that status blocks the
 * check on the next resume. onResume calls onForegroundFromBackground only when the gap since the
 * last stamp is over the threshold, the last callback was not onCreate, and a connection is up.
 */
package com.brideno.core.base;

import android.content.Intent;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.CheckoutApp;

import java.util.Calendar;

public class DetectForegroundFromBackground implements ILifeCycleActivity {
    private final static int CREATE_STATUS=1;
    private final static int OTHER_STATUS=2;
    /**
     * Threshold in milliseconds, compared against the gap between the last lifecycle stamp and the
     * current resume.
     */
    private final static int DEFAULT_TIME_ON_BACKGROUND=1000;
    private static long actionTime;
    private static int status;
    @Override
    public void onPause() {
        actionTime= Calendar.getInstance().getTimeInMillis();
        status=OTHER_STATUS;
        Log.d("BaseActivity","onPause: ");
    }

    @Override
    public void onResume() {
        // Example: onStop stamps t=10,000 and onResume runs at t=11,500. The gap is 1,500, which
        // is greater than 1,000, and status is OTHER_STATUS, so the refresh runs. A resume at
        // t=10,800, or the first resume after onCreate, skips it.
        if (Calendar.getInstance().getTimeInMillis()-actionTime>DEFAULT_TIME_ON_BACKGROUND && status!=CREATE_STATUS){
            if (LVATabUtilities.isConnected()){
                onForegroundFromBackground();
            }
        }
        // Resetting after the check makes the next resume measure its gap from this moment.
        status=OTHER_STATUS;
        actionTime=Calendar.getInstance().getTimeInMillis();
        Log.d("BaseActivity","onResume: ");
    }

    @Override
    public void onCreate() {
        actionTime=Calendar.getInstance().getTimeInMillis();
        status=CREATE_STATUS;
        Log.d("BaseActivity","onCreate: ");

    }

    @Override
    public void onDestroy() {
        actionTime=Calendar.getInstance().getTimeInMillis();
        status=OTHER_STATUS;
        Log.d("BaseActivity","onDestroy: ");
    }

    @Override
    public void onStop() {
        actionTime=Calendar.getInstance().getTimeInMillis();
        status=OTHER_STATUS;
        Log.d("BaseActivity","onStop: ");
    }

    /**
     * Checks loading state and connectivity again before acting. It asks the main activity's
     * integration object for app properties. It checks purchases only for a logged-in user, and
     * then sends the "today_refresh" broadcast through the main activity.
     */
    protected void onForegroundFromBackground(){
        Log.d("BaseActivity","onForegroundFromBackground: ");
        if (LVATabUtilities.isDoneLoadData && LVATabUtilities.isConnected()){
            if (LVATabUtilities.mainActivity!=null && LVATabUtilities.mainActivity.getIntegrationVidApp()!=null){
                LVATabUtilities.mainActivity.getIntegrationVidApp().getAppProperties();
                if (CheckoutApp.loggedIn()){
                    LVATabUtilities.mainActivity.getIntegrationVidApp().getExternalPurchasesToCheckNewPurchase();
                }
            }
            if (LVATabUtilities.mainActivity!=null){
                LVATabUtilities.mainActivity.sendBroadcast(new Intent("today_refresh"));
            }
        }
    }
}

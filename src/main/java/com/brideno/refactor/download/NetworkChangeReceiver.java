package com.brideno.refactor.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;

/**
 * Waits for the network to come back after a download failed for lack of it, then hands the
 * resuming of waiting downloads to NetworkWorker. Only one listener is registered at a time.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static NetworkChangeReceiver receiver;

    public static synchronized void listenReconnectWifi(Context context) {
        if (context == null || receiver != null) {
            return;
        }
        receiver = new NetworkChangeReceiver();
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration also lands here, so a network that is
        // already back resumes at once.
        if (!LVATabUtilities.isConnected()) {
            return;
        }
        // With the Wi-Fi-only setting, mobile data is not enough: keep waiting for Wi-Fi.
        if (!LVATabUtilities.isConnectedWifi() && SharedPreferences.getDownloadViaWifiSetting(context)) {
            return;
        }
        synchronized (NetworkChangeReceiver.class) {
            if (receiver == null) {
                return;
            }
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        WorkManager.getInstance(context.getApplicationContext())
                .enqueue(OneTimeWorkRequest.from(NetworkWorker.class));
    }
}

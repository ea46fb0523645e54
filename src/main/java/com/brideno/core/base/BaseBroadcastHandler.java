/*
 * Wraps one BroadcastReceiver whose deliveries go to the subclass through onHandleReceive.
 * registerBroadcast builds an IntentFilter from the given actions and registers the lazily created
 * receiver on the context held by LVATabUtilities; the context argument is only checked for null.
 * registerOneBroadcast sets a flag so that the receiver unregisters itself right after its first
 * delivery.
 */
package com.brideno.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brideno.core.LVATabUtilities;

public abstract class BaseBroadcastHandler {
    private LVABroadcast lvaBroadcast;
    /**
     * Once registerOneBroadcast sets this flag, nothing here sets it back, so later
     * registerBroadcast calls on the same handler also unregister after one delivery.
     */
    private boolean isOneBroadcast=false;
    class LVABroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onHandleReceive(intent);
            if (isOneBroadcast){
                unregisterBroadcast(context);
            }
        }
    }
    public void registerOneBroadcast(Context context, String... actions){
        isOneBroadcast=true;
        registerBroadcast(context, actions);
    }
    public void registerBroadcast(Context context, String... actions){
        // A null or empty action list returns before any receiver is created or registered.
        if (actions == null || actions.length == 0)
            return;
        if(lvaBroadcast == null)
            lvaBroadcast = new LVABroadcast();
        IntentFilter filter = new IntentFilter();
        for(String action : actions){
            filter.addAction(action);
        }
        if (context !=null) {
            LVATabUtilities.context.registerReceiver(lvaBroadcast, filter);
        }
    }
    public void unregisterBroadcast(Context context){
        if(lvaBroadcast != null && context != null) {
            // unregisterReceiver throws if the receiver is not currently registered; the catch
            // lets repeated or early calls return quietly.
            try {
                LVATabUtilities.context.unregisterReceiver(lvaBroadcast);
            } catch (Throwable ignored) {

            }

        }
    }
    protected abstract void onHandleReceive(Intent intent);
}

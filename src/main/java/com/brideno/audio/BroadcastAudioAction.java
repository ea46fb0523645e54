/*
 * Sends and listens for audio player status as system broadcasts. Each send method fires an intent
 * with action AUDIO_ACTION and puts one status code in the FLAG_AUDIO int extra. A receiver passed
 * to register gets all five kinds and must read that extra to tell them apart. Every method
 * returns without doing anything when given a null Context.
 */
package com.brideno.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastAudioAction {
    
    public static final String FLAG_AUDIO = "flag_audio";
    public static final String AUDIO_ACTION = "audio_action";
    /**
     * Status codes carried in FLAG_AUDIO; receivers compare against these values, so they must
     * stay distinct.
     */
    public static final int ERROR = 1;
    public static final int COMPLETED = 2;
    public static final int PAUSE = 3;
    public static final int RESUME = 4;
    public static final int READY = 5;
    
    public static void sendCompleted(Context context) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction(AUDIO_ACTION);
        intent.putExtra(FLAG_AUDIO, COMPLETED);
        context.sendBroadcast(intent);
    }
    
    public static void sendError(Context context) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction(AUDIO_ACTION);
        intent.putExtra(FLAG_AUDIO, ERROR);
        context.sendBroadcast(intent);
    }
    
    public static void sendPause(Context context) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction(AUDIO_ACTION);
        intent.putExtra(FLAG_AUDIO, PAUSE);
        context.sendBroadcast(intent);
    }
    
    public static void sendResume(Context context) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction(AUDIO_ACTION);
        intent.putExtra(FLAG_AUDIO, RESUME);
        context.sendBroadcast(intent);
    }
    
    public static void sendReady(Context context) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction(AUDIO_ACTION);
        intent.putExtra(FLAG_AUDIO, READY);
        context.sendBroadcast(intent);
    }
    
    /**
     * Each call registers the receiver with a new filter; call unregister with the same Context to
     * stop delivery.
     */
    public static void register(Context context, BroadcastReceiver receiver) {
        if (context == null) return;
        IntentFilter flag = new IntentFilter();
        flag.addAction(AUDIO_ACTION);
        context.registerReceiver(receiver, flag);
    }
    
    public static void unregister(Context context, BroadcastReceiver receiver) {
        if (context == null) return;
        // Any Throwable is swallowed, such as the IllegalArgumentException Android throws for a
        // receiver that is not registered, so a second unregister has no effect.
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable e) {
        
        }
    }
    
}

/*
 * Base fragment that inflates a subclass-chosen layout and keeps a broadcast receiver registered
 * while it is attached. onAttach registers an inner receiver for whatever actions the subclass
 * adds to the filter, onDetach unregisters it, and each broadcast is forwarded to the subclass's
 * onReceive. Both steps use the fragment's context, or LVATabUtilities.context when that is null.
 */
package com.brideno.refactor.tab.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;

public abstract class BoardCastFragment extends LVAFragment implements View.OnClickListener {
    /**
     * Non-null from registerBroadcast until a successful unregisterBroadcast; the null check makes
     * repeated registration a no-op.
     */
    private UnlockOrLockVideos broadcastUnlockOrLockVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        registerBroadcast();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterBroadcast();
    }

    protected abstract int getLayout();

    public class UnlockOrLockVideos extends BroadcastReceiver {

        public UnlockOrLockVideos() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BoardCastFragment.this.onReceive(context,intent);
        }
    }
    protected abstract void onReceive(Context context, Intent intent);

    public void registerBroadcast() {
        if (broadcastUnlockOrLockVideo == null) {
            broadcastUnlockOrLockVideo = new UnlockOrLockVideos();
            IntentFilter intentFilter = new IntentFilter();
            addIntentFiller(intentFilter);
            // If both contexts are null, the receiver is created but not registered, and the later
            // unregister attempt does nothing.
            if (getContext() != null) {
                getContext().registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
            } else if (LVATabUtilities.context != null) {
                LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
            }
        }
    }
    protected abstract void addIntentFiller(IntentFilter intentFilter);

    public void unregisterBroadcast() {
        try {
            if (broadcastUnlockOrLockVideo != null) {
                if (getContext() != null) {
                    getContext().unregisterReceiver(broadcastUnlockOrLockVideo);
                } else if (LVATabUtilities.context != null) {
                    LVATabUtilities.context.unregisterReceiver(broadcastUnlockOrLockVideo);
                }
            }
            // Reached only if unregistering did not throw; clearing the field lets the next
            // onAttach register a fresh receiver.
            broadcastUnlockOrLockVideo = null;
        } catch (Throwable throwable) {
            // do nothing
        }
    }
}

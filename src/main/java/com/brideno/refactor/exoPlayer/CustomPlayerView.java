/*
 * A PlayerView that only manages the cast button and its route chooser dialog. setCastButtonAction
 * binds the button lazily, and Glide loads the icons through LVATabUtilities.context. The dialog
 * is created on the first click and is closed only when the owner calls dismissDialog.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.mediarouter.media.MediaRouter;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lesweat.R;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;

import java.util.Objects;

public class CustomPlayerView extends PlayerView implements IPlayerView {
    private MediaRouter.Callback routerCallback;
    private CustomMediaRouteChooserDialog chooserDialog;
    private ImageView ivCast;


    public CustomPlayerView(Context context) {
        super(context);
        init();
    }

    /**
     * Must be set before the first cast click, because the dialog captures the callback when it is
     * created.
     */
    public void setRouterCallback(MediaRouter.Callback routerCallback) {
        this.routerCallback = routerCallback;
    }

    public CustomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    public void setCastButtonAction(boolean isAvailableRoute, boolean isConnectedCast) {
        // Bound on the first call. requireNonNull throws with the layout hint if the controller
        // layout has no cast_btn.
        if (ivCast == null) {
            ivCast = findViewById(R.id.cast_btn);
            Objects.requireNonNull(ivCast, "call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_cast_white).into(ivCast);

            ivCast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooserDialog == null) {
                        chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                        chooserDialog.setmCallback(routerCallback);
                    }
                    if (!chooserDialog.isShowing()) {
                        chooserDialog.show();
                    }
                }
            });
        }

        if (ivCast != null) {
            ivCast.setVisibility(isAvailableRoute ? View.VISIBLE : View.GONE);
        }

        // Each call reloads the icon through Glide, choosing the connected or the plain cast
        // drawable.
        if (ivCast != null) {
            Glide
                .with(LVATabUtilities.context)
                .load(isConnectedCast ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white)
                    .into(ivCast);
        }

    }



    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing if the dialog was never created or is already closed.
     */
    public void dismissDialog() {
        if (chooserDialog != null) {
            if (chooserDialog.isShowing()) {
                chooserDialog.dismiss();
            }
        }
    }


}

/*
 * An image view that works as a cast button. On click, it creates a single route chooser dialog
 * the first time and reuses it after that. When the dialog is dismissed, the system UI is hidden
 * again. When the view is detached, any showing dialog is dismissed.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.mediarouter.media.MediaRouter;

import com.lesweat.R;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.utilities.UISystemHelper;

public class LVACastButton extends AppCompatImageView {
    private CustomMediaRouteChooserDialog chooserDialog;
    private MediaRouter.Callback routerCallback;
    private DialogInterface.OnDismissListener onDismissListener;

    public LVACastButton(Context context) {
        super(context);
        init();
    }

    public LVACastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVACastButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The callback only forwards to the MediaRouter default. It is handed to the dialog when the
     * dialog is first built.
     */
    protected void init() {
        routerCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteSelected(router, route);
            }
        };
    }

    public void dismissChooserDialog() {
        if (chooserDialog != null && chooserDialog.isShowing()) {
            chooserDialog.dismiss();
        }
    }

    /**
     * The click listener is replaced on each call, but the dialog lives in a field, so one
     * instance is reused. The drawable set first is then overwritten according to isConnected.
     */
    public void setCastButtonAction(boolean isCastAvailable, boolean isConnected) {
        this.setImageResource(R.drawable.ic_cast_white);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built only on the first click, because a Context for the dialog is needed and is
                // available from the view.
                if (chooserDialog == null) {
                    chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                    chooserDialog.setmCallback(routerCallback);
                    onDismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // If the view lives in a VideoResourceActivity, that activity's system
                            // UI is hidden; otherwise the shared main activity's is.
                            if (getContext() instanceof VideoResourceActivity) {
                                UISystemHelper.hideSystemUI((VideoResourceActivity) getContext());
                            } else {
                                Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                            }
                        }
                    };
                    chooserDialog.setOnDismissListener(onDismissListener);
                }

                // The isShowing check keeps repeated taps from calling show on a dialog that is
                // already open.
                if (!chooserDialog.isShowing()) {
                    chooserDialog.show();
                }
            }
        });
        this.setVisibility(isCastAvailable ? View.VISIBLE : View.GONE);
        this.setImageResource(isConnected ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dismissing here keeps the dialog window from outliving the window the button was
        // attached to.
        if (chooserDialog != null && chooserDialog.isShowing()) {
            chooserDialog.dismiss();
        }
    }
}

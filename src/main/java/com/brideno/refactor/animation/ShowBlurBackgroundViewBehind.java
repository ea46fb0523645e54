/*
 * Base fragment that paints a blurred bitmap held by BlurBackgroundHandler behind its content,
 * with subclasses supplying the root and main views. In onCreate the fragment asks the handler to
 * store a blur for itself. Purchase fragments opened with a "welcome" argument use the main
 * activity's splash screen as the source. In onStart the stored bitmap becomes the root background
 * and the main view is dimmed. Purchase fragments turn bitmap storing off after creating theirs
 * and back on in onDestroyView, and the flag skips all of this.
 */
package com.brideno.refactor.animation;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.purchase_screen.BasePurchaseFragment;

public abstract class ShowBlurBackgroundViewBehind extends LVAFragment {
    // set : isShowBlurBackGroundViewBehind = false if you don't want  blur background in the fragment

    protected boolean isShowBlurBackGroundViewBehind = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here, after construction, so a subclass must change the flag in its field
        // initializer or constructor for it to take effect.
        if (!isShowBlurBackGroundViewBehind) {
            return;
        }

        boolean isInstance = this instanceof  ShowBlurBackgroundViewBehind;
        if (isInstance) {
            boolean isBaseInstance = this instanceof BasePurchaseFragment;
            if (isBaseInstance) {
                try {
                    // getBoolean returns false when the "welcome" key is absent, so only an
                    // explicit true plus an existing splash screen selects the splash screen as
                    // the source.
                    if (getArguments() != null && getArguments().getBoolean("welcome") && LVATabUtilities.mainActivity.splashScreen != null) {
                        BlurBackgroundHandler.storeBlurBitmap(this, LVATabUtilities.mainActivity.splashScreen);
                    } else {
                        BlurBackgroundHandler.storeBlurBitmap(this, null);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Runs even if storing threw, so storing stays off until this fragment's view is
                // destroyed.
                BlurBackgroundHandler.turnOffStoreBlurBitmap();
            } else {
                BlurBackgroundHandler.storeBlurBitmap(this, null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isShowBlurBackGroundViewBehind) {
            return;
        }
        setupBlurBackground();
    }

    /**
     * Does nothing when no blurred bitmap is stored; either view may be null and is then skipped.
     */
    protected void setupBlurBackground() {
        if (BlurBackgroundHandler.getBlurBitmap() != null) {
            BitmapDrawable background = new BitmapDrawable(getResources(), BlurBackgroundHandler.getBlurBitmap());
            if (getRootView() != null) {
                getRootView().setBackground(background);
            }
            if (getMainView() != null) {
                // With the default 0.9 alpha, the blurred background shows faintly through the
                // main content.
                getMainView().setAlpha(getAlpha());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        boolean isBaseInstance = this instanceof BasePurchaseFragment;
        if (isBaseInstance && isShowBlurBackGroundViewBehind ) {
            // Re-enables storing that onCreate switched off for purchase fragments.
            BlurBackgroundHandler.turnOnStoreBlurBitmap();
        }
    }

    /**
     * Subclasses may override this to change how strongly the blur shows through.
     */
    protected float getAlpha() {
        return 0.9f;
    }

    protected abstract View getMainView();

    protected abstract View getRootView();
}

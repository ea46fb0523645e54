/*
 * Delays the subclass's setupView until the fragment's enter animation ends, or until a posted
 * check after view creation when no animation is running. onCreateAnimation raises a flag that its
 * end callback clears. The posted runnable skips setup while the flag is up. Both paths go through
 * setupViewOnce, so setupView runs once per created view.
 */
package com.brideno.refactor.tab.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;

/**
 * Fragment that inflates getLayoutRes() and builds its heavy content in setupView() only once its
 * enter animation has ended (or right after the view is created when there is no animation), so
 * the animation stays smooth.
 */
public abstract class BaseCompleteAnimationListenerFragment extends LVAFragment {
    /**
     * Up from loading an enter animation until that animation's end callback.
     */
    private boolean enterAnimationRunning;
    private boolean setupDone;

    public abstract int getLayoutRes();

    protected abstract void setupView();

    public Tab getTab() {
        return LVATabUtilities.vidAppTabs.get(getTabId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared so that a view created again for the same fragment instance is set up again.
        setupDone = false;
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check runs later on the main thread; while an enter animation is marked running,
        // setup is left to that animation's end callback.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!enterAnimationRunning) {
                    setupViewOnce();
                }
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Exit transitions, transitions with no animation resource and a fragment with no activity
        // take the default path and never delay setup.
        if (!enter || nextAnim == 0 || getActivity() == null) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        enterAnimationRunning = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterAnimationRunning = false;
                setupViewOnce();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * The animation can end after the view is gone, and both paths can reach here, so a missing
     * view or a finished setup returns early.
     */
    private void setupViewOnce() {
        if (setupDone || getView() == null) {
            return;
        }
        setupDone = true;
        setupView();
    }
}

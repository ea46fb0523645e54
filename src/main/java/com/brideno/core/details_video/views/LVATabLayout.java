/*
 * Every constructor calls init, which registers one tab-selected listener. On each selection it
 * calls onTabSpecialSelected when the tab's position equals positionSpecialTab, then onTabSelected
 * for every tab. Unselect and reselect events are ignored, and nothing is forwarded while no
 * listener is set.
 */
package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout that knows which position holds a special tab (the comments tab) and tells a
 * SpecialTabListener about every selection.
 */
public class LVATabLayout extends TabLayout {

    public interface SpecialTabListener {
        void onTabSpecialSelected(Tab tab);

        void onTabSelected(Tab tab);
    }

    /**
     * -1 means no special tab, since tab positions start at 0.
     */
    private int positionSpecialTab = -1;
    private SpecialTabListener specialTabListener;

    public LVATabLayout(Context context) {
        super(context);
        init();
    }

    public LVATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVATabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (specialTabListener == null) {
                    return;
                }
                // Example: with positionSpecialTab 3, selecting tab 3 calls onTabSpecialSelected
                // then onTabSelected; selecting tab 1 calls only onTabSelected.
                if (tab.getPosition() == positionSpecialTab) {
                    specialTabListener.onTabSpecialSelected(tab);
                }
                specialTabListener.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * Alias for setSelectedTabIndicatorColor.
     */
    public void setUnderlineColor(int color) {
        setSelectedTabIndicatorColor(color);
    }

    public void setPositionSpecialTab(int positionSpecialTab) {
        this.positionSpecialTab = positionSpecialTab;
    }

    public int getPositionSpecialTab() {
        return positionSpecialTab;
    }

    public void setSpecialTabListener(SpecialTabListener specialTabListener) {
        this.specialTabListener = specialTabListener;
    }
}

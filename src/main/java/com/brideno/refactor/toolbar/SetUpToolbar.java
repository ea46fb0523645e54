package com.brideno.refactor.toolbar;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * Toolbar pieces for screens that set their toolbar up without a tab.
 */
public class SetUpToolbar {

    /**
     * Shows a centred title in the nav bar colours, as ToolBarPresenter does for a tab name.
     */
    public static void setupTitleToolbar(TextView titleView, String title) {
        if (titleView == null) {
            return;
        }
        titleView.setTextColor(GetPropertiesApp.getNavBarHighlight());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        FontHandler.setupFont(titleView, 4);
        titleView.setVisibility(View.VISIBLE);
    }
}

/*
 * An empty-state panel for a purchased-content list that only shows owned items. It inflates its
 * layout, styles a title and a rounded sign-in button, and then updateStatus picks the text based
 * on whether the user is signed in. Signed-out users see a sign-in prompt and button, which opens
 * the full-screen login. Signed-in users see an explanatory message and no button. Callers can
 * call updateStatus again when the sign-in state changes.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class OnlyDisplayPurchasedContentWithNoItemView extends LinearLayout implements View.OnClickListener {

    TextView title;
    TextView button;

    public OnlyDisplayPurchasedContentWithNoItemView(Context context) {
        super(context);
        init(context);
    }

    public OnlyDisplayPurchasedContentWithNoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnlyDisplayPurchasedContentWithNoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * A null context falls back to the shared app context for inflation. The caller's original
     * context is still what updateStatus receives.
     */
    private void init(Context c) {
        Context context = c;
        if (context == null) {
            context = LVATabUtilities.context;
        }
        View inflate = inflate(context, getLayoutId(), this);
        title = inflate.findViewById(R.id.text_title);
        // The title is light grey in dark mode and mid grey otherwise.
        int backgroundColor = GetPropertiesApp.isDark ? Color.LTGRAY : Color.GRAY;

        title.setTextColor(backgroundColor);
        button = inflate.findViewById(R.id.sign_in);
        button.setOnClickListener(this);
        button.setBackgroundColor(GetPropertiesApp.getHighlightHEX());
        button.setTypeface(LVATabUtilities.getCustomFont1());
        title.setTypeface(LVATabUtilities.getCustomFont1());
        button.setTextColor(Color.WHITE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(GetPropertiesApp.getHighlightHEX());
        // The corner radius is in raw pixels, not dp, so the rounding looks smaller on denser
        // screens.
        drawable.setCornerRadius(10);
        // Replaces the flat background colour set a few lines above with a rounded shape in the
        // same colour.
        button.setBackground(drawable);
        updateStatus(c);
    }

    /**
     * Sets both visibility and text each time, so calling it repeatedly after signing in or out
     * leaves the panel in a consistent state. ctx must be non-null because its resources supply
     * the strings.
     */
    public void updateStatus(Context ctx) {
        if (!Utilities.userIsSignedIn()) {
            button.setVisibility(VISIBLE);
            button.setText(LVATabUtilities.getLocalizedString(ctx.getResources().getString(R.string.sign_in)));
            title.setText(LVATabUtilities.getLocalizedString(ctx.getResources().getString(R.string.please_sign_in_to_view_your_purchased_courses)));
        } else {
            button.setVisibility(GONE);
            title.setText(LVATabUtilities.getLocalizedString(ctx.getResources().getString(R.string.your_purchased_courses_can_easily_be_accessed_here)));
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the login screen with the tag "LoginWithoutFadeIn". Nothing here refreshes this
        // panel after a successful login; that relies on updateStatus being called again.
        if (v.getId() == R.id.sign_in) {
            FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "LoginWithoutFadeIn");
        }
    }


    private int getLayoutId() {
        return R.layout.custom_only_display_purchased_content_with_no_item;
    }
}

/*
 * Builds a themed dialog card with an update button and a dismiss link, and routes taps on those
 * two views. onCreateView inflates the layout, caches the views, then calls the overridable
 * setUpView and registers this fragment as click listener, so a subclass overriding setUpView can
 * already use txUpdate and txNoUpdate. getMainView and getRootView give the background container
 * and the inflated root to the ShowBlurBackgroundViewBehind base. Colors follow
 * GetPropertiesApp.isDark, while the update button always uses the highlight color.
 */
package com.brideno.refactor.updateVersion;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.navigator.FullScreenNavigator;

public abstract class BaseUpdateVersionAppFragment extends ShowBlurBackgroundViewBehind implements View.OnClickListener {
    private View parentView;
    private ConstraintLayout constraintParent;
    private ConstraintLayout constraintBackground;
    private CardView cardViewContent;
    private TextView txTitle;
    private TextView txDescription;
    /**
     * Protected so subclasses can hide or relabel the two actions in their setUpView override.
     */
    protected TextView txNoUpdate;
    protected TextView txUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_update_version_app, container, false);

        constraintParent = parentView.findViewById(R.id.constraint_parent);
        constraintBackground = parentView.findViewById(R.id.constraint_background);
        cardViewContent = parentView.findViewById(R.id.cardView_content);
        txTitle = parentView.findViewById(R.id.text_title);
        txDescription = parentView.findViewById(R.id.text_description);
        txUpdate = parentView.findViewById(R.id.text_update);
        txNoUpdate = parentView.findViewById(R.id.text_no_update);

        // setUpView must run after every findViewById above, since it dereferences all cached
        // views; subclass overrides rely on the same order.
        setUpView();
        setClickListener();

        return parentView;
    }

    protected void setUpView() {
        if (GetPropertiesApp.isDark) {
            constraintParent.setBackgroundColor(Color.BLACK);
            cardViewContent.setCardBackgroundColor(Color.BLACK);
            // The description and the no-update link use light_grey in both themes; only the title
            // and the backgrounds switch between black and white.
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.WHITE);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));
        } else {
            constraintParent.setBackgroundColor(Color.WHITE);
            cardViewContent.setCardBackgroundColor(Color.WHITE);
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.BLACK);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));
        }
        cardViewContent.setCardElevation(LVATabUtilities.dpToPx(24.0F));
        cardViewContent.setRadius(LVATabUtilities.dpToPx(10.0F));
        cardViewContent.setUseCompatPadding(true);

        txNoUpdate.setTypeface(LVATabUtilities.getDefaultFont());
        // The OR keeps the flags already set on the paint and adds only the underline.
        txNoUpdate.setPaintFlags(txNoUpdate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        txDescription.setTypeface(LVATabUtilities.getDefaultFont());

        txTitle.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);

        // White text in both themes, because the button sits on the highlight-colored background
        // from getGradientButtonBackground.
        txUpdate.setTextColor(Color.WHITE);
        txUpdate.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);
        txUpdate.setBackground(getGradientButtonBackground());
    }

    private void setClickListener() {
        txUpdate.setOnClickListener(this);
        txNoUpdate.setOnClickListener(this);
    }

    @Override
    protected View getMainView() {
        return constraintBackground;
    }

    @Override
    protected View getRootView() {
        return parentView;
    }

    /**
     * Returns a new drawable on each call: a rectangle with 10 dp corners, the same radius as the
     * card, filled with GetPropertiesApp.getHighlightHEX().
     */
    public GradientDrawable getGradientButtonBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(10.0F));
        gradientDrawable.setColor(GetPropertiesApp.getHighlightHEX());

        return gradientDrawable;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; only the two views registered in setClickListener reach here, and
        // any other id does nothing.
        switch (view.getId()) {
            case R.id.text_update:
                LVATabUtilities.openAppInGooglePlay();
                break;

            case R.id.text_no_update:
                FullScreenNavigator.back();
                break;
        }
    }
}

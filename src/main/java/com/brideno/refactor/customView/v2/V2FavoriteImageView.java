/*
 * Two-state favourite button. goCheckState and goUncheckState swap the icon and label and set the
 * flag read by isCheckedState. The icon depends on a feature check: it is either a filled or
 * outline heart loaded with Glide and tinted, or the icon CustomizedAppProperty sets. init applies
 * no state, so the base layout's look stays until one of the state methods runs.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;

public class V2FavoriteImageView extends IconAboveTextLinearLayout {
    private boolean isChecked;

    public V2FavoriteImageView(Context context) {
        super(context);
    }

    public V2FavoriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2FavoriteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // not set default
    }

    public boolean isCheckedState(){
        return isChecked;
    }

    /**
     * In heart mode the checked icon is tinted with the highlight colour, while the unchecked
     * heart gets the default filter. The two states therefore differ in colour as well as in
     * shape.
     */
    public void goCheckState(){
        if(imageView != null) {
            if (ConditionUsingFeature.checkFavouritesIconIsHeart()) {
                Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_heart_favorites_filled).into(imageView);
                imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
            }else {
                CustomizedAppProperty.setV2IconRemoveFavourite(imageView);
            }
        }
        if(textView != null) {
            CustomizedAppProperty.setLabelRemoveFavorite(textView);
        }
        // The flag is set even when imageView or textView is null, so the flag and the visible
        // look can differ.
        isChecked = true;
    }

    public void goUncheckState(){
        if(imageView != null) {
            if (ConditionUsingFeature.checkFavouritesIconIsHeart()) {
                Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_heart_favorites_outline).into(imageView);
                imageView.setColorFilter(CustomizedAppProperty.getV2ColorFilterForDefault());
            }else {
                CustomizedAppProperty.setV2IconAddFavourite(imageView);
            }
        }
        if(textView != null) {
            CustomizedAppProperty.setLabelAddFavorite(textView);
        }
        // Cleared the same way as in goCheckState, whatever happened to the views.
        isChecked = false;
    }
}

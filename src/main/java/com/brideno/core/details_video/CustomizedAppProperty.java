/*
 * Static helpers that set the text, text color, icon and tint of video detail action buttons
 * (watchlist, favorite, download, complete, schedule) in their add or remove state. Each label
 * comes from an app property with a Custom… key, falling back to a localized string resource. Each
 * icon loads the property value with Glide, falling back to a bundled drawable. Add states are
 * tinted with a default color and remove states with GetPropertiesApp's highlight color. The V2
 * icon methods and all label colors use PrimaryItemHEX directly, while the older icon methods go
 * through getColorFilterForDefault, which can yield white.
 */
package com.brideno.core.details_video;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.exoPlayer.DetectingAddedOrNotAFeatureImageView;

public class CustomizedAppProperty {


    /**
     * Add state: a non-default "CustomVideoAddListLabel" property replaces the localized fallback
     * text. The text color is the PrimaryItemHEX default, set through
     * getColorFilterDefaultForText.
     */
    public static final void setLabelAddWatchlist(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoAddListLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_watchlist)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(label);
    }

    /**
     * Sets only the text and leaves the text color as the view already had it, unlike the other
     * label setters.
     */
    public static final void setLabelAddToPlayList(TextView textView) {
        String label = GetPropertiesApp.getAddToPlayListLabel();
        textView.setText(label);
    }

    /**
     * Has a side effect: a DetectingAddedOrNotAFeatureImageView is flagged as not added. The color
     * returned is always getV2ColorFilterForDefault(), whatever the view.
     */
    private static int getColorFilterDefaultForText(TextView textView) {
        if (textView instanceof DetectingAddedOrNotAFeatureImageView){
            ((DetectingAddedOrNotAFeatureImageView)textView).setAdd(false);
        }
        return getV2ColorFilterForDefault();
    }


    /**
     * Remove state: the text is colored with the highlight color, and a detecting view is flagged
     * as added.
     */
    public static final void setLabelRemoveWatchlist(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoRemoveListLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_watchlist)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(label);
    }


    /**
     * Same add-state pattern as the watchlist label, keyed by "CustomVideoAddFavoriteLabel".
     */
    public static final void setLabelAddFavorite(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_favorite)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(label);
    }


    /**
     * Same remove-state pattern, keyed by "CustomVideoRemoveFavoriteLabel".
     */
    public static final void setLabelRemoveFavorite(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_favorite)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(label);
    }


    /**
     * Same add-state pattern, keyed by "CustomVideoDownloadLabel".
     */
    public static final void setLabelAddDownload(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoDownloadLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_download)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(label);
    }


    /**
     * Same remove-state pattern, keyed by "CustomVideoDeleteLabel".
     */
    public static final void setLabelRemoveDownload(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoDeleteLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_download)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(label);
    }

    /**
     * Counterpart of getColorFilterDefaultForText: it flags a detecting view as added and returns
     * GetPropertiesApp.getHighlightHEX().
     */
    private static int getFilterColorAddedForText(TextView textView) {
        if (textView instanceof DetectingAddedOrNotAFeatureImageView){
            ((DetectingAddedOrNotAFeatureImageView)textView).setAdd(true);
        }
        return GetPropertiesApp.getHighlightHEX();
    }


    /**
     * Add-state label keyed by "CustomVideoCompleteLabel"; its remove counterpart uses
     * "CustomVideoUncompleteLabel".
     */
    public static final void setLabelAddComplete(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoCompleteLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_complete)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(label);
    }


    public static final void setLabelRemoveComplete(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoUncompleteLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_complete)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(label);
    }

    /**
     * Add-state label keyed by "CustomVideoScheduleLabel"; its remove counterpart uses
     * "CustomVideoUnscheduleLabel".
     */
    public static final void setLabelAddSchedule(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoScheduleLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_schedule)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(label);
    }

    public static final void setLabelRemoveSchedule(TextView textView) {
        String label = LVATabUtilities.getAppProperty("CustomVideoUnscheduleLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_schedule)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(label);
    }

    /**
     * When the property is non-empty, Glide loads it into the view asynchronously; otherwise the
     * bundled drawable is set at once. The tint is applied right away in both branches and comes
     * from getColorFilterForDefault. Because of that, the color depends on the feature flag and on
     * screen orientation.
     */
    public static final void setIconAddWatchlist(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoAddListIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(getColorFilterForDefault(resultView));
        } else {
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_watchlist));
            resultView.setColorFilter(getColorFilterForDefault(resultView));

        }
    }

    /**
     * Same as setIconAddWatchlist, except the tint is always PrimaryItemHEX, whatever the
     * orientation or feature flag.
     */
    public static final void setV2IconAddWatchlist(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoAddListIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);

            resultView.setColorFilter(getV2ColorFilterForDefault());
        } else {
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_watchlist));
            resultView.setColorFilter(getV2ColorFilterForDefault());
        }
    }

    /**
     * Reads no app property and always shows the bundled watchlist add drawable, tinted by the
     * orientation-dependent default.
     */
    public static final void setIconAddPlayList(ImageView resultView) {

            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_watchlist));
            resultView.setColorFilter(getColorFilterForDefault(resultView));

    }

    /**
     * Remove states use the highlight tint. In the fallback branch, Glide.clear runs first so that
     * a pending or earlier Glide load into this view, such as a custom add icon, cannot replace
     * the bundled drawable afterwards.
     */
    public static final void setIconRemoveWatchlist(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoRemoveListIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            Glide.with(resultView.getContext()).clear(resultView);
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_remove_watchlist));

            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Same steps and colors as setIconRemoveWatchlist.
     */
    public static final void setV2IconRemoveWatchlist(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoRemoveListIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            Glide.with(resultView.getContext()).clear(resultView);
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_remove_watchlist));

            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Same add pattern as the watchlist icon, keyed by "CustomVideoAddFavoriteIcon", with the
     * orientation-dependent tint.
     */
    public static final void setIconAddFavourite(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(getColorFilterForDefault(resultView));
        } else {
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_favourite));

            resultView.setColorFilter(getColorFilterForDefault(resultView));
        }
    }

    /**
     * V2 favorite add icon: same key and fallback, tinted PrimaryItemHEX.
     */
    public static final void setV2IconAddFavourite(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);

            resultView.setColorFilter(getV2ColorFilterForDefault());
        } else {
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_favourite));

            resultView.setColorFilter(getV2ColorFilterForDefault());
        }
    }

    /**
     * Favorite remove icon keyed by "CustomVideoRemoveFavoriteIcon". It clears Glide before the
     * fallback drawable and tints with the highlight color.
     */
    public static final void setIconRemoveFavourite(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            Glide.with(resultView.getContext()).clear(resultView);
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_remove_favourite));

            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Same steps and colors as setIconRemoveFavourite.
     */
    public static final void setV2IconRemoveFavourite(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            Glide.with(resultView.getContext()).clear(resultView);
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_remove_favourite));

            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * V2 download add icon keyed by "CustomVideoDownloadIcon", always tinted PrimaryItemHEX.
     */
    public static final void setV2IconAddDownload(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoDownloadIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);

            resultView.setColorFilter(getV2ColorFilterForDefault());
        } else {
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_download));

            resultView.setColorFilter(getV2ColorFilterForDefault());
        }
    }

    /**
     * Download add icon with the same key as the V2 version, but tinted through
     * getColorFilterForDefault.
     */
    public static final void setIconAddDownload(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoDownloadIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(getColorFilterForDefault(resultView));
        } else {
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_download));

            resultView.setColorFilter(getColorFilterForDefault(resultView));
        }
    }

    /**
     * Download remove icon keyed by "CustomVideoDeleteIcon". It clears Glide before the fallback
     * and tints with the highlight color.
     */
    public static final void setIconRemoveDownload(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoDeleteIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);

            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            Glide.with(resultView.getContext()).clear(resultView);
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_remove_download));

            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Complete add icon keyed by "CustomVideoCompleteIcon", with the orientation-dependent tint.
     */
    public static final void setIconAddComplete(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoCompleteIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(getColorFilterForDefault(resultView));
        } else {
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_complete));

            resultView.setColorFilter(getColorFilterForDefault(resultView));
        }
    }

    /**
     * V2 complete add icon: same key, tinted PrimaryItemHEX.
     */
    public static final void setV2IconAddComplete(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoCompleteIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);

            resultView.setColorFilter(getV2ColorFilterForDefault());
        } else {
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_complete));

            resultView.setColorFilter(getV2ColorFilterForDefault());
        }
    }

    /**
     * Complete remove icon keyed by "CustomVideoUncompleteIcon", tinted with the highlight color
     * after clearing Glide in the fallback branch.
     */
    public static final void setIconRemoveComplete(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoUncompleteIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            Glide.with(resultView.getContext()).clear(resultView);
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_remove_complete));

            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Same steps and colors as setIconRemoveComplete.
     */
    public static final void setV2IconRemoveComplete(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoUncompleteIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            Glide.with(resultView.getContext()).clear(resultView);
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_remove_complete));

            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Schedule add icon keyed by "CustomVideoScheduleIcon", tinted through the
     * orientation-dependent getColorFilterForDefault.
     */
    @Deprecated
    public static final void setIconAddSchedule(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoScheduleIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);

            resultView.setColorFilter(getColorFilterForDefault(resultView));
        } else {
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_add_schedule));

            resultView.setColorFilter(getColorFilterForDefault(resultView));
        }
    }

    /**
     * Unlike the other V2 add icons, it sets the tint once after either branch and uses
     * setImageResource for the fallback. The tint value is the same as
     * getV2ColorFilterForDefault().
     */
    public static final void setV2IconAddSchedule(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoScheduleIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);

        } else {
            resultView.setImageResource(R.drawable.icon_add_schedule);
        }
        resultView.setColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));

    }

    /**
     * Worked cases: if isDisplayButtonsBellowImage() is false, the result is white whatever the
     * orientation. If it is true in portrait, the result is PrimaryItemHEX. If it is true with any
     * other orientation value, the result is white.
     */
    @Deprecated
    public static int getColorFilterForDefault(View resultView) {
        int color = Color.WHITE;
        if (!ConditionUsingFeature.isDisplayButtonsBellowImage()) {
            return color;
        }
        // Holds the configuration's orientation constant, which is compared only against
        // ORIENTATION_PORTRAIT.
        int isPortrait = resultView.getResources().getConfiguration().orientation;
        if (isPortrait == Configuration.ORIENTATION_PORTRAIT) {
            color = getV2ColorFilterForDefault();
        } else {
            color = Color.WHITE;
        }
        return color;

    }

    /**
     * The single source of the default tint and label color used by the V2 icons, by the add-state
     * labels and by portrait mode in getColorFilterForDefault.
     */
    public static int getV2ColorFilterForDefault() {
        int color = V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
        return color;

    }

    /**
     * Schedule remove icon keyed by "CustomVideoUnscheduleIcon". It clears Glide before the
     * fallback drawable and tints with the highlight color.
     */
    public static final void setIconRemoveSchedule(ImageView resultView) {
        String data = LVATabUtilities.getAppProperty("CustomVideoUnscheduleIcon");
        if (!TextUtils.isEmpty(data)) {

            Glide.with(resultView.getContext()).load(data).into(resultView);


            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            Glide.with(resultView.getContext()).clear(resultView);
            resultView.setImageDrawable(resultView.getResources().getDrawable(R.drawable.icon_remove_schedule));

            resultView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Loads the drop-up drawable when askExpand is true and the drop-down drawable otherwise.
     * Glide is given LVATabUtilities.context rather than the image view's own context.
     */
    public static final void setIconExpand(ImageView imageView, boolean askExpand) {
        if (askExpand) {
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_dropup).into(imageView);
        } else {
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_dropdown).into(imageView);
        }
    }
}

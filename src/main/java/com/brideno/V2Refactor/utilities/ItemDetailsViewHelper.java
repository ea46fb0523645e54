/*
 * Chooses how an item's description is shown, based on the ItemDetailsDesign app property and on
 * whether the text matches the configured web-view pattern.
 */
package com.brideno.V2Refactor.utilities;

import androidx.annotation.IntDef;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.Config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

public class ItemDetailsViewHelper {

    @IntDef({ItemDetailsState.ABOUT_TAB,
            ItemDetailsState.HTML_TEXT,
            ItemDetailsState.PLAIN_TEXT,
    })
    @Retention(RetentionPolicy.SOURCE)

    public @interface ItemDetailsState {
        int ABOUT_TAB = 0;
        int HTML_TEXT = 1;
        int PLAIN_TEXT = 2;
    }

    public static int getItemState(String text) {
        String property = LVATabUtilities.getAppProperty("ItemDetailsDesign");

        // The pattern is compiled on every call, and find accepts a match anywhere in the text.
        boolean textMatchRegex = Pattern.compile(Config.regexCheckWebViewContain()).matcher(text).find();

        // Only the three dropdown or resources designs pick a text state. For example,
        // ButtonsOnPlayerDropdown with matching text gives HTML_TEXT (1), and without a match
        // gives PLAIN_TEXT (2). Every other design ends at ABOUT_TAB (0).
        if (property.equals("ButtonsBelowPlayerDropdown")
                || property.equals("ButtonsOnPlayerDropdown")
                || property.equals("ButtonsBelowPlayerResources")) {
            if (textMatchRegex) {
                return ItemDetailsState.HTML_TEXT;
            }
            return ItemDetailsState.PLAIN_TEXT;
        } else if (property.equals("ButtonsOnPlayerSegment")) {

        } else if (property.equals("ButtonsBelowPlayerSegment")) {

        }
        // any shape show about tab
        return ItemDetailsState.ABOUT_TAB;
    }
}

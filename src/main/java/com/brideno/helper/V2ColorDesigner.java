/*
 * Holds the app-property keys for theme colors, which V2GetColorPropertiesApp uses both to read a
 * hex value and as switch cases for default color resources. With SOURCE retention the annotation
 * itself is not kept at run time; callers rely only on its constants.
 */
package com.brideno.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface V2ColorDesigner {
    String PRIMARY = "PrimaryItemHEX";
    String SECONDARY = "SecondaryItemHEX";
    String TERTIARY = "TERTIARY";
    String BACKGROUND_1 = "BackgroundHEX";
    String BACKGROUND_2 = "SecondaryElevationHEX";
    String HIGHLIGHT = "HighlightHEX";
    String ACTIVE = "ScheduleHEX";
    String ERROR = "ErrorHEX";
    String DISABLED = "DisabledItemHEX";
    String DIVIDER = "TertiaryElevationHEX";
    String SUCCESS = "CompletedHEX";
    String WARNING = "WARNING";
    String UNSELECTED_TAB_ICON = "TabIconNotSelectedHEX";
    String UNTHEMED_BLACK = "UNTHEMED_BLACK";
    String UNTHEMED_PRIMARY_ITEM = "UNTHEMED_PRIMARY_ITEM";
}

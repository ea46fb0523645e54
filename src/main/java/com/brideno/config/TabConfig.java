/*
 * Classifies a template display name as a grid or a linear video layout by exact, case-sensitive
 * match against fixed names. Null or unknown names make both checks return false, and no name
 * passes both.
 */
package com.brideno.config;

public class TabConfig {

    public static boolean isGridLayoutDisplay(String templateName){
        if(templateName == null)
            return false;
        return templateName.equals("Videos (Tile View)")
                || templateName.equals("Videos (Tile View - Title Below)")
                || templateName.equals("Videos (Landscape Tile View)")
                || templateName.equals("Videos (Landscape Tile View - Title Below)");
    }

    /**
     * Only the two horizontal scroll templates count as linear.
     */
    public static boolean isLinearLayoutDisplay(String templateName){
        if(templateName == null)
            return false;
        return templateName.equals("Videos (Horizontal Scroll)")
                || templateName.equals("Videos (Collection Details Horizontal Scroll)");
    }
}

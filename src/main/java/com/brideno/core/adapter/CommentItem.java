/*
 * Base for every comment row, giving a date-based ordering and a display date, both parsed from
 * getDateComment with a pattern chosen by the data source. The parsed date is cached in the item
 * on first success and shared by compareTo and getDateTextComment, so each item's date string is
 * parsed successfully at most once.
 */
package com.brideno.core.adapter;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.Config;

import java.util.Date;

public abstract class CommentItem implements Comparable<CommentItem>, ICommentItem {
    /**
     * Lazily filled cache; once set, it is never parsed again, even if the data source later
     * changes.
     */
    private Date commentDateTypeDate;

    @Override
    public int compareTo(CommentItem commentItem) {

        // VHX dates parse with the ISO-style 'Z' pattern, Uscreen dates with the subclass pattern;
        // every other source uses "yyyy-MM-dd HH:mm:ss".
        if (LVATabUtilities.getDataSource().equals("VHX")) {
            try {
                if (commentItem.commentDateTypeDate==null){
                    commentItem.commentDateTypeDate = Config.parseToDate(commentItem.getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                if (commentDateTypeDate==null){
                    commentDateTypeDate = Config.parseToDate(getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                return commentItem.commentDateTypeDate.compareTo(commentDateTypeDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        else if (LVATabUtilities.getDataSource().equals("Uscreen")){
            try {
                if (commentItem.commentDateTypeDate==null){
                    commentItem.commentDateTypeDate = Config.parseToDate(commentItem.getDateComment(), commentItem.getFormatDateForUsreen());
                }
                if (commentDateTypeDate==null){
                    commentDateTypeDate = Config.parseToDate(getDateComment(), getFormatDateForUsreen());
                }
                return commentItem.commentDateTypeDate.compareTo(commentDateTypeDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        else{
            try {
                if (commentItem.commentDateTypeDate==null){
                    commentItem.commentDateTypeDate = Config.parseToDate(commentItem.getDateComment(), "yyyy-MM-dd HH:mm:ss");
                }
                if (commentDateTypeDate==null){
                    commentDateTypeDate = Config.parseToDate(getDateComment(), "yyyy-MM-dd HH:mm:ss");
                }
                return commentItem.commentDateTypeDate.compareTo(commentDateTypeDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    @Override
    public String getDateTextComment() {
        if (LVATabUtilities.getDataSource().equals("VHX")) {
            try {
                if (commentDateTypeDate==null){
                    commentDateTypeDate = Config.parseToDate(getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                return Config.parseToString(commentDateTypeDate, "dd MMM yyyy");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        else if (LVATabUtilities.getDataSource().equals("Uscreen")) {
            try {
                if (commentDateTypeDate==null){
                    commentDateTypeDate = Config.parseToDate(getDateComment(), getFormatDateForUsreen());
                }
                return Config.parseToString(commentDateTypeDate, "dd MMM");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        else {
            try {
                if (commentDateTypeDate==null) {
                    commentDateTypeDate = Config.parseToDate(getDateComment(), "yyyy-MM-dd HH:mm:ss");
                }
                if (LVATabUtilities.getDataSource().equals("Kajabi")) {
                    return Config.parseToString(commentDateTypeDate, "dd MM");
                } else {
                    return Config.parseToString(commentDateTypeDate, "dd MMM yyyy");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Date pattern for Uscreen comments, used by both the ordering and the display path.
     */
    protected abstract String getFormatDateForUsreen();
}

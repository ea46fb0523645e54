/*
 * Fills a list of chapters. onCreateViewHolder inflates layout_item_chapter into a ChapterHolder,
 * which sets row height, colours, fonts and its click listener once. bind then writes the
 * formatted start time and the title for each chapter. Clicks come back to the holder and reach
 * the listener with the chapter at the holder's position.
 */
package com.brideno.core.details_video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brideno.core.Chapter;
import com.brideno.core.R;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.font.FontHandler;

import java.util.Locale;

/**
 * Chapter list of the classic detail screen: start time (highlight colour) and title per row; a
 * tap reports the chapter and its position.
 */
public class ChaptersArrayAdapter2 extends BaseAdapter<Chapter, BaseHolder<Chapter>> {

    public interface OnItemClickListener {
        void onItemClick(Chapter chapter, int position);
    }

    private final int rowMinHeight;
    private final int highlightColor;
    private final int textColor;
    private final boolean showPosition;
    private final OnItemClickListener listener;

    /**
     * @param screenHeight   rows are at least a fourteenth of it high
     * @param showPosition   also number the chapters ("1. title")
     */
    public ChaptersArrayAdapter2(LayoutInflater inflater, int screenHeight, int highlightColor, int textColor,
                                 boolean showPosition, OnItemClickListener listener) {
        super(inflater);
        // Integer division, e.g. a 1920-pixel screen gives rows at least 137 pixels high.
        this.rowMinHeight = screenHeight / 14;
        this.highlightColor = highlightColor;
        this.textColor = textColor;
        this.showPosition = showPosition;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseHolder<Chapter> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterHolder(inflater.inflate(R.layout.layout_item_chapter, parent, false));
    }

    /** "m:ss", or "h:mm:ss" from an hour on, of a time in milliseconds. */
    static String formatTime(String millis) {
        long ms;
        try {
            // Any parse failure, including a null or non-numeric string, gives an empty time
            // instead of an exception.
            ms = Long.parseLong(millis);
        } catch (Exception e) {
            return "";
        }
        long seconds = ms / 1000;
        // e.g. "3725000" is 3725 seconds: h = 1, m = 2, s = 5, giving "1:02:05"; "65000" gives
        // "1:05".
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    class ChapterHolder extends BaseHolder<Chapter> implements View.OnClickListener {
        private final TextView time;
        private final TextView title;

        ChapterHolder(View view) {
            super(view);
            // Height, colours, fonts and the listener are set once per view here; since holders
            // are reused, bind only changes the text.
            view.setMinimumHeight(rowMinHeight);
            time = view.findViewById(R.id.tvTime);
            title = view.findViewById(R.id.tvTitle);
            time.setTextColor(highlightColor);
            title.setTextColor(textColor);
            FontHandler.setupFontForRest(time);
            FontHandler.setupFont(title, 5);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(Chapter chapter, int position) {
            super.bind(chapter, position);
            time.setText(formatTime(chapter.getVideoEntryTime()));
            // A null title shows as empty, so with numbering the first row reads "1. ".
            String text = chapter.getTitle() == null ? "" : chapter.getTitle();
            // Positions are zero-based, so the first row is numbered 1.
            title.setText(showPosition ? (position + 1) + ". " + text : text);
        }

        @Override
        public void onClick(View v) {
            int position = getBindPosition();
            // Drops clicks when there is no listener or the position lies outside the current
            // list, such as -1 or an index past a shortened list.
            if (listener != null && position >= 0 && position < getItemCount()) {
                listener.onItemClick(getItem(position), position);
            }
        }
    }
}

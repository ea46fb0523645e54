package com.brideno.core.details_video.views;

import com.brideno.core.Utilities;

/**
 * The tabs of a video detail screen, in priority order. The comments tab shows its count once
 * setText gives one (a negative count shows the label alone).
 */
public enum LVATabLayoutDetailVideoState {
    CHAPTER(0),
    ABOUT(1),
    RESOURCE(2),
    COMMENT(3),
    UP_NEXT(4);

    private final int priority;
    private int count = -1;

    LVATabLayoutDetailVideoState(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public LVATabLayoutDetailVideoState setText(int count) {
        this.count = count;
        return this;
    }

    public String getText() {
        switch (this) {
            case CHAPTER:
                return Utilities.getVideoDetailsScreenChaptersLabel();
            case ABOUT:
                return Utilities.getVideoDetailsScreenAboutLabel();
            case RESOURCE:
                return Utilities.getVideoDetailsScreenResourcesLabel();
            case COMMENT:
                String label = Utilities.getVideoDetailsScreenCommentsLabel();
                return count >= 0 ? String.format("%s (%s)", label, count) : label;
            default:
                return Utilities.getVideoDetailsScreenUpNextLabel();
        }
    }
}

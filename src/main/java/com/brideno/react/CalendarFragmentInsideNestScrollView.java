package com.brideno.react;

import android.os.Bundle;

/**
 * The calendar as a sub-nav page: the same "CalendarView" component and props as CalendarFragment.
 */
public class CalendarFragmentInsideNestScrollView extends CalendarFragment {

    public static CalendarFragmentInsideNestScrollView newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        CalendarFragmentInsideNestScrollView fragment = new CalendarFragmentInsideNestScrollView();
        fragment.setArguments(args);
        return fragment;
    }
}

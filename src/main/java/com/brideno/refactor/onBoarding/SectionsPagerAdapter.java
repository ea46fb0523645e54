/*
 * Holds the onboarding pages in the order they were added and gives them to a pager by position;
 * only the page on screen is resumed.
 */
package com.brideno.refactor.onBoarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding pages, in the order they were added.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private final List<PlaceholderFragment> pages = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * The pager is not notified here, so pages added after the adapter is attached are not
     * announced to it.
     */
    public void add(PlaceholderFragment page) {
        pages.add(page);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}

/*
 * Keeps the collection detail pages and their tab titles in two parallel lists and gives a pager
 * the fragment, count and title for each position; only the page on screen reaches the resumed
 * state.
 */
package com.brideno.refactor.tab.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the collection detail screen (items, about, resources, comments) with their titles,
 * in the order they are added.
 */
public class CollectionDetailPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CollectionDetailPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Both lists grow together, so one position indexes the same page in each;
     * notifyDataSetChanged lets an attached pager pick up the new page.
     */
    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

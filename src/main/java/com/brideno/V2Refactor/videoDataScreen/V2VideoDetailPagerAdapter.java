/*
 * Pager adapter for the video detail tabs, holding at most one fragment each for comments, about
 * and up-next, with a tab state for each page. Each add call appends a state to titles and stores
 * the fragment in the matching field. The order of add calls sets the page order and the page
 * count. getItem maps a position to its state, then to the stored fragment, and getPageTitle takes
 * the text from the same state.
 */
package com.brideno.V2Refactor.videoDataScreen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brideno.browse.AboutDetailDataFragment;
import com.brideno.core.details_video.CommentDetailFragment;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;

import java.util.ArrayList;
import java.util.List;

public class V2VideoDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page order and count come only from this list. It is returned directly by getTitles, so
     * callers see later additions.
     */
    private List<LVATabLayoutDetailVideoState> titles = new ArrayList<>();

    private UpNextVideosTab upNextVideosTab;
    private CommentDetailFragment commentDetailTab;
    private AboutDetailDataFragment aboutDetailDataTab;


    public V2VideoDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(CommentDetailFragment fragment, LVATabLayoutDetailVideoState title) {
        titles.add(title);
        commentDetailTab = fragment;
    }

    public void add(AboutDetailDataFragment fragment, LVATabLayoutDetailVideoState title) {
        titles.add(title);
        aboutDetailDataTab = fragment;
    }

    public void add(UpNextVideosTab fragment, LVATabLayoutDetailVideoState title) {
        titles.add(title);
        upNextVideosTab = fragment;
    }


    @Override
    public Fragment getItem(int position) {
        LVATabLayoutDetailVideoState tabState = titles.get(position);
        // Pages are picked by state rather than by position, so any order of add calls works. A
        // state other than these three gives null.
        switch (tabState) {
            case ABOUT:
                return aboutDetailDataTab;
            case COMMENT:
                return commentDetailTab;
            case UP_NEXT:
                return upNextVideosTab;
        }
        return null;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    public List<LVATabLayoutDetailVideoState> getTitles() {
        return titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getText();
    }


    /**
     * Lets the presenter reach the comments page to push updates into it; this is null when no
     * comments tab was added.
     */
    public CommentDetailFragment getCommentDetailTab() {
        return commentDetailTab;
    }
}

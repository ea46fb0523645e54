/*
 * Lists the videos whose ids arrive in the "videos" argument, under a header with a back arrow and
 * a results count. Each id is resolved in LVATabUtilities.vidAppVideos, unknown ids are dropped,
 * and the rest become TabItems sorted by video title. The sorted items go to a
 * FilterResultsAdapter built around a synthetic "Filter" tab with the "Videos (Small Thumbnails)"
 * template. Header and text colors follow dark mode and the app's nav bar and highlight
 * properties.
 */
package com.brideno.refactor.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.json.R;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.FilterResultsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowListVideosFilterFragment extends BaseFragment {

    /**
     * Video ids read from the arguments; null if the bundle lacks the key.
     */
    private List<String> videos;

    public static ShowListVideosFilterFragment newInstance(ArrayList<String> videos) {
        Bundle bundle = new Bundle();
        // A null list becomes an empty one, so the argument is always present.
        if (videos == null)
            videos = new ArrayList<>(0);
        bundle.putStringArrayList("videos", videos);
        ShowListVideosFilterFragment fragment = new ShowListVideosFilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {

        // Reading the ids here means every view recreation reloads them from the arguments.
        if (getArguments() != null) {
            videos = getArguments().getStringArrayList("videos");
        }else{
            videos = new ArrayList<>(0);
        }
        return setUpView(inflater, root);
    }

    private View setUpView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        View view = inflater.inflate(getLayout(), root, false);
        LinearLayout llContentFilter = view.findViewById(R.id.content);
        llContentFilter.setBackgroundColor(getBackgroundColorHeaderBrowse());

        RecyclerView mFeed = view.findViewById(com.lesweat.R.id.list_videos);

        mFeed.setLayoutManager(new LinearLayoutManager(getContext()));

        ImageView button = view.findViewById(com.lesweat.R.id.browse_back);
        button.setBackgroundColor(getBackgroundColorHeaderBrowse());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The back arrow defers to the activity's back handling, and only while the
                // fragment is attached.
                if (getActivity() != null)
                    getActivity().onBackPressed();

            }
        });

        Resources resources = view.getResources();
        button.setImageDrawable(resources.getDrawable(com.lesweat.R.drawable.ic_expand_more));

        button.setColorFilter(GetPropertiesApp.getTextNormal());

        TextView textView = view.findViewById(com.lesweat.R.id.filter_nav_bar_tv);

        // The header shows the number of ids followed by the localized results-found text.
        if (videos != null)
            textView.setText(videos.size() + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(com.lesweat.R.string.results_found)));
        // Any nav bar color other than exactly "FFFFFF" (case-sensitive) gets the standard text
        // color; a missing or white nav bar uses the highlight color, which is stored without the
        // leading #.
        if (LVATabUtilities.getAppProperty("NavBarBackgroundHEX") != null
                && !LVATabUtilities.getAppProperty("NavBarBackgroundHEX").equals("FFFFFF")) {
            textView.setTextColor(resources.getColor(com.lesweat.R.color.text));
        } else {
            textView.setTextColor(Color.parseColor("#"
                    + LVATabUtilities.appProperties.get("HighlightHEX")));
        }

        textView.setTypeface(LVATabUtilities.getCustomFont1());

        // A synthetic tab, not stored in vidAppTabs, tells the adapter which template to render.
        Tab tab = new Tab();
        tab.setName("Filter");
        tab.setIsMainTab("1");
        tab.setTemplateName("Videos (Small Thumbnails)");
        FilterResultsAdapter jsonAdapter = new FilterResultsAdapter(inflater, tab, 3);
        List<TabItem> dataSource = new ArrayList<TabItem>(videos.size());
        for (String vid : videos) {

            // Ids not found in vidAppVideos are skipped; each kept item points back to its video
            // through its child id and carries tab id -1.
            Video v = LVATabUtilities.vidAppVideos.get(vid);
            if (v != null) {
                TabItem newItem = new TabItem();
                newItem.setDataSource(v.getDataSource());
                newItem.setType("video");
                newItem.setTabId("-1");
                newItem.setChildId(vid);
                dataSource.add(newItem);
            }

        }
        // Sorts by title with String.compareTo, which is case-sensitive, so "Yoga" comes before
        // "abs"; an item whose video is no longer in the map moves toward the end.
        Collections.sort(dataSource, new Comparator<TabItem>() {
            @Override
            public int compare(TabItem vd1, TabItem vd2) {
                Video vt1 = LVATabUtilities.vidAppVideos.get(vd1.getChildId());
                Video vt2 = LVATabUtilities.vidAppVideos.get(vd2.getChildId());
                if (vt1 == null) {
                    return 1;
                }
                if (vt2 == null) {
                    return -1;
                }
                return vt1.getTitle().compareTo(vt2.getTitle());
            }

        });
        jsonAdapter.setDataSource(dataSource);

        mFeed.setBackgroundColor(GetPropertiesApp.getLindSeparate());

        mFeed.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 1));
        mFeed.setAdapter(jsonAdapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private int getBackgroundColorHeaderBrowse() {
        // -1 is the ARGB int for opaque white, used unless dark mode is on.
        int color = -1;

        if (GetPropertiesApp.isDark) {
            color = Color.parseColor("#141414");
        }

        return color;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * BaseFragment's onCreateView is overridden here, but setUpView inflates this same layout.
     */
    @Override
    protected int getLayout() {
        return com.lesweat.R.layout.fragment_show_list_videos_filter;
    }
}

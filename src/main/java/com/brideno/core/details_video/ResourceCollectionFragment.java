/*
 * Shows one tab's resources as a vertical list and routes taps on them to the matching viewer or
 * to the purchase flow. Once the view exists, the tab is looked up by id in
 * LVATabUtilities.vidAppTabs, and a CollectionResourceAdapter is filled with that tab's resource
 * list. The adapter reports taps to the listener field. Most of its handlers look the tab up again
 * and index its resource list by the tapped position, so positions only line up while that list is
 * unchanged.
 */
package com.brideno.core.details_video;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.CollectionResourceAdapter;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.List;

public class ResourceCollectionFragment extends LVAFragment {

    /**
     * Assigned only in setupRecycler; it stays null when the tab lookup fails.
     */
    private CollectionResourceAdapter resourceAdapter;

    /**
     * Puts the tab id in the arguments bundle under the key "TabId".
     */
    public static ResourceCollectionFragment newInstance(String tabId) {
        final Bundle args = new Bundle();
        args.putString("TabId", tabId);
        final ResourceCollectionFragment fragment = new ResourceCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment framework attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_resource_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler(view);
    }

    /**
     * If no tab matches the id, this returns before giving the RecyclerView a layout manager or
     * adapter, so the list stays empty.
     */
    private void setupRecycler(View view) {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null)
            return;

        RecyclerView recyclerView;
        recyclerView = view.findViewById(R.id.list_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The dp constant is converted to pixels, and the same value is passed for three of the
        // divider's sizes.
        int padding = LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                0, padding, padding, padding, 1));

        // The listener field is already set here, because field initializers run at construction,
        // before onViewCreated.
        resourceAdapter = new CollectionResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(), GetPropertiesApp.getColorText(), listener, tab);
        List<Resource> resources = tab.getResources();
        resourceAdapter.setDataSource(resources);

        recyclerView.setAdapter(resourceAdapter);
    }

    /**
     * Every handler except the video one works from a position. Each looks the tab up again and
     * does nothing if the tab is gone.
     */
    BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {
        @Override
        public void onPurchaseVideo() {
            purchaseButtonClicked();
        }

        @Override
        public void onClickPDFListener(int position) {
            final Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;

            // The position indexes the same list that was handed to the adapter in setupRecycler.
            PDFViewerFragment.open(tab.getResources().get(position));
        }

        @Override
        public void onClickPhotoListener(int position) {
            final Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            PhotoViewer.open(LVATabUtilities.mainActivity, tab, tab.getResources().get(position));
        }

        @Override
        public void onClickEPubListener(int position) {
            final Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;

            EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), tab.getTabId(), LVATabUtilities.getUrlPDF(tab.getResources().get(position).getUrl()));
        }

        @Override
        public void onClickDOCListener(int position) {
            final Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;

            FullScreenNavigator.open(DocxViewer.newInstance(tab.getResources().get(position).getFullUrl(), tab.getTabId()));
        }

        // Receives the Resource directly, so no tab lookup or position index is needed.
        @Override
        public void onClickVideoListener(Resource resource) {
            VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
        }
    };

    /**
     * Called from the adapter's purchase callback.
     */
    public void purchaseButtonClicked() {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        // When the purchase screen is already loaded, a back press is sent to the main activity
        // rather than opening a second purchase screen.
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null)
                return;
            // The purchase item is built from the tab's type and id.
            Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(), tab.getTabId()));
        }
    }
}

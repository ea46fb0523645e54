/*
 * A bottom-sheet base class offering up to four actions on one video or collection: favourite,
 * watchlist, download and schedule. Factory methods put the item id in the arguments and choose a
 * subclass by the custom playlists setting. onCreateView reads the id, and onViewCreated binds the
 * rows, then resolves the id first as a video and otherwise as a tab, showing only the rows that
 * apply. Clicks go through onClick, which checks login for favourite, watchlist and schedule,
 * changes the download state, and then dismisses the sheet. Subclasses supply the favourite and
 * watchlist behaviour and labels through abstract hooks, using the shared text helpers below.
 */
package com.brideno.refactor.customView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lesweat.R;
import com.brideno.core.IItem;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.Locale;

public abstract class BaseActionMoreBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Argument key that carries the video or tab id from the factory methods to onCreateView.
     */
    private static final String TAB_ITEM_ID = "tab_item_id";

    /**
     * Bound in initUIBottomSheet to the rows txt_row_first through txt_row_fourth, and matched by
     * id in onClick.
     */
    protected TextView favorites, watchlist, download, schedule;
    /**
     * Read from the arguments in onCreateView; it is empty when no arguments were set.
     */
    protected String id;
    /**
     * After initUI at most one of video and tab is set: the video is looked up first, and the tab
     * only when no video matches the id.
     */
    protected Video video;
    protected Tab tab;

    /**
     * Prefers the video, so it returns the tab only when the id did not resolve to a video.
     */
    public IItem getItem(){
        return video != null ? video : tab;
    }

    /**
     * Returns the new-library variant when custom playlists are shown, and the classic one
     * otherwise. Both receive the id under the same argument key.
     */
    public static BaseActionMoreBottomSheet instanceFavoriteBottomSheet(String idTab) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ITEM_ID, idTab);
        BaseActionMoreBottomSheet favoriteBottomSheet;
        if (GetPropertiesApp.isShowMyLibraryCustomPlaylists()){
            favoriteBottomSheet = new NewLibraryFavoriteBottomSheet();
        }else{
            favoriteBottomSheet = new FavoriteBottomSheet();
        }
        favoriteBottomSheet.setArguments(bundle);
        return favoriteBottomSheet;
    }

    /**
     * Unlike the other factories, this one always creates WatchListBottomSheet, whatever the
     * playlist setting.
     */
    public static BaseActionMoreBottomSheet instanceWatchlistSheet(String idTab) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ITEM_ID, idTab);
        BaseActionMoreBottomSheet bottomSheetDialogFragment = new WatchListBottomSheet();
        bottomSheetDialogFragment.setArguments(bundle);
        return bottomSheetDialogFragment;
    }

    public static BaseActionMoreBottomSheet instanceUpNextSheet(String idTab) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ITEM_ID, idTab);
        BaseActionMoreBottomSheet upNextBottomSheet;
        if (GetPropertiesApp.isShowMyLibraryCustomPlaylists()){
            upNextBottomSheet = new NewLibraryUpNextBottomSheet();
        }else{
            upNextBottomSheet = new UpNextBottomSheet();
        }
        upNextBottomSheet.setArguments(bundle);
        return upNextBottomSheet;
    }

    public static BaseActionMoreBottomSheet instanceCollectionSheet(String idTab) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ITEM_ID, idTab);
        BaseActionMoreBottomSheet collectionBottomSheet;
        if (GetPropertiesApp.isShowMyLibraryCustomPlaylists()){
            collectionBottomSheet = new NewLibraryCollectionBottomSheet();
        }else{
            collectionBottomSheet = new CollectionBottomSheet();
        }
        collectionBottomSheet.setArguments(bundle);
        return collectionBottomSheet;
    }

    /**
     * The id must be read here because onViewCreated, which runs later, resolves it in initUI.
     * With no arguments, initUI looks up the empty id as is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            id = getArguments().getString(TAB_ITEM_ID);
        } else {
            id = "";
        }

        return inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
    }


    /**
     * Routes a row click, then dismisses the sheet. Favourite, watchlist and schedule run only
     * after canAction passes the login check. Download needs no login, only a purchased item.
     */
    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.txt_row_first:
               if (canAction()) {
                   clickFavourite();
               }
               break;
           case R.id.txt_row_second:
               if (canAction()) {
                   clickWatchlist();
               }
               break;
           case R.id.txt_row_third:
               // An unpurchased video or collection opens the purchase screen and returns early,
               // so the shared dismiss at the end is skipped and dismiss is called only once.
               if (video != null) {
                   if (video.isPurchased()) {
                       DownloadStatus downloadStatus = VideoDownloader.getInstance().isDownload(video);
                       switch (downloadStatus) {
                           case DOWNLOADED:
                               // The negative button carries the OK label and performs the
                               // deletion. The positive button carries the Cancel label and only
                               // closes the dialog.
                               new AlertDialog.Builder(LVATabUtilities.mainActivity, 5)
                                       .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.would_like_to_delete_this_file)))
                                       .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {

                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               // Deletes the file first and then drops the video's
                                               // record from the download preferences, so the row
                                               // shows the never-downloaded state next time.
                                               VideoDownloader.getInstance().deleteDownloadFile(video);
                                               DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
                                           }
                                       })
                                       .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cancel)), null).show();
                               break;
                           case PENDING:
                               // A stored status of "waiting" is removed from the preferences
                               // instead of starting a download. This matches the cancel label
                               // that setupDownloadForVideo shows for that status. Any other
                               // pending state starts a download.
                               String status = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                               if (status != null && status.equals("waiting")) {
                                   DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
                               } else {
                                   VideoHelper.download(video, null);
                               }
                               break;
                           case DOWNLOADING:
                               VideoDownloader.getInstance().cancelDownloadVideo(video);
                               break;
                       }
                   } else {
                       Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
                       dismiss();
                       return;
                   }
               } else if (tab != null) {
                   if (tab.isPurchased()) {
                       // For a collection, DOWNLOADED asks for confirmation and deletes,
                       // DOWNLOADING cancels, and PENDING asks for confirmation and starts.
                       DownloadStatus downloadStatus = CollectionDownloader.getInstance().getDownloadStatus(tab);
                       switch (downloadStatus){
                           case DOWNLOADED:
                               CollectionDownloadHelper.confirmAndDeleteDownloaded(tab);
                               break;
                           case DOWNLOADING:
                               CollectionDownloader.getInstance().cancelDownload(tab);
                               break;
                           case PENDING:
                               CollectionDownloadHelper.confirmAndStartDownload(tab);
                               break;
                       }
                   } else {
                       Utilities.showPurchaseScreen(new ItemToPurchase("collection", tab.getTabId()));
                       dismiss();
                       return;
                   }
               }
               break;
           // Opens the calendar schedule for whichever of video or tab was resolved, after the
           // login check.
           case R.id.txt_row_fourth:
               if (canAction()) {
                   if (video != null) {
                       openSchedule(video);
                   } else if(tab != null){
                       openSchedule(tab);
                   }
               }
               break;
       }
       // Reached on every path except the two purchase redirects, including when canAction refused
       // and showed a prompt.
       dismiss();
    }

    protected abstract int getLayout();

    /**
     * Called from onClick only after canAction returns true.
     */
    protected abstract void clickFavourite();

    protected abstract void clickWatchlist();

    /**
     * Called from setupFavouriteItem only when the favourite row is shown, so implementations can
     * assume the row is visible.
     */
    protected abstract void updateFavouriteText();

    /**
     * Called from initUI only when the watchlist row is shown.
     */
    protected abstract void updateWatchlistText();

    /**
     * Returns true with no side effects for a logged-in user. Otherwise it shows, for each of
     * video and tab that is set, the premium confirmation for lock-screen items or the purchase
     * option for all others, and returns false.
     */
    private boolean canAction() {
        boolean canAction = true;
        if(!CheckoutApp.loggedIn()){
            if (video != null) {
                if(video.isLockScreen()){
                    ShowDialogMessage.showConfirmPremium();
                }else{
                    LVATabUtilities.showPurchaseOption(video);
                }
            }
            if(tab != null){
                if(tab.isLockScreen()){
                    ShowDialogMessage.showConfirmPremium();
                }else{
                    LVATabUtilities.showPurchaseOption(tab);
                }
            }
            canAction = false;
        }
        return canAction;
    }

    /**
     * Both overloads open the calendar full screen under the same fragment tag, differing only in
     * the item type passed to newInstance.
     */
    private static void openSchedule(Video videoId){
        FullScreenNavigator.open(CalendarScheduleFragment.newInstance(videoId), "CalendarScheduleFragment");
    }

    private static void openSchedule(Tab collectionId) {
        FullScreenNavigator.open(CalendarScheduleFragment.newInstance(collectionId), "CalendarScheduleFragment");
    }

    /**
     * Views must be bound before initUI, because initUI sets their visibility, listeners and
     * labels.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUIBottomSheet(view);
        initUI();
    }

    /**
     * Every row gets the themed underline background and the normal text colour. Download and
     * schedule get default labels here, while the favourite and watchlist labels come from the
     * subclass hooks.
     */
    private void initUIBottomSheet(View view){
        favorites = view.findViewById(R.id.txt_row_first);
        favorites.setBackground(getUnderLineBackground());
        favorites.setTextColor(GetPropertiesApp.getTextNormal());

        watchlist = view.findViewById(R.id.txt_row_second);
        watchlist.setBackground(getUnderLineBackground());
        watchlist.setTextColor(GetPropertiesApp.getTextNormal());

        download = view.findViewById(R.id.txt_row_third);
        // The default label is replaced by setupDownloadForVideo or setupDownloadForCollection
        // whenever the row is shown.
        download.setText(LVATabUtilities.getLocalizedString(download.getResources().getString(R.string.as_never_download)));
        download.setBackground(getUnderLineBackground());
        download.setTextColor(GetPropertiesApp.getTextNormal());

        schedule = view.findViewById(R.id.txt_row_fourth);
        schedule.setBackground(getUnderLineBackground());
        schedule.setTextColor(GetPropertiesApp.getTextNormal());
        schedule.setText(LVATabUtilities.getLocalizedString(schedule.getResources().getString(R.string.as_schedule)));
    }

    private void initUI() {
        video = LVATabUtilities.vidAppVideos.get(id);
        if (video != null) {
            // For a video the schedule row needs both scheduling support and the side-detail
            // schedule flag. Only in this branch is the row font applied.
            if (GetPropertiesApp.supportsSchedulingAndTracking() && ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen()) {
                schedule.setVisibility(View.VISIBLE);
                FontHandler.setupFontForRest(schedule);
                schedule.setOnClickListener(this);
            } else {
                schedule.setVisibility(View.GONE);
            }
            setupDownloadForVideo();
        } else {
            tab = LVATabUtilities.vidAppTabs.get(id);
            // For a collection the schedule row needs a resolved tab with a template id whose
            // details use the description dropdown adapter.
            if (tab != null && tab.getTemplateId() != null && tab.isDetailsDescriptionDropdownAdapter()) {
                schedule.setVisibility(View.VISIBLE);
                schedule.setOnClickListener(this);
            } else {
                schedule.setVisibility(View.GONE);
            }
            setupDownloadForCollection();
        }
        // The favourite row is set up first, then the watchlist row. Each is shown only when the
        // tab allows it or the video passes its feature check.
        setupFavouriteItem();
        if ((tab != null && (tab.canWatchlist())) || (video != null && ConditionUsingFeature.displayWatchListOnVideoDetail(video))) {
            watchlist.setVisibility(View.VISIBLE);
            FontHandler.setupFontForRest(watchlist);
            watchlist.setOnClickListener(this);
            updateWatchlistText();
        } else {
            watchlist.setVisibility(View.GONE);
        }
    }

    /**
     * Protected so that a subclass can override it or run it again.
     */
    protected void setupFavouriteItem() {
        if ((tab != null && tab.canFavorite())
                || (video != null && ConditionUsingFeature.displayFavoriteVideoDetail(video.getVideoId()))) {
            favorites.setVisibility(View.VISIBLE);
            FontHandler.setupFontForRest(favorites);
            favorites.setOnClickListener(this);
            updateFavouriteText();
        } else {
            favorites.setVisibility(View.GONE);
        }
    }

    /**
     * The download row is shown only when sidebar downloads are enabled and the collection holds
     * at least one item. The label follows the recursive download status.
     */
    private void setupDownloadForCollection() {
        int totalVideo = CollectionDownloadHelper.getNumberItemTab(tab);
        if (ConditionUsingFeature.isShowSidebarDownloads() && totalVideo > 0) {
            String label;
            DownloadStatus downloadStatus = CollectionDownloadHelper.isDownloadedCollectionRecursive(tab);
            switch (downloadStatus){
                case PENDING:
                    // With a count of 1 the singular item string is used, and with 3 the plural.
                    // The result is formatted as "%s (%d %s)" under the default locale, giving the
                    // download label, then the count and word in brackets.
                    label = totalVideo <= 1 ? getString(R.string.item) : getString(R.string.items);
                    label = LVATabUtilities.getLocalizedString(label);
                    label = String.format(Locale.getDefault(),"%s (%d %s)", LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_never_download)),totalVideo, label);
                    break;
                case DOWNLOADED:
                    label = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_remove_download));
                    break;
                case DOWNLOADING:
                    label = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_cancel_download));
                    break;
                // Any other status shows an empty label, but the row is still shown and clickable.
                default:
                    label = "";
                    break;
            }
            download.setText(label);
            download.setVisibility(View.VISIBLE);
            FontHandler.setupFontForRest(download);
            download.setOnClickListener(this);
        } else {
            download.setVisibility(View.GONE);
        }
    }


    /**
     * The video download row needs both the sidebar downloads flag and
     * VideoHelper.shouldDisplayDownload. Otherwise it is hidden.
     */
    private void setupDownloadForVideo() {
        if (ConditionUsingFeature.isShowSidebarDownloads()) {
            if (VideoHelper.shouldDisplayDownload(video)) {
                String label;
                DownloadStatus downloadStatus = VideoDownloader.getInstance().isDownload(video);
                switch (downloadStatus){
                    case DOWNLOADED:
                        label = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_remove_download));
                        break;
                    case DOWNLOADING:
                        label = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_cancel_download));
                        break;
                    case PENDING:
                        String status = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                        // A pending video whose stored status is "waiting" shows the cancel label,
                        // because onClick clears that entry instead of downloading.
                        if (status != null && status.equals("waiting")) {
                            label = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_cancel_download));
                        } else {
                            label = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_never_download));
                        }
                        break;
                    default:
                        label = "";
                        break;
                }
                download.setText(label);
                download.setVisibility(View.VISIBLE);
                FontHandler.setupFontForRest(download);
                download.setOnClickListener(this);
            } else {
                download.setVisibility(View.GONE);
            }
        } else {
            download.setVisibility(View.GONE);
        }
    }

    /**
     * The dark theme flag chooses between the two underline drawables.
     */
    private Drawable getUnderLineBackground(){
        if (GetPropertiesApp.isDark) {
            return getResources().getDrawable(R.drawable.bg_textview_bottomsheet_for_dark);
        } else {
            return getResources().getDrawable(R.drawable.bg_textview_bottomsheet);
        }
    }

    /**
     * When the localized strings table has entries, the single "add to my list" string is used.
     * Otherwise the text is built as "%s %s" from the localized "add to" string and the configured
     * watchlist label.
     */
    protected void updateTextAddToWatchlist() {
        String textMyList;

        if (LVATabUtilities.localizedStrings != null && LVATabUtilities.localizedStrings.size() != 0) {
            textMyList = LVATabUtilities.getLocalizedString(getString(R.string.as_add_to_my_list));
        } else {
            textMyList = String.format("%s %s", LVATabUtilities.getLocalizedString(this.getString(R.string.as_add_to)), GetPropertiesApp.getWatchlistLabel());
        }
        watchlist.setText(textMyList);
    }

    /**
     * Same choice as the add variant, built from the "remove from" string and the watchlist label.
     */
    protected void updateTextRemoveFromWatchList() {
        String textMyList;
        if (LVATabUtilities.localizedStrings != null && LVATabUtilities.localizedStrings.size() != 0) {
            textMyList = LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from_my_list));
        } else {
            textMyList = String.format("%s %s", LVATabUtilities.getLocalizedString(this.getString(R.string.as_remove_from)), GetPropertiesApp.getWatchlistLabel());
        }
        watchlist.setText(textMyList);
    }

    /**
     * Same choice for favourites, built from the "add to" string and the configured favourites
     * label when no localized strings are loaded.
     */
    protected void updateTextAddToFavorite() {
        String textFavorite;

        if (LVATabUtilities.localizedStrings != null && LVATabUtilities.localizedStrings.size() != 0) {
            textFavorite = LVATabUtilities.getLocalizedString(getString(R.string.as_add_to_favorites));
        } else {
            textFavorite = String.format("%s %s", LVATabUtilities.getLocalizedString(this.getString(R.string.as_add_to)), GetPropertiesApp.getFavoritesLabel());
        }
        favorites.setText(textFavorite);
    }

    /**
     * Same choice for removing from favourites, built from the "remove from" string and the
     * favourites label.
     */
    protected void updateTextRemoveFromFavorite() {
        String textFavorite;

        if (LVATabUtilities.localizedStrings != null && LVATabUtilities.localizedStrings.size() != 0) {
            textFavorite = LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from_favorites));
        } else {
            textFavorite = String.format("%s %s", LVATabUtilities.getLocalizedString(this.getString(R.string.as_remove_from)), GetPropertiesApp.getFavoritesLabel());
        }
        favorites.setText(textFavorite);
    }
}

/*
 * A download control for one video, built on the mp3 download layout. It wraps the video in an
 * audio record, starts, cancels or deletes the download on clicks, and moves between pending,
 * downloading and completed states as the video downloader reports back. setSourceData must be
 * called first: onClick, the failure handlers and getCallbackId all look the video up in the
 * shared video map by the source id it sets. Download clicks on an unpurchased video open the
 * purchase flow instead, and when detached the view removes its id from the PDF downloader's
 * callbacks.
 */
package com.brideno.core.details_video.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brideno.audio.Audio;
import com.brideno.audio.DownloadMp3Layout;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.DetectingAddedOrNotAFeatureImageView;
import com.brideno.refactor.font.FontHandler;

public class DownloadProgressBar extends DownloadMp3Layout implements View.OnClickListener, DownloadCallback {

    /**
     * Notified after the user confirms deleting a downloaded video.
     */
    public interface DeleteVideo{
        void deletedVideo(Video video);
    }

    /**
     * Download label; null when the inflated layout lacks it, so every use checks for null first.
     */
    protected DetectingAddedOrNotAFeatureImageView textView;
    protected DeleteVideo deleteVideo;

    public DownloadProgressBar(Context context) {
        super(context);
        init();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The video id serves as the audio's id and parent id. The thumbnail is the "medium" image, or
     * "" when the id is not in the shared video map.
     */
    public void setSourceData(String videoId, String title, String urlPlay) {
        Audio audio = new Audio();
        audio.setId(videoId);
        audio.setTitle(title);
        audio.setUrlPlay(urlPlay);
        audio.setParentId(videoId);
        audio.setType(DataDownloadType.VIDEO);
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        audio.setUrlImage(video!=null?video.getThumbnailURI("medium"):"");
        setSourceData(audio);
        // Registers this view with the video downloader so progress, completion and failure reach
        // it.
        VideoDownloader.getInstance().setDownloadCallback(this);
    }

    private void init() {
        setFilterColor();
    }

    /**
     * Runs from every constructor through init; subclasses may override it to tint the add and
     * remove icons differently.
     */
    protected void setFilterColor() {
        CustomizedAppProperty.setIconAddDownload(btnDownloadMp3);
        CustomizedAppProperty.setIconRemoveDownload(btnDeleteMp3);
    }

    @Override
    protected void initView(View view) {
        // Calls super first so the inflated layout exists before the label is looked up.
        super.initView(view);
        textView = (DetectingAddedOrNotAFeatureImageView) view.findViewById(R.id.tx_download);
        setupTextView();
    }

    protected void setupTextView() {
        if (textView != null) {
            FontHandler.setupFontForRest(textView);
            // Label uses the rest font at size 12 in the app's primary item colour.
            textView.setTextSize(12);
            textView.setTextColor(GetPropertiesApp.getPrimaryItemHEX());
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch acts on the video found by this view's source id.
        final Video video = LVATabUtilities.vidAppVideos.get(getSourceId());
        switch (view.getId()) {
            case R.id.custom_download_progress:
                // The view returns to pending before the downloader is asked to cancel.
                updatePending();
                VideoDownloader.getInstance().cancelDownloadVideo(video);
                break;

            case R.id.img_delete_icon:
                // In this dialog the negative button carries the OK label and performs the delete,
                // while the positive button carries Cancel and only dismisses.
                new AlertDialog.Builder(LVATabUtilities.mainActivity, 5)
                        .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.would_like_to_delete_this_file)))
                        .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion order: local video record, downloaded file, listener
                                // notification, view reset to pending, then the stored download
                                // status for the id.
                                VideoHelper.delete(video);
                                VideoDownloader.getInstance().deleteDownloadFile(video);
                                if (deleteVideo!=null){
                                    deleteVideo.deletedVideo(video);
                                }
                                updatePending();
                                DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
                            }
                        }).setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cancel)), null).show();
                break;

            case R.id.img_download_icon:
                // A purchased video switches at once to downloading at 0%, and falls back to
                // pending if VideoHelper.download returns false.
                if (video.isPurchased()){
                    updateDownloading();
                    updatePercentProgressBar(0);
                    if (!VideoHelper.download(video, this)) {
                        updatePending();
                    }
                }else {
                    purchaseButtonClicked(video);
                }
                break;
        }
    }

    /**
     * If a purchase screen is already open, a back press closes it rather than opening another.
     * Otherwise a "no products" dialog appears when the data source is not one named source and
     * the product id is empty, or is a literal pair of quote characters while the DataSource entry
     * is not a second named source. In every other case the purchase screen opens for the video
     * id.
     */
    public void purchaseButtonClicked(Video video) {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        Log.d("BRIDENO", "Product ID " + video.getProductId());
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()){
            LVATabUtilities.mainActivity.onBackPressed();
        } else {
            if (!LVATabUtilities.getDataSource().equals("Pivotshare") && (TextUtils.isEmpty(video.getProductId()) ||
                    (video.getProductId().equals("\"\"") &&
                            !LVATabUtilities.appBasicInfo.get("DataSource").equals("Kajabi")))) {
                new androidx.appcompat.app.AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle)
                        .setMessage("Sorry, there are no products for this video")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            // Only dismisses the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            } else {
                Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
            }
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        updatePercentProgressBar(progress);
        updateDownloading();
    }

    @Override
    public void onCompleted() {
        Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_complete)), Toast.LENGTH_SHORT).show();
        updateCompleted();
    }

    @Override
    public void onFailed(String error) {
        if (error.contains("space"))
            errorNoSpaceLeft();
        else if (error.contains("internet"))
            errorNoInternet();
        else
            onFailed();
    }

    public void onFailed() {
        ShowDialogMessage.showDialog(LVATabUtilities.context.getString(R.string.dv_title_download_video_error), LVATabUtilities.context.getString(R.string.dv_message_download_video_error));
        handleFailDownloading();
    }

    /**
     * Resets the view to pending and deletes the partial file for this video; the delete is
     * skipped if the id is not in the shared map.
     */
    private void handleFailDownloading(){
        updatePending();
        Video video = LVATabUtilities.vidAppVideos.get(getSourceId());
        if (video!=null){
            VideoDownloader.getInstance().deleteDownloadFile(video);
        }
    }

    public void errorNoSpaceLeft(){
        handleFailDownloading();
        ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.download_error), LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device), null);
    }

    public void errorNoInternet(){
        // With no stored status for this id, the view is reset and the file deleted. Otherwise
        // only the file is deleted and the view state is kept. The dialog is shown in both cases.
        if (TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusVideo(getSourceId()))) {
            handleFailDownloading();
        }else {
            Video video = LVATabUtilities.vidAppVideos.get(getSourceId());
            if (video != null) {
                VideoDownloader.getInstance().deleteDownloadFile(video);
            }
        }

        ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.download_error), LVATabUtilities.mainActivity.getString(R.string.no_internet_connection), null);
    }


    @Override
    public String getCallbackId() {
        return getSourceId();
    }

    @Override
    public void updateCompleted() {
        // The base layout updates its own state first, then the label switches to the
        // remove-download text.
        super.updateCompleted();

        if (textView != null) {
            CustomizedAppProperty.setLabelRemoveDownload(textView);
        }
    }

    @Override
    public void updatePending() {
        // The base layout updates first, then the label switches to the add-download text.
        super.updatePending();

        if (textView != null) {
            CustomizedAppProperty.setLabelAddDownload(textView);
        }
    }

    @Override
    protected View getLayoutView() {
        // Inflates the layout with this view as its parent.
        return inflate(getContext(), R.layout.layout_download_mp4, this);
    }

    public ImageView getBtnDownload(){
        return btnDownloadMp3;
    }

    public void setDeleteVideo(DeleteVideo deleteVideo) {
        this.deleteVideo = deleteVideo;
    }

    public void hideText(){
        if (textView!=null){
            textView.setVisibility(GONE);
        }
    }

    public void showText(){
        if (textView!=null){
            textView.setVisibility(VISIBLE);
        }
    }

    /**
     * Tints the download button only when the label reports it is not in the added state, using
     * the default colour filter derived from the delete button.
     */
    public void updateFilterColorIcon(){
        if (textView!=null) {
            if (!textView.isAdd()){
                btnDownloadMp3.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(btnDeleteMp3));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes this view's callback id from the PDF downloader before the base detach runs.
        PDFDownloader.getInstance().removeCallback(getCallbackId());
        super.onDetachedFromWindow();
    }
}

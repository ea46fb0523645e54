/*
 * Row widget for downloading, cancelling or deleting one audio file. It holds a download icon, a
 * delete icon and a progress bar, and updatePending, updateDownloading and updateCompleted each
 * show exactly one of them. onClick moves between those states by asking the shared Mp3Downloader
 * to start, cancel or delete the file. Every downloader call passes the IParamDownload given to
 * setSourceData, so that must be set before any tap.
 */
package com.brideno.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.mp3.Mp3Downloader;

public class DownloadMp3Layout extends RelativeLayout implements View.OnClickListener {

    /**
     * The item every button acts on; it stays null until setSourceData is called, and until then
     * getSourceId reports an empty id.
     */
    private IParamDownload resource;
    protected ImageView btnDownloadMp3;

    protected ImageView btnDeleteMp3;

    private DownloadMp3ProgressBar downloadMp3ProgressBar;

    /**
     * Set during field initialisation, which runs after super() and before init(), so the delete
     * tint is ready when init applies it.
     */
    private final int intColor = GetPropertiesApp.getHighlightHEX();

    public IParamDownload getResource() {
        return resource;
    }

    public DownloadMp3Layout(Context context) {
        super(context);
        init();
    }

    public DownloadMp3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadMp3Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Only toggles clickability; the listener set in init stays attached, so enabling the button
     * again needs no new listener.
     */
    public void setDisableDownload(boolean isDisableDownload) {
        if (btnDownloadMp3 != null) {
            if (isDisableDownload) {
                btnDownloadMp3.setClickable(false);
            } else {
                btnDownloadMp3.setClickable(true);
            }
        }
    }

    public void setSourceData(IParamDownload resource) {
        this.resource = resource;
    }

    /**
     * Called from every constructor, so overrides of getLayoutView, initView and the tint getters
     * run inside the super constructor, before a subclass's own fields are assigned.
     */
    private void init() {
         View layoutView = getLayoutView();
        btnDownloadMp3 = layoutView.findViewById(R.id.img_download_icon);
        btnDeleteMp3 = layoutView.findViewById(R.id.img_delete_icon);
        downloadMp3ProgressBar = layoutView.findViewById(R.id.custom_download_progress);
        btnDownloadMp3.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_download));

        btnDownloadMp3.setColorFilter(getTintColorDownloadButton());

        CustomizedAppProperty.setIconRemoveDownload(btnDeleteMp3);
        btnDeleteMp3.setColorFilter(getTintColorDeleteButton());
        // One listener serves all three parts; onClick tells them apart by view id.
        btnDeleteMp3.setOnClickListener(this);
        btnDownloadMp3.setOnClickListener(this);
        downloadMp3ProgressBar.setOnClickListener(this);

        initView(layoutView);
    }
    
    protected int getTintColorDownloadButton() {
        
        return V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
    }
    
    protected int getTintColorDeleteButton() {
        return intColor;
    }
    
    /**
     * Inflates into this layout and returns it, so the findViewById calls in init search this
     * widget's own children.
     */
    protected View getLayoutView() {
        return inflate(getContext(), R.layout.layout_download_mp3, this);
    }
    
    protected void initView(View layoutView) {
    }
    
    /**
     * Passes the value unchanged to the progress bar; no range is enforced here.
     */
    public void updatePercentProgressBar(int persent) {
        downloadMp3ProgressBar.setValue(persent);
    }

    public void updatePending() {
        btnDownloadMp3.setVisibility(View.VISIBLE);
        btnDeleteMp3.setVisibility(View.GONE);
        downloadMp3ProgressBar.setVisibility(View.GONE);
    }

    public void updateDownloading() {
        btnDownloadMp3.setVisibility(View.GONE);
        btnDeleteMp3.setVisibility(View.GONE);
        downloadMp3ProgressBar.setVisibility(View.VISIBLE);
    }

    public void updateCompleted() {
        btnDownloadMp3.setVisibility(View.GONE);
        btnDeleteMp3.setVisibility(View.VISIBLE);
        downloadMp3ProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_download_icon:
                // Order of checks: with no connection, a toast is shown. With the wifi-only
                // setting on and no wifi, a dialog explains this and break leaves the switch
                // without starting anything. Otherwise the download starts.
                if (LVATabUtilities.isConnected()) {
                    {
                        if (SharedPreferences.getDownloadViaWifiSetting(getContext())) {
                            if (!LVATabUtilities.isConnectedWifi()) {
                                ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.confirm_title_wifi_download_only)), LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.please_update_your_settings)), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                break;
                            }
                        }
                        // Registers this layout with the downloader for the resource and switches
                        // to the downloading view at once, without waiting for a first progress
                        // update.
                        Mp3Downloader.getInstance().startDownload(resource);
                        Mp3Downloader.getInstance().setLayout(this, resource);
                        updateDownloading();
                    }
                } else {
                    Toast.makeText(v.getContext(), LVATabUtilities.getLocalizedString(getContext().getString(R.string.check_connection_and_try_again)), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_delete_icon:
                showDeletingDialog();
                break;
            // Tapping the progress bar cancels the download and returns the row to the download
            // icon.
            case R.id.custom_download_progress: {
                Mp3Downloader.getInstance().cancelDownload(resource);
                updatePending();
                break;
            }
        }
    }

    private void showDeletingDialog() {
        // The delete action is on the negative button, labelled yes. It deletes the file, resets
        // this row to pending and then reloads the audio fragment. The positive button, labelled
        // cancel, does nothing beyond the dialog closing.
        AlertDialog.Builder builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(getContext().getString(R.string.would_like_to_delete_this_file)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(getContext().getString(R.string.yes)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Mp3Downloader.getInstance().deleteDownloaded(resource);
                        updatePending();

                        Utilities.reloadAudioFragment();
                    }
                }).setPositiveButton(LVATabUtilities.getLocalizedString(getContext().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    public ImageView getBtnDownloadMp3() {
        return btnDownloadMp3;
    }

    /**
     * Returns an empty string rather than failing when setSourceData has not been called.
     */
    public String getSourceId() {
        return resource != null ? resource.getDownloadId() : "";
    }

    public ImageView getBtnDeleteMp3() {
        return btnDeleteMp3;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}

/*
 * Shows a PDF full screen for a Resource or a Video. Each open method packs a URL, a parent id and
 * a resource id into the arguments and pushes the fragment through FullScreenNavigator.
 * onViewCreated builds a PDFParamDownload from those arguments and displays the file if it is
 * already on disk. Otherwise, when connected, it shows a loading overlay, registers itself as the
 * download callback and starts the download; when offline it shows an error dialog. The
 * DownloadCallback methods then update the percentage text, load the finished file, or report a
 * failure and go back. Screen rotation is allowed while the fragment is resumed and prevented
 * again on pause and when its view is destroyed.
 */
package com.brideno.masterproject;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.barteksc.pdfviewer.PDFView;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.pdf.PDFParamDownload;
import com.brideno.refactor.fragment.BaseFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.toolbar.ToolBarPresenter;
import com.brideno.utilities.UISystemHelper;

import java.io.File;

public class PDFViewerFragment extends BaseFragment implements View.OnClickListener, DownloadCallback {

    public static final String PARENT_ID = "parent_id";
    public static final String RESOURCE_ID = "resource_id";
    public static final String URL_DOWNLOAD_PDF_FILE = "url";
    /**
     * Built in onViewCreated and null before that or when there are no arguments, a case
     * getCallbackId and onBackPressed allow for.
     */
    private PDFParamDownload iParamDownload;
    private ImageView icShare;

    /**
     * Holds whatever startDownload returned; onBackPressed cancels a download only when this is
     * true.
     */
    private boolean didStartDownload;

    public static void open(Resource resource){
        // The resource URL is converted by getUrlPDF; the resource's parent id and resource id
        // become the other two arguments.
        String url = LVATabUtilities.getUrlPDF(resource.getUrl());
        Bundle bundle = getIntent(url, resource.getParentId(), resource.getResourceId());
        PDFViewerFragment fragment = new PDFViewerFragment();
        fragment.setArguments(bundle);
        FullScreenNavigator.open(fragment, "pdf_fragment_screen");
    }

    public static void open(Video video){
        String url = Config.getUrlPDF(video.getOriginalFilename());
        // The video id is passed as the parent id and the video's own id as the resource id,
        // matching getIntent's parameter order.
        Bundle bundle = getIntent(url, video.getVideoId(),video.getId() );
        PDFViewerFragment fragment = new PDFViewerFragment();
        fragment.setArguments(bundle);
        FullScreenNavigator.open(fragment, "pdf_fragment_screen");
    }

    /**
     * Returns a Bundle holding the three strings under the public key constants.
     */
    private static Bundle getIntent(String url, String parent_id, String res_id){
        Bundle bundle = new Bundle();
        bundle.putString(URL_DOWNLOAD_PDF_FILE, url);
        bundle.putString(PARENT_ID, parent_id);
        bundle.putString(RESOURCE_ID , res_id);
        return bundle;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pdf_viewer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any call to setupPdf, because it assigns icShare, which setupPdf makes
        // visible.
        setupToolbar(view);
        if(getArguments() != null){
            String vidId = getArguments().getString(PARENT_ID);
            String url = getArguments().getString(URL_DOWNLOAD_PDF_FILE);
            String resourceId = getArguments().getString(RESOURCE_ID);
            iParamDownload = new PDFParamDownload(
                    resourceId,
                    vidId,
                    url,
                    null);

            // The same parameters resolve to the same file, which onCompleted and the share action
            // look up again.
            File file = PDFDownloader.getInstance().getDownloadFile(iParamDownload);
            if(file.exists()){
                setupPdf(file, view);
            }else{
                if(LVATabUtilities.isConnected()){
                    showLoading(view);
                    // The callback is registered under the resource id before the download begins.
                    PDFDownloader.getInstance().setDownloadCallback(resourceId, this);
                    didStartDownload = PDFDownloader.getInstance().startDownload(iParamDownload);
                }else{
                    Context context = getContext();
                    // getContext is null once the fragment is detached, and then no dialog is
                    // shown.
                    if(context == null) return;
                    new AlertDialog.Builder(context, 5)
                            .setTitle(LVATabUtilities.getLocalizedString(getString(R.string.cant_open_pdf)))
                            .setMessage(LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)))
                            .setNegativeButton(LVATabUtilities.getLocalizedString(getString(R.string.ok)),new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
    }

    private void setupPdf(File file, View view){
        // Hides the loading overlay and reveals the share icon now that a local file exists.
        hideLoading(view);
        icShare.setVisibility(View.VISIBLE);
        final PDFView pdfView = view.findViewById(R.id.pdfView);
        pdfView.setVisibility(View.VISIBLE);
        // Pages scroll vertically starting from the first page, annotations are not rendered, no
        // password is supplied, and links are handled by PDFLinkHandler.
        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .linkHandler(new PDFLinkHandler(pdfView))
                .load();
    }

    private void setupToolbar(View view) {
        ConstraintLayout toolbar = view.findViewById(R.id.toolbar);
        ImageView backButton = toolbar.findViewById(R.id.ic_back);
        ImageView titleImage = toolbar.findViewById(R.id.title_image);
        icShare = toolbar.findViewById(R.id.ic_share);
        // Stays hidden until setupPdf has a file to share.
        icShare.setVisibility(View.GONE);
        backButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        icShare.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        if(getContext() != null) ToolBarPresenter.setupTitle(titleImage,getContext());
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        backButton.setOnClickListener(this);
        icShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ic_back:
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;
            case R.id.ic_share:
                Context context = getContext();
                if(context == null)return;
                File file = PDFDownloader.getInstance().getDownloadFile(iParamDownload);
                // The authority is the package name plus ".provider". The URI is computed before
                // the exists check, and FileProvider.getUriForFile throws IllegalArgumentException
                // for a file outside the provider's configured paths.
                Uri uris = FileProvider.getUriForFile(context , context.getPackageName() + ".provider",file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                if(file.exists()){
                    intent.setType("application/pdf");
                    // Read and write grants let the receiving app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(Intent.createChooser(intent, "Share File"));
                }
             break;
        }
    }

    /**
     * Shows the overlay and, when possible, the parent video's medium thumbnail. A missing view,
     * missing arguments, a missing parent id or an unknown video simply leaves the thumbnail
     * unset.
     */
    private void showLoading(View view){
        View layoutLoading = view.findViewById(R.id.content_loading);
        if(layoutLoading != null){
            layoutLoading.setVisibility(View.VISIBLE);
        }
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        if(thumbnail != null){
            if(getArguments() != null){
                String vidId = getArguments().getString(PARENT_ID);
                if(vidId != null){
                    Video currentVideo = LVATabUtilities.vidAppVideos.get(vidId);
                    if(currentVideo != null){
                        // Glide is given the application-wide context held by LVATabUtilities, not
                        // the fragment.
                        Glide.with(LVATabUtilities.context)
                                .load(currentVideo.getThumbnailURI("medium"))
                                .into(thumbnail);
                    }
                }
            }

        }
    }

    private void hideLoading(View view){
        View layoutLoading = view.findViewById(R.id.content_loading);
        if(layoutLoading != null){
            layoutLoading.setVisibility(View.GONE);
        }
    }

    private void updateLoading(int progress, View view){
        TextView tvPercentLoading = view.findViewById(R.id.percent_loading);
        if(tvPercentLoading != null){
            // For example, a progress of 42 is shown as "42 %".
            String res = progress +  " %";
            tvPercentLoading.setText(res);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress that arrives after the view is destroyed is ignored.
        if(getView() != null) updateLoading(progress, getView());
    }

    @Override
    public void onCompleted() {
        // The file is checked again on disk, and nothing is shown if the view no longer exists.
        File file = PDFDownloader.getInstance().getDownloadFile(iParamDownload);
        if(file.exists() && getView() != null){
            setupPdf(file, getView());
        }
    }

    @Override
    public void onFailed(String why) {
        // As with progress, a failure that arrives after the view is gone is dropped.
        if (getView() == null) return;
        new AlertDialog.Builder(getContext(), 5)
                .setTitle(LVATabUtilities.getLocalizedString(getString(R.string.cant_open_pdf)))
                .setMessage(LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(getString(R.string.ok)),new DialogInterface.OnClickListener() {
                    // Dismissing the failure dialog also leaves the screen, since there is nothing
                    // to display.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                })
                .show();
    }

    @Override
    public String getCallbackId() {
        // Falls back to an empty id when onViewCreated has not built the parameters.
        return iParamDownload!= null ? iParamDownload.getDownloadId() : "";
    }

    @Override
    public boolean onBackPressed() {
        // Only a download this fragment started is cancelled, and its callback is unregistered by
        // download id so no further events reach this fragment.
        if(iParamDownload != null && didStartDownload){
            PDFDownloader.getInstance().cancelDownload(iParamDownload);
            PDFDownloader.getInstance().removeCallback(iParamDownload.getDownloadId());
        }
        return super.onBackPressed();
    }

    @Override
    public void onResumeFragment() {
        super.onResumeFragment();
        // Rotation is allowed only while this fragment is in the foreground.
        UISystemHelper.allowRotateScreen(getActivity());
    }

    @Override
    public void onPauseFragment() {
        super.onPauseFragment();
        // Rotation is locked again when the fragment is paused.
        UISystemHelper.preventRotateScreen(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Rotation is locked before the view is torn down, so the host does not keep the setting
        // after this screen closes.
        UISystemHelper.preventRotateScreen(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rotation is allowed as soon as the fragment is created, before its first resume.
        UISystemHelper.allowRotateScreen(getActivity());
    }
}

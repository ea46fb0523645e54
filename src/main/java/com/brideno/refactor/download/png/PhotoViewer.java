/*
 * Shows one image full screen, described by a URL and ids placed in the launching Intent. On
 * create, the views are set up and the image file is looked for in PNGDownloader's storage. If the
 * file is there, it is decoded in the background and shown. Otherwise a download starts with this
 * activity as its callback, and onCompleted decodes the finished file. A failed download shows a
 * dialog that closes the screen, and leaving through back cancels a download this screen started.
 */
package com.brideno.refactor.download.png;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.chrisbanes.photoview.PhotoView;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.base.BaseActivity;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TimeOutLoadingDialog;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.toolbar.ToolBarPresenter;

import io.reactivex.observers.DisposableObserver;

import java.io.File;

public class PhotoViewer extends BaseActivity implements  DownloadCallback {

    /**
     * Keys for the Intent extras. ID_STORE carries the tab or video id that is used as the parent
     * id.
     */
    public static final String ID_STORE = "id_video";
    public static final String URL_MAIN_IMAGE = "url_main_image";
    public static final String URL_TITLE_IMAGE = "url_title_image";
    public static final String ID_ITEM = "id_item";
    private PhotoView mainImage;
    private ImageView loadingImage;
    private TextView titleText;
    /**
     * Set while a decode runs and cleared when it ends, so onDestroy only disposes a decode that
     * is still running.
     */
    private GettingBitmapFromFileUseCase useCase;
    private IParamDownload paramDownload;
    /**
     * True only when this screen's own startDownload call reported a start. It gates the cancel in
     * onBackPressed.
     */
    private boolean didStartDownload;

    /**
     * Opens the viewer for a tab's resource. The Intent is built with the given activity but
     * launched from LVATabUtilities.mainActivity.
     */
    public static void open(Activity activity, Tab video, Resource resource) {
        Intent intent = new Intent(activity, PhotoViewer.class);
        Bundle bundle = new Bundle();
        bundle.putString(ID_STORE, video.getTabId());
        bundle.putString(URL_MAIN_IMAGE, resource.getFullUrl());
        bundle.putString(ID_ITEM, resource.getResourceId());
        bundle.putString(URL_TITLE_IMAGE, video.getThumbnailURI("medium"));
        intent.putExtras(bundle);
        LVATabUtilities.mainActivity.startActivity(intent);
    }

    /**
     * Same as the Tab overload, except that the parent id comes from Video.getVideoId.
     */
    public static void open(Activity activity, Video video, Resource resource) {
        Intent intent = new Intent(activity, PhotoViewer.class);
        Bundle bundle = new Bundle();
        bundle.putString(ID_STORE, video.getVideoId());
        bundle.putString(ID_ITEM, resource.getResourceId());
        bundle.putString(URL_MAIN_IMAGE, resource.getFullUrl());
        bundle.putString(URL_TITLE_IMAGE, video.getThumbnailURI("medium"));
        intent.putExtras(bundle);
        LVATabUtilities.mainActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_png_viewer);
        setupView();
        // The views must exist first, since the business logic writes to the loading image and the
        // title text.
        setupBusinessLogic();
    }

    private void setupBusinessLogic() {
        Intent intent = getIntent();
        final String urlMainImage = intent.getStringExtra(URL_MAIN_IMAGE);
        final String urlTitleImage = intent.getStringExtra(URL_TITLE_IMAGE);
        final String idItem = intent.getStringExtra(ID_ITEM);
        final String idStore = intent.getStringExtra(ID_STORE);
        // Without a main URL nothing is downloaded and paramDownload stays null. As a result
        // getCallbackId returns "" and a back press cancels nothing.
        if (TextUtils.isEmpty(urlMainImage)) {
            loadingImage.setVisibility(View.GONE);
            String string = titleText.getResources().getString(R.string.url_image_is_not_value);
            titleText.setText(LVATabUtilities.getLocalizedString(string));
        } else {
            // The resource id becomes the download id and the tab or video id becomes the parent
            // id, which chooses where PNGDownloader stores the image.
            paramDownload = new PhotoDownloadParam(idItem, idStore, urlMainImage);
            setupImage(paramDownload);
        }
    }

    private void setupImage(IParamDownload paramDownload) {
        showLoading();
        File downloadFile = PNGDownloader.getInstance().getDownloadFile(paramDownload);
        // Only a regular file counts as cached; a directory at that path leads to the download
        // branch.
        if (downloadFile.exists() && !downloadFile.isDirectory()) {
            loadBitmap(downloadFile);
        } else {
            // The callback is registered under the download id before the start, which is the same
            // id getCallbackId returns, so completion or failure can reach this activity.
            PNGDownloader.getInstance().setDownloadCallback(paramDownload.getDownloadId(), this);
            didStartDownload = PNGDownloader.getInstance().startDownload(paramDownload);
        }
    }

    private void loadBitmap(File downloadFile) {
        this.useCase = new GettingBitmapFromFileUseCase();
        // The observer releases the use case itself after a bitmap or an error, so the field is
        // null again once decoding ends.
        useCase.execute(new DisposableObserver<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                showImage(bitmap);
                // Calling onComplete here releases the use case right after the single bitmap
                // arrives.
                onComplete();
            }

            @Override
            public void onError(Throwable e) {
                showError();
                onComplete();
            }

            @Override
            public void onComplete() {
                if (useCase != null) {
                    useCase.dispose();
                    useCase = null;
                }
            }
        }, downloadFile);
    }

    private void setupView() {
        mainImage = findViewById(R.id.main_image);
        loadingImage = findViewById(R.id.loading_image);
        titleText = findViewById(R.id.title_loading_image);
        ImageView toolbar_logo = findViewById(R.id.image_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ToolBarPresenter.setupTitle(toolbar_logo, this);
    }

    @Override
    protected void onDestroy() {
        // Stops a decode that is still running when the screen is destroyed.
        if (useCase != null) {
            useCase.dispose();
        }
        super.onDestroy();
    }

    private void showImage(Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);
        titleText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    private void showError() {
        loadingImage.setVisibility(View.GONE);
        // The title text stays visible and shows the same message used for a missing URL.
        String string = titleText.getResources().getString(R.string.url_image_is_not_value);
        titleText.setText(LVATabUtilities.getLocalizedString(string));
    }

    private void showLoading() {
        titleText.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompleted() {
        // The file is checked again on completion. If it is missing or is a directory, the loading
        // state simply remains.
        File downloadFile = PNGDownloader.getInstance().getDownloadFile(paramDownload);
        if (downloadFile.exists() && !downloadFile.isDirectory()) {
            loadBitmap(downloadFile);
        }
    }

    @Override
    public void onFailed(String message) {
        // The failure message is not shown. The dialog's button dismisses it and closes the
        // viewer.
        TimeOutLoadingDialog.show(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
    }

    @Override
    public String getCallbackId() {
        return paramDownload != null ? paramDownload.getDownloadId() : "";
    }

    @Override
    public void onDownloadProgress(int percent) {
    }

    @Override
    public void onBackPressed() {
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        // Only with no fragment on the back stack is the screen about to close. In that case a
        // download this screen started is cancelled and its callback removed before the default
        // back handling runs.
        if (entryCount == 0) {
            if(paramDownload != null && didStartDownload) {
                PNGDownloader.getInstance().cancelDownload(paramDownload);
                PNGDownloader.getInstance().removeCallback(paramDownload.getDownloadId());
            }
        }
        super.onBackPressed();
    }
}

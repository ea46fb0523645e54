/*
 * A fragment that opens a file its base class has downloaded. It wraps the local file in a content
 * URI from the app's FileProvider and hands it to another app with a view intent, then closes
 * itself through FullScreenNavigator. If building the URI or starting the activity throws, it
 * falls back in one of two ways. When online, it replaces itself with a web view fragment that
 * loads the original remote URL stored by newInstance. Otherwise it shows an error dialog whose
 * button goes back.
 */
package com.brideno.refactor.docx;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.lesweat.R;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.download.BaseDownloadingFragment;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.io.File;

public class DocxViewer extends BaseDownloadingFragment {

    public DocxViewer() {
        // Required empty public constructor
    }

    /**
     * Stores the remote URL under "url", which the offline fallback in onDownloadedFile reads
     * back, and the id under "video_id".
     */
    public static BaseDownloadingFragment newInstance(String mUrl, String videoId) {
        BaseDownloadingFragment fragment = new DocxViewer();
        Bundle args = new Bundle();
        args.putString("url", mUrl);
        args.putString("video_id", videoId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void onDownloadedFile(String url) {
        try {
            // The authority is the package name plus ".provider". FileProvider throws
            // IllegalArgumentException if the file lies outside the paths that provider exposes,
            // and that lands in the fallback below.
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(url));
            ContentResolver cR = getContext().getContentResolver();
            String mime = cR.getType(uri);

            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);
            // Without this grant the receiving app cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Throws ActivityNotFoundException when no installed app handles this type, which also
            // leads to the fallback.
            startActivity(intent);
            // This viewer is popped only after the intent has been handed off.
            FullScreenNavigator.back();


        } catch (Exception e) {
            // No local app can open the file: fall back to the online document viewer
            if (LVATabUtilities.isConnected() && getArguments() != null) {
                // The remote URL is encoded so its own query characters stay inside the viewer's
                // url parameter.
                String viewerUrl = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(getArguments().getString("url"));
                LVADetailsWebViewFragment fragment = LVADetailsWebViewFragment.newInstance(viewerUrl);
                // Going back first makes the web view replace this fragment rather than stack on
                // top of it.
                FullScreenNavigator.back();
                FullScreenNavigator.open(fragment);
            } else {
                ShowDialogMessage.showDialog(getString(R.string.no), getString(R.string.error_opening_doc_file), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The fragment may already be detached when the dialog is dismissed, so
                        // the activity is checked first.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        }
    }
}

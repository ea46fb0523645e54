/*
 * The PDF viewer calls handleLinkEvent for each tapped link; the handler hands the URI to
 * LVATabUtilities.openBrowser and keeps nothing from the view it is built with.
 */
package com.brideno.masterproject;

import android.text.TextUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.brideno.core.LVATabUtilities;

/**
 * Opens a link tapped in a PDF in the browser.
 */
public class PDFLinkHandler implements LinkHandler {
    public PDFLinkHandler(PDFView pdfView) {
    }

    @Override
    public void handleLinkEvent(LinkTapEvent event) {
        // A null event or an empty URI does nothing.
        if (event != null && !TextUtils.isEmpty(event.getUri())) {
            LVATabUtilities.openBrowser(event.getUri());
        }
    }
}

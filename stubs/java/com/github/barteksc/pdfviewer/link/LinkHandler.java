// Stand-in for AndroidPdfViewer's link handler type (com.github.barteksc:android-pdf-viewer, not
// served by any Maven registry): told when a link on a shown page is tapped.
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public interface LinkHandler {
    void handleLinkEvent(LinkTapEvent event);
}

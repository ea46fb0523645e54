// Stand-in for AndroidPdfViewer's link tap event (com.github.barteksc:android-pdf-viewer, not
// served by any Maven registry): the address of the tapped link.
package com.github.barteksc.pdfviewer.model;

public class LinkTapEvent {
    private final String uri;

    public LinkTapEvent(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}

// Stand-in for AndroidPdfViewer's scroll handle type (com.github.barteksc:android-pdf-viewer, not
// served by any Maven registry). The stand-in PDFView scrolls as a plain ScrollView and ignores it.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}

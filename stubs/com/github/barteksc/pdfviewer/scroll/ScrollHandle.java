// Stand-in for the library android-pdf-viewer.
package com.github.barteksc.pdfviewer.scroll;

/** The page scroll handle a PDFView can show; the app passes none. */
public interface ScrollHandle {
}

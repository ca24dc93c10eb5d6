// Stand-in for AndroidPdfViewer (not served): the document is shown with its page count.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}

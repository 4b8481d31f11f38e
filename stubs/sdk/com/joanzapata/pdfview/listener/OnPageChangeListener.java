// Stand-in for android-pdfview: a listener for changes of the shown page. The stand-in PDFView takes
// no listener (the app registers none), so nothing calls it.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    /**
     * @param page      the page now shown, counted from 1
     * @param pageCount the number of pages in the document
     */
    void onPageChanged(int page, int pageCount);
}

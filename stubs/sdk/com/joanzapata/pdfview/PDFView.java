// Stand-in for android-pdfview: a renderer, so nothing is drawn. Loading a file counts its pages
// (android.graphics.pdf.PdfRenderer, else the "/Type /Page" objects in the file) and shows the
// default page. The file, the page count and the current page are kept for reading back; the swipe
// and minimap options change nothing here.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private File file;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Shows a page (counted from 1). */
    private void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(1, Math.min(page, pageCount));
    }

    public File getFile() {
        return file;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void load(Configurator c) {
        file = c.file;
        pageCount = countPages(file);
        currentPage = 0;
        jumpTo(c.defaultPage);
    }

    private static int countPages(File f) {
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            int count = renderer.getPageCount();
            renderer.close();
            if (count > 0) {
                return count;
            }
        } catch (Throwable e) {
            // no renderer here, or the file is not one it reads: count the page objects
        }
        try (InputStream in = new FileInputStream(f)) {
            byte[] bytes = new byte[(int) f.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            Matcher m = PAGE_OBJECT.matcher(new String(bytes, 0, read, StandardCharsets.ISO_8859_1));
            int count = 0;
            while (m.find()) {
                count++;
            }
            return count;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Collects the options of one load. */
    public class Configurator {

        private final File file;
        private int defaultPage = 1;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}

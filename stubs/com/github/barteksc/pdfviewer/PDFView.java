/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc, not served): shows the pages of a
 * PDF from the assets or a file, one under the other, drawn by the platform PdfRenderer. Shrunk
 * configurator names as called: a(int) first page, b(boolean) swipe, b(int) spacing in dp,
 * a(boolean) antialiasing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        addView(pages);
    }

    public Configurator fromAsset(String name) {
        return new Configurator(name, null);
    }

    public Configurator fromFile(File file) {
        return new Configurator(null, file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final String asset;
        private final File file;
        private int firstPage;
        private int spacing;
        private OnLoadCompleteListener listener;

        Configurator(String asset, File file) {
            this.asset = asset;
            this.file = file;
        }

        public Configurator a(int defaultPage) {
            firstPage = defaultPage;
            return this;
        }

        public Configurator b(boolean swipe) {
            return this;
        }

        public Configurator b(int spacingDp) {
            spacing = spacingDp;
            return this;
        }

        public Configurator a(boolean antialiasing) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener l) {
            listener = l;
            return this;
        }

        public void load() {
            pages.removeAllViews();
            pageCount = 0;
            try {
                File source = file != null ? file : copyAsset(asset);
                int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
                int gap = (int) (spacing * getResources().getDisplayMetrics().density);
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    pageCount = renderer.getPageCount();
                    for (int i = 0; i < pageCount; i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight()
                                    / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView view = new ImageView(getContext());
                            view.setImageBitmap(bitmap);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                            lp.bottomMargin = gap;
                            pages.addView(view, lp);
                        }
                    }
                }
                if (firstPage > 0 && firstPage < pages.getChildCount()) {
                    final int top = pages.getChildAt(firstPage).getTop();
                    post(() -> scrollTo(0, top));
                }
                if (listener != null) listener.loadComplete(pageCount);
            } catch (IOException | RuntimeException e) {
                Log.e("PDFView", "cannot show the PDF: " + e);
            }
        }

        private File copyAsset(String name) throws IOException {
            File out = new File(getContext().getCacheDir(), "pdfview-" + name.replace('/', '_'));
            try (InputStream in = getContext().getAssets().open(name); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            }
            return out;
        }
    }
}

/*
 * Stand-in for the X5 document reader view of the Tencent TBS SDK. The served SDK
 * (com.tencent.tbs:tbssdk:44286, still used for QbSdk/TbsDownloader/TbsListener) refuses to build
 * this view on Android 10 and later ("Current SDK not support TbsReaderView") and needs the
 * downloaded X5 core, so this class, compiled first, takes its place. It renders the documents the
 * platform can: PDF pages through android.graphics.pdf.PdfRenderer, plain text files as text;
 * the caller hears action 12 once the document is shown, or 13 with the reason it is not.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {
    public static final int ACTION_OPENED = 12;
    public static final int ACTION_OPEN_FAILED = 13;
    private static final List<String> TEXT_TYPES = Arrays.asList("txt", "log", "csv", "json", "xml");
    private static final long MAX_TEXT = 1024 * 1024;

    private final ReaderCallback callback;
    private String fileType;

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** True when this reader can show files of the extension. */
    public boolean preOpen(String fileExt, boolean downloadPlugin) {
        String ext = fileExt == null ? "" : fileExt.toLowerCase(Locale.ROOT);
        // Only pdf and the five text extensions pass, and downloadPlugin is ignored; the TBS
        // reader also opens office formats such as doc, xls and ppt and can download its plugin.
        fileType = "pdf".equals(ext) || TEXT_TYPES.contains(ext) ? ext : null;
        return fileType != null;
    }

    /** Opens bundle "filePath" (after a successful preOpen). */
    public void openFile(Bundle bundle) {
        // Only filePath is read; the TBS reader also expects a tempPath folder for its working
        // files, which this stub never uses.
        String path = bundle == null ? null : bundle.getString("filePath");
        File file = path == null ? null : new File(path);
        if (fileType == null || file == null || !file.isFile()) {
            fail("file not found: " + path);
            return;
        }
        removeAllViews();
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        try {
            if ("pdf".equals(fileType)) {
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView image = new ImageView(getContext());
                            image.setImageBitmap(bitmap);
                            image.setAdjustViewBounds(true);
                            pages.addView(image);
                        }
                    }
                }
            } else {
                if (file.length() > MAX_TEXT) {
                    fail("file too large: " + file.length());
                    return;
                }
                StringBuilder text = new StringBuilder();
                try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    char[] buf = new char[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        text.append(buf, 0, n);
                    }
                }
                TextView view = new TextView(getContext());
                view.setText(text);
                view.setTextColor(Color.BLACK);
                pages.addView(view);
            }
        } catch (Exception e) {
            fail("cannot read " + file.getName() + ": " + e.getMessage());
            return;
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(pages);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onCallBackAction(ACTION_OPENED, path, null);
        }
    }

    private void fail(String reason) {
        removeAllViews();
        TextView message = new TextView(getContext());
        message.setText(reason);
        addView(message);
        if (callback != null) {
            callback.onCallBackAction(ACTION_OPEN_FAILED, reason, null);
        }
    }

    public void onStop() {
        removeAllViews();
    }
}

/*
 * Opens files in ReadView and checks what ends up in its view tree. A text document's content
 * should appear with the watermark view as the last, topmost child, also after a second document
 * is opened. An unsupported extension should raise a toast, and an unreadable PDF should leave an
 * error text instead of a watermark. Files are written under the activity's files directory, and
 * text concatenates every TextView's text depth-first so the tree can be searched.
 */
package com.brinevik.mobile.component.tbs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinevik.mobile.component.tbs.util.WaterMarkTextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private File file(String name, String content) throws IOException {
        // The mkdirs result is ignored; on the second call the directory already exists and it
        // returns false.
        File file = new File(activity.getFilesDir(), "doc/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * A TextView returns its own text without descending. Texts are joined with no separator, so
     * contains can match across neighbouring views.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void aDocumentOpensUnderItsWatermark() throws IOException {
        ReadView view = new ReadView(activity);
        ImageView watermark = new ImageView(activity);
        watermark.setBackground(new WaterMarkTextUtil().drawTextToBitmap(activity, null, "仅供内部使用", 16));

        view.openFile(activity, file("notice.txt", "账户变更通知").getPath(), watermark);

        assertEquals("notice.txt", view.getFileName());
        assertTrue(text(view).contains("账户变更通知"));
        // The last child is drawn last, so it lies over the document.
        assertSame("the watermark lies over the document", watermark, view.getChildAt(view.getChildCount() - 1));

        // The same ImageView is passed again. A view can have only one parent, and addView throws
        // IllegalStateException otherwise, so this open must not simply add it a second time.
        view.openFile(activity, file("rates.txt", "利率调整通知").getPath(), watermark);
        assertTrue(text(view).contains("利率调整通知"));
        assertSame("the next document lies under the same watermark", watermark, view.getChildAt(view.getChildCount() - 1));
    }

    @Test
    public void unsupportedOrUnreadableFilesAreReported() throws IOException {
        ReadView view = new ReadView(activity);
        ImageView watermark = new ImageView(activity);
        view.openFile(activity, file("a.docx", "x").getPath(), watermark);
        // The .docx extension alone triggers this toast; the "x" content plays no part.
        assertEquals("不支持当前文件格式", ShadowToast.getTextOfLatestToast());

        view.openFile(activity, file("b.pdf", "not a pdf").getPath(), watermark);
        // A single child means the error view only; the watermark is not added when reading fails.
        assertEquals("no watermark without a document", 1, view.getChildCount());
        // Passing text(view) as the message shows the actual text if the check fails.
        assertTrue(text(view), text(view).startsWith("cannot read b.pdf"));
    }
}

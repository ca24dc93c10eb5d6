/*
 * Shows a two-button dialog, a one-button dialog and an action sheet in one activity, clicks one
 * button in each, and checks the labels the listeners recorded, in click order.
 */
package torvonor.iosdialog.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torvonor.iosdialog.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class IosDialogsTest {

    @Test
    public void iosDialogsAndActionSheetReportTheButtonPressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> pressed = new ArrayList<>();

        // The listener gets a label for the pressed button; the final list shows "right" for the
        // right-hand button.
        IosSureCancleDialog twoButtons = new IosSureCancleDialog(activity, "温馨提示", "确认退出登录？", "取消", "确定", pressed::add, 10);
        twoButtons.show();
        assertEquals("确认退出登录？", ((TextView) twoButtons.findViewById(R.id.dialog_iosokcancle_content_neirong)).getText().toString());
        twoButtons.findViewById(R.id.dialog_iosokcancle_right).performClick();
        // Clicking a button must also close the dialog.
        assertFalse(twoButtons.isShowing());

        IosSureCancleDialog oneButton = new IosSureCancleDialog(activity, "最多只能添加4个常用菜单", "确定", v -> pressed.add("ok"), 3);
        oneButton.show();
        oneButton.findViewById(R.id.dialog_iosokcenter).performClick();

        new ActionSheetDialog(activity).build()
                .addSheetItem("手势登录", ActionSheetDialog.SheetItemColor.Blue, which -> pressed.add("sheet" + which))
                .addSheetItem("指纹登录", ActionSheetDialog.SheetItemColor.Blue, which -> pressed.add("sheet" + which))
                .show();
        // The sheet's rows are the children of lLayout_content, and clicking the child at index 1
        // must report which as 2.
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        rows.getChildAt(1).performClick();
        // A row click must close the sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertEquals(Arrays.asList("right", "ok", "sheet2"), pressed);
    }
}

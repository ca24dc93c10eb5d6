/*
 * Robolectric tests that drive the share page through its widgets. Each test picks a share type,
 * fills the fields or checks platforms, presses the share button, then taps a cell in the popup's
 * platform grid and reads the toast that results. Both helpers idle the main looper after
 * clicking, so posted work such as showing the popup or raising the share's toast has run before
 * any assertion reads it.
 */
package com.brinevik.mobile.biz.share.android.activity;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.brinevik.mobile.biz.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share page shares text, a web page or a picture to the chosen platforms. */
@RunWith(RobolectricTestRunner.class)
public class SharePageActivityTest {

    /**
     * Clicks the share button and returns the popup's grid. It fails at once if the popup is not
     * showing, so later taps never hit a hidden window.
     */
    private static GridView openPopup(SharePageActivity activity) {
        activity.findViewById(R.id.yttest_btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.popupWindow.isShowing());
        return activity.popupWindow.getContentView().findViewById(R.id.share_gridview);
    }

    private static void tap(GridView grid, int position) {
        // Builds the cell's view from the adapter and passes the position as both position and id,
        // because performItemClick needs a view and an id for the item listener.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textShareToTheCheckedPlatformsIsReportedDone() {
        SharePageActivity activity = Robolectric.buildActivity(SharePageActivity.class).setup().get();
        activity.findViewById(R.id.yttest_rb_share_type_txt).performClick();
        ((EditText) activity.findViewById(R.id.yttest_et_share_title)).setText("理财推荐");
        ((EditText) activity.findViewById(R.id.yttest_et_share_msg)).setText("稳健收益");
        activity.findViewById(R.id.yttest_cb_share_plat_qq).performClick();
        activity.findViewById(R.id.yttest_cb_share_plat_sina).performClick();

        GridView grid = openPopup(activity);
        // Two platforms were checked, so the grid holds just those two cells, and index 1 shares
        // through the second of them.
        assertEquals(2, grid.getAdapter().getCount());
        tap(grid, 1);
        assertEquals("分享操作结束", ShadowToast.getTextOfLatestToast());
        // Finishing the share also dismisses the popup.
        assertFalse(activity.popupWindow.isShowing());
    }

    @Test
    public void aMissingLocalPictureFailsWithItsMessage() {
        SharePageActivity activity = Robolectric.buildActivity(SharePageActivity.class).setup().get();
        activity.findViewById(R.id.yttest_rb_share_type_pic).performClick();
        activity.findViewById(R.id.yttest_rb_pic_type_local).performClick();
        // no platform checked: the popup offers all eight
        GridView grid = openPopup(activity);
        assertEquals(8, grid.getAdapter().getCount());
        // Index 7 is the last of the eight cells. A local picture that does not exist ends with
        // this toast instead of a share.
        tap(grid, 7);
        assertEquals("图片资源不存在", ShadowToast.getTextOfLatestToast());
    }
}

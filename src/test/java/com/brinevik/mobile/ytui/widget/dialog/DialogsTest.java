/*
 * Shows each dialog on a plain activity under Robolectric, presses a button or item, and checks
 * that it closed. Every listener appends to one list, and the last assertion checks the whole
 * sequence, so each report must arrive in the order the dialogs are driven. The second test checks
 * that progress sent to a download dialog after its activity finished never shows it.
 */
package com.brinevik.mobile.ytui.widget.dialog;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mobile.common.function.pickerview.Util;
import com.brinevik.mobile.common.function.pickerview.bean.TypeBean;
import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.ytui.widget.dialog.listener.DialogClickListener;
import com.brinevik.mobile.ytui.widget.download.DownloadDialog;
import com.brinevik.mobile.ytui.widget.operatedialog.OperatorDialog;
import com.brinevik.mobile.ytui.widget.operatedialog.WebOperatorVo;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs screens use: each shows and reports the button or item pressed. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    /**
     * Collects, in order, what each dialog's listener reported.
     */
    private final List<String> pressed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alertBaseOperatorLoadingToastAndListPickerReportWhatWasPressed() {
        YTAlertDialog alert = new YTAlertDialog(activity).setTitle("提示").setMessage("是否拨号？")
                .setNegativeButton("否", (d, which) -> pressed.add("no"))
                .setPositiveButton("是", (d, which) -> pressed.add("yes"));
        alert.show();
        assertEquals("是否拨号？", ((TextView) alert.findViewById(R.id.tv_yt_alert_msg)).getText().toString());
        // The confirm button triggers the positive button's listener, which records yes.
        alert.findViewById(R.id.dialog_btn_confirm).performClick();
        assertFalse(alert.isShowing());

        YTBaseDialog base = new YTBaseDialog(activity);
        base.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onConfirmClick() {
                pressed.add("confirm");
            }

            @Override
            public void onCancelClick() {
                pressed.add("cancel");
            }
        });
        base.show();
        // The cancel button goes to onCancelClick and closes the dialog.
        base.findViewById(R.id.dialog_btn_cancel).performClick();
        assertFalse(base.isShowing());

        new OperatorDialog<>(activity, Arrays.asList(new WebOperatorVo("相机拍摄", "camera"), new WebOperatorVo("手机相册", "album")),
                new OperatorDialog.OperatorListener<WebOperatorVo>() {
                    @Override
                    public void onSelectOperator(WebOperatorVo operator) {
                        pressed.add(operator.getFunc());
                    }

                    @Override
                    public void onCancel() {
                        pressed.add("none");
                    }
                }).showDialog();
        // The operator dialog was not kept, so it is found as Robolectric's latest dialog, and its
        // list id comes from the ui module's R.
        ListView items = ShadowDialog.getLatestDialog().findViewById(com.brinevik.mobile.ui.R.id.listView);
        // Clicking position 1 selects the second operator, whose func is album.
        items.performItemClick(items.getChildAt(1), 1, 1);

        YTLoadingDialog loading = new YTLoadingDialog(activity);
        loading.setLoadingText("正在登录");
        loading.show();
        assertTrue(loading.isShowing());
        // The loading dialog has no listener, so it adds nothing to the list.
        loading.dismiss();

        ToastTools.showShort(activity, "已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // Index 1 preselects 护照, so pressing finish reports its code 02.
        new Util().show(activity, "证件类型", new ArrayList<>(Arrays.asList(new TypeBean("01", "身份证"), new TypeBean("02", "护照"))), 1,
                (view, code) -> pressed.add(code));
        ShadowDialog.getLatestDialog().findViewById(com.brinevik.mobile.common.function.R.id.tv_finish).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertEquals(Arrays.asList("yes", "cancel", "album", "02"), pressed);
    }

    @Test
    public void downloadProgressForAClosedScreenShowsNoDialog() {
        DownloadDialog download = new DownloadDialog(activity);
        // The activity is finished before any progress arrives.
        activity.finish();
        download.setProgress(0);
        download.setProgress(40);
        // Runs anything the progress calls posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(download.isShowing());
    }
}

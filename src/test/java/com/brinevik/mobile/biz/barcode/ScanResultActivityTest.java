/*
 * Builds the result screen with a SCAN_RESULT extra and checks that the result field shows the
 * same string, spaces included.
 */
package com.brinevik.mobile.biz.barcode;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The scan result screen shows the text it is given. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    @Test
    public void showsTheScannedText() {
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("SCAN_RESULT", "6222 0000 1111")).setup().get();
        // The field's text is read back whole and compared exactly.
        assertEquals("6222 0000 1111", ((EditText) activity.findViewById(R.id.et_barcodescan_result)).getText().toString());
    }
}

/*
 * Drives FingerprintChangeMgr through a shadowed FingerprintManager whose enrolled-fingerprint
 * count the test sets by hand. A change against the stored record should be reported until
 * updateRecord runs, and never when there is no record. The keystore provider is installed once
 * for the class before any test runs.
 */
package com.brinevik.mobile.component.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import keystore.AndroidKeyStoreProvider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FingerprintChangeMgrTest {

    @BeforeClass
    public static void device() {
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void aNewlyEnrolledFingerprintIsDetectedUntilTheRecordIsUpdated() {
        FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadow = Shadow.extract(fm);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        FingerprintChangeMgr mgr = FingerprintChangeMgr.getInstance();
        // Clears any existing record first, so the first assertion depends only on the startRecord
        // that follows.
        mgr.clearRecord();
        mgr.startRecord();
        assertFalse(mgr.isRecordChange());

        // Enrolling a second fingerprint is the change that should be reported.
        shadow.setDefaultFingerprints(2);
        assertTrue(mgr.isRecordChange());
        assertTrue(mgr.updateRecord());
        assertFalse(mgr.isRecordChange());

        mgr.clearRecord();
        assertFalse("no record, nothing to compare", mgr.isRecordChange());

        // With zero fingerprints enrolled, startRecord leaves no record, so there is nothing to
        // compare.
        shadow.setDefaultFingerprints(0);
        mgr.startRecord();
        assertFalse("no fingerprint enrolled, no record", mgr.isRecordChange());
    }
}

/*
 * Registers a stub contacts provider under the contacts authority, then drives the showAddressBook
 * bridge call end to end. The page's send must start ContactsActivity. That activity is then built
 * from the intent the page started. A click on its list must send the chosen row's name and number
 * back through the page's named callback, and finish the activity. The provider is registered
 * first, before the page opens and before ContactsActivity is created.
 */
package com.brinevik.mobile.biz.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * showAddressBook: the page opens the contacts, the user taps one, the page gets its name and number.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /** The phone's contacts store. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever projection the caller asks for, so each row's two values
            // fill the first two requested columns whatever their names. A projection that does
            // not have exactly two columns makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"王芳", "139 1111 2222"});
            cursor.addRow(new Object[]{"张伟", "138 0000 1234"});
            return cursor;
        }

        /**
         * The remaining operations do nothing, because the test only reads contacts.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePickedContactGoesBackToThePage() throws Exception {
        // Registers the stub under ContactsContract.AUTHORITY so that content queries on that
        // authority reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        H5Page page = H5Page.open("http://127.0.0.1/h5/transfer.html");
        page.send("showAddressBook", "{\"callback\":\"onContact\"}");
        // getNextStartedActivity pops the intent off the shadow's queue, so the started picker can
        // be read here only once.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());

        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ListView list = contacts.findViewById(R.id.lv_contacts);
        // Two list entries, one for each row the stub returns.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second row. The expected number 13800001234 is that row's number "138
        // 0000 1234" with its spaces removed, so stripping the spaces is part of what the page
        // must receive.
        shadowOf(list).performItemClick(1);
        assertEquals("onContact({\"name\":\"张伟\",\"phoneNumber\":\"13800001234\"})", page.answer());
        assertTrue(contacts.isFinishing());
    }
}

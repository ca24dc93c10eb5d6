/*
 * Lists the phone's contacts, one row per phone number, and reports the tapped one back. onCreate
 * reads the "hashcode" and "callback" extras and fills the list from the contacts provider. It
 * shows each row with the name above the number. On a tap it posts a ContactClickEvent on the
 * default EventBus carrying both extras and the row's name and number, then finishes.
 */
package com.brinevik.mobile.biz.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.component.logging.Logs;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts with their numbers; a tap posts a ContactClickEvent with the extras
 * "hashcode" and "callback" it was started with, and closes.
 */
@Route(path = "/contacts/ContactsActivity")
public class ContactsActivity extends Activity {

    /**
     * Each row is a map keyed "name" and "phoneNumber". These are the keys the adapter's from
     * array and the click handler read. loadContacts fills the list once, before the adapter is
     * set.
     */
    private final List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Defaults to 0 when the extra is missing.
        final int hashcode = getIntent().getIntExtra("hashcode", 0);
        final String callback = getIntent().getStringExtra("callback");

        loadContacts();
        ListView listView = (ListView) findViewById(R.id.lv_contacts);
        listView.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
                new String[]{"name", "phoneNumber"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> item = contacts.get(position);
                EventBus.getDefault().post(new ContactClickEvent(hashcode, callback,
                        new ContactClickEvent.Contact(item.get("name"), item.get("phoneNumber"))));
                finish();
            }
        });
    }

    private void loadContacts() {
        Cursor cursor = null;
        try {
            // Queries phone-number rows, so a contact with two numbers appears twice. Results are
            // sorted by display name.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("name", cursor.getString(0));
                // Spaces are stripped, so "12 34 56" becomes "123456". A null number is stored as
                // an empty string.
                item.put("phoneNumber", cursor.getString(1) == null ? "" : cursor.getString(1).replace(" ", ""));
                contacts.add(item);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

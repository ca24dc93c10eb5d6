/* Stand-in for the nononsenseapps file picker (not served): lists the files under
 * "nononsense.intent.START_PATH" (default external storage) and answers RESULT_OK with the
 * picked file's Uri (file://), as the library does in single-file mode. Directories open in place. */
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerActivity extends ListActivity {
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    /**
     * The allow-multiple, create-directory and mode extras are declared but never read, so this
     * stub always picks a single file, while the library honors them.
     */
    public static final String EXTRA_ALLOW_MULTIPLE = "android.intent.extra.ALLOW_MULTIPLE";
    public static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    public static final String EXTRA_MODE = "nononsense.intent.MODE";
    public static final int MODE_FILE = 0;
    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String start = getIntent().getStringExtra(EXTRA_START_PATH);
        show(new File(start != null ? start : Environment.getExternalStorageDirectory().getPath()));
    }

    private void show(File dir) {
        files.clear();
        File[] list = dir.listFiles();
        if (list != null) {
            Arrays.sort(list);
            files.addAll(Arrays.asList(list));
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File f = files.get(position);
        if (f.isDirectory()) {
            show(f);
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        finish();
    }
}

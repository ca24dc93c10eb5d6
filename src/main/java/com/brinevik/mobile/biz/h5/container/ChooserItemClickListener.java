/*
 * Turns a chooser dialog pick into a request: item 0 opens the image picker and any other item
 * opens the camera with a fresh capture path. Both are started from the client's fragment under
 * request code 1.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.DialogInterface;
import android.content.Intent;

class ChooserItemClickListener implements DialogInterface.OnClickListener {

    CustomWebChromeClient client;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent intent;
        if (which == 0) {
            intent = client.createGetContentIntent();
        } else {
            intent = client.createImageCaptureIntent();
        }

        client.fragment.startActivityForResult(intent, 1);
    }
}

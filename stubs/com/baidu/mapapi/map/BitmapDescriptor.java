/* Stand-in for the Baidu Map SDK (not served by any registry): only the members the app calls, with working behaviour. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** A marker icon: the bitmap drawn from a view or resource. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

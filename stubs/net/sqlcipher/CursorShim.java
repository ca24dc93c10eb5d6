package net.sqlcipher;

import android.database.CursorWrapper;

/**
 * Part of the SQLCipher stand-in: hands a platform cursor on as a {@link Cursor}.
 */
public class CursorShim extends CursorWrapper implements Cursor {

    public CursorShim(android.database.Cursor cursor) {
        super(cursor);
    }
}

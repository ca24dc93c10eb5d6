package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor type (its native library cannot load under Robolectric): the
 * platform cursor, as in SQLCipher itself.
 */
public interface Cursor extends android.database.Cursor {
}

package app.album;

import android.database.Cursor;

/**
 * One album row of the picker's album cursor (columns bucket_id, bucket_display_name, count);
 * the id "-1" is the "all media" album.
 */
public final class Album {
    public static final String ALBUM_ID_ALL = "-1";
    public final String id;
    public final String displayName;
    public final long count;

    public Album(String id, String displayName, long count) {
        this.id = id;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album valueOf(Cursor cursor) {
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndexOrThrow("count")));
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }
}

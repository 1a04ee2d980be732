/*
 * The phone's media store for the host: rows inserted under content://media/... get a file in the
 * app's cache (media/<id>), which openFile hands out and delete removes. Install it with
 * MediaStoreHost.install() before the app saves.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public final class MediaStoreHost extends ContentProvider {

    public static final Map<Uri, ContentValues> rows = new HashMap<>();
    private static long nextId = 1;

    public static MediaStoreHost install() {
        return Robolectric.setupContentProvider(MediaStoreHost.class, "media");
    }

    /** The file that holds the content of a stored row. */
    public File file(Uri uri) {
        File dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return new File(dir, String.valueOf(ContentUris.parseId(uri)));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, nextId++);
        rows.put(row, new ContentValues(values));
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!rows.containsKey(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(uri) != null && file(uri).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new MatrixCursor(new String[]{"_id"});
    }

    @Override
    public String getType(Uri uri) {
        return rows.containsKey(uri) ? rows.get(uri).getAsString("mime_type") : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

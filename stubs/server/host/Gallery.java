/*
 * The phone's media store for the host (authority "media"): the user's pictures, which a test
 * adds as PNG files in Pictures, listed newest first under content://media/.../<id> with their
 * _id and _data, and the rows that the app inserts, each with its own file. openFile hands a
 * row's file out and delete removes it.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Gallery extends ContentProvider {
    private static final List<File> files = new ArrayList<>();
    /** The rows that the app inserted, with the values it gave. */
    public static final Map<Uri, ContentValues> rows = new HashMap<>();
    /** Set to make the store refuse new rows, as a full or failing one does. */
    public static boolean refuseInserts;

    /** Puts the media store on the device, empty. */
    public static Gallery install() {
        files.clear();
        rows.clear();
        refuseInserts = false;
        return Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Saves the picture into the library as the newest one. */
    public static File add(Bitmap picture, String name) throws IOException {
        File file = newFile(name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        files.add(file);
        return file;
    }

    private static File newFile(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The file that holds the content of a row. */
    public File file(Uri uri) {
        int id = (int) ContentUris.parseId(uri);
        return id >= 1 && id <= files.size() ? files.get(id - 1) : new File(uri.getPath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        String last = uri.getLastPathSegment();
        for (int id = files.size(); id >= 1; id--) {
            // The whole collection, or the one picture the Uri names.
            if (!last.matches("\\d+") || last.equals(String.valueOf(id))) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = columns[c].equals(MediaStore.Images.Media._ID) ? (Object) (long) id
                            : columns[c].equals(MediaStore.Images.Media.DATA) ? files.get(id - 1).getPath() : null;
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = (int) ContentUris.parseId(uri);
        if (id < 1 || id > files.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(files.get(id - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return rows.containsKey(uri) ? rows.get(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE) : "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refuseInserts) {
            return null;
        }
        files.add(newFile("media" + (files.size() + 1)));
        Uri row = ContentUris.withAppendedId(uri, files.size());
        rows.put(row, new ContentValues(values));
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(uri) != null && file(uri).delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Shows the album list in a modal dropdown. When an album is picked, it closes the list, writes
 * the album's name into a label and forwards the pick to an optional listener. The owner sets
 * adapter and selectedText, and both must be non-null before any item is clicked.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.R;

import app.album.Album;

public final class AlbumPickerPopup {

    public ListPopupWindow popup;
    public CursorAdapter adapter;
    public TextView selectedText;
    public AdapterView.OnItemSelectedListener selectionListener;

    public AlbumPickerPopup(Context context) {
        // R here is the Material library's class, supplying the listPopupWindowStyle theme
        // attribute; app strings below use the fully qualified app R.
        popup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
        popup.setModal(true);

        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density; at density 3 the list is 648 px wide, shifted 48 px
        // right and 144 px up.
        popup.setContentWidth((int) (216.0F * density));
        popup.setHorizontalOffset((int) (16.0F * density));
        popup.setVerticalOffset((int) (density * -48.0F));

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAlbumName(parent.getContext(), position);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    public void showAlbumName(Context context, int position) {
        popup.dismiss();
        Cursor cursor = adapter.getCursor();
        // This moves the adapter's shared cursor, so its position afterwards is the picked row.
        cursor.moveToPosition(position);
        Album album = Album.valueOf(cursor);

        final String albumName;
        if (album.isAll()) {
            albumName = context.getString(photoeditor.backgrounderaser.R.string.album_name_all);
        } else {
            albumName = album.displayName;
        }

        if (selectedText.getVisibility() == View.VISIBLE) {
            selectedText.setText(albumName);
        } else {
            selectedText.setAlpha(0);
            selectedText.setVisibility(View.VISIBLE);
            selectedText.setText(albumName);
            selectedText
                    .animate()
                    .alpha(1)
                    .setDuration(
                            context.getResources().getInteger(android.R.integer.config_longAnimTime))
                    .start();
        }
    }
}

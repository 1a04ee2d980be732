/*
 * Opens the album picker's popup when its anchor view is clicked. It first sets the popup height
 * from the adapter's row count.
 */
package app.gallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.Objects;

import photoeditor.backgrounderaser.R;

public final class PopupClickListener implements View.OnClickListener {

    public final AlbumPickerPopup picker;

    public PopupClickListener(AlbumPickerPopup picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // The popup grows with the item count but shows at most six rows
        int itemHeight = v.getResources().getDimensionPixelSize(R.dimen.sevenzero);
        ListPopupWindow popup = picker.popup;
        // E.g. if the item dimension is 200 px, 3 albums give 600 px and 9 albums give 1200 px; an
        // empty adapter gives 0.
        int height = (picker.adapter.getCount() > 6) ? (itemHeight * 6) : (itemHeight * picker.adapter.getCount());
        Objects.requireNonNull(popup);
        // MATCH_PARENT and WRAP_CONTENT are the only negative heights accepted.
        if (height < 0 && ViewGroup.LayoutParams.WRAP_CONTENT != height && ViewGroup.LayoutParams.MATCH_PARENT != height) {
            throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
        } else {
            // The height is set before show so the window opens at that size.
            popup.setHeight(height);
            picker.popup.show();
        }

    }
}

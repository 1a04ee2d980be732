/*
 * Click handler for a BackgroundAdapter swatch. It records the clicked position as the adapter's
 * selection. When the adapter's context is a MainActivity, it passes the swatch's gradient colors
 * to applyGradientBackground. It then rebinds all items, and any exception is printed.
 */
package app.editor;

import android.content.Context;
import android.view.View;

import com.valtelor.eraser.editphoto.MainActivity;

public final class ColorClickListener implements View.OnClickListener {
    public final BackgroundAdapter adapter;
    public final BackgroundAdapter.ThumbHolder holder;
    public final int[] colors;

    public ColorClickListener(BackgroundAdapter backgroundAdapter, BackgroundAdapter.ThumbHolder thumbHolder, int[] colorList) {
        this.adapter = backgroundAdapter;
        this.holder = thumbHolder;
        this.colors = colorList;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The position is read at click time rather than bind time, so it stays right after
            // items move; it is NO_POSITION (-1) when the item is unbound.
            adapter.selectedPosition = holder.getBindingAdapterPosition();
            Context context = adapter.context;
            if (context instanceof MainActivity) {
                MainActivity activity = (MainActivity) context;
                int[] colorList = colors;
                holder.getBindingAdapterPosition();
                activity.applyGradientBackground(colorList);
            }
            // A full rebind hides the old border and shows the new one.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

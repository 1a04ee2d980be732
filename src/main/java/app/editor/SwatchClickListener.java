/*
 * Click handler for a SwatchAdapter item. It stores the click-time position as the selection. When
 * the context is a MainActivity, it passes the first color and that position to
 * onSolidColorSelected. It then rebinds all items. Any exception is printed, including the one
 * from an empty color array.
 */
package app.editor;

import android.content.Context;
import android.view.View;

import com.valtelor.eraser.editphoto.MainActivity;

public final class SwatchClickListener implements View.OnClickListener {
    public final SwatchAdapter adapter;

    public final SwatchAdapter.SwatchHolder holder;

    public final int[] colors;

    public SwatchClickListener(SwatchAdapter swatchAdapter, SwatchAdapter.SwatchHolder swatchHolder, int[] colorList) {
        this.adapter = swatchAdapter;
        this.holder = swatchHolder;
        this.colors = colorList;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Read at click time, so it reflects moves since binding; the activity receives the
            // same position.
            adapter.selectedPosition = holder.getBindingAdapterPosition();
            Context context = adapter.context;
            if (context instanceof MainActivity) {
                ((MainActivity) context).onSolidColorSelected(colors[0], holder.getBindingAdapterPosition());
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

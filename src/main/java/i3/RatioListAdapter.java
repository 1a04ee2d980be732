/*
 * A RecyclerView adapter over a fixed list of crop ratios shown as labels. Tapping an item records
 * its position in `selected`, rebinds every row so only that row is yellow, and passes its
 * AspectRatio to the optional listener.
 */
package i3;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import photoeditor.backgrounderaser.R;
import xd.AspectRatio;

/** Horizontal list of crop ratios: Free first, then fixed presets. A tap selects and reports one. */
public class RatioListAdapter extends RecyclerView.Adapter<RatioListAdapter.Holder> {
    public interface RatioSelectListener {
        void onRatioSelected(AspectRatio ratio);
    }

    public RatioSelectListener listener;
    /**
     * Position of the highlighted row; it starts at 0, the first entry.
     */
    public int selected = 0;
    /**
     * Entry 0 is shown with the Free label rather than its numbers, but the listener still
     * receives that AspectRatio object when it is tapped.
     */
    public final List<AspectRatio> ratios = Arrays.asList(new AspectRatio(10, 10), new AspectRatio(1, 1),
            new AspectRatio(4, 3), new AspectRatio(3, 4), new AspectRatio(3, 2), new AspectRatio(2, 3),
            new AspectRatio(16, 9), new AspectRatio(9, 16), new AspectRatio(4, 5), new AspectRatio(5, 4));

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ratio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AspectRatio ratio = ratios.get(position);
        // Other rows show width:height, for example "16:9".
        holder.label.setText(position == 0 ? holder.label.getContext().getString(R.string.ratio_free)
                : ratio.width + ":" + ratio.height);
        holder.label.setTextColor(position == selected ? Color.YELLOW : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the holder may have been rebound since
            // this listener was set; NO_POSITION, reported while the layout is changing, is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            selected = pos;
            // A full rebind repaints both the old and the new highlighted row.
            notifyDataSetChanged();
            if (listener != null) {
                // The listener is optional; without one, the selection still moves.
                listener.onRatioSelected(ratios.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView label;

        public Holder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_ratio);
        }
    }
}

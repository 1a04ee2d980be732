/*
 * RecyclerView adapter that shows each color array in a position-keyed map as an oval gradient
 * swatch. Binding looks up the colors by adapter position. selectedPosition is set by
 * ColorClickListener on a click and decides which item shows the selection border. After each
 * click the adapter rebinds every item, which moves the border.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import photoeditor.backgrounderaser.R;

public final class BackgroundAdapter extends RecyclerView.Adapter {
    public Context context;
    public HashMap<Integer, int[]> colorMap;
    /**
     * -1 matches no position, so no item starts out selected.
     */
    public int selectedPosition = -1;
    public BackgroundAdapter(Context context,HashMap<Integer,int[]> map)
    {
        this.context = context;
        this.colorMap = map;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_bg_layout, parent, false);

        return new ThumbHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbHolder thumbHolder= (ThumbHolder) holder;
        int[] colorList = colorMap.get(position);

        // Only the selected position shows the border; INVISIBLE keeps the border's space, so
        // items don't shift when the selection changes.
        if (selectedPosition == position) {
            thumbHolder.selectedBorder.setImageResource( R.drawable.selected_cricleborder);
            thumbHolder.selectedBorder.setVisibility(View.VISIBLE);
        }
        else {


            thumbHolder.selectedBorder.setVisibility(View.INVISIBLE);

        }
        // The colors run from top-right to bottom-left, and the drawable is drawn as an oval.
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL, colorList);
        gradient.setShape(GradientDrawable.OVAL);
        thumbHolder.thumbnail.setImageDrawable(gradient);
        // A new listener on each bind captures this holder and this color array, so a click always
        // acts on the current binding.
        thumbHolder.thumbnail.setOnClickListener(new ColorClickListener(this,thumbHolder,colorList));
    }

    @Override
    public int getItemCount() {
        // The count is the map size, so the map must hold every key from 0 to size-1 for each
        // bound position to find its colors.
        return colorMap.size();
    }

    public static final class ThumbHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView selectedBorder;

        public ThumbHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            selectedBorder = itemView.findViewById(R.id.imageViewSelected);
        }
    }
}

/*
 * RecyclerView adapter for solid-color swatches, keyed by position in a map of color arrays.
 * Position 0 shows the color-picker icon, and every other position shows an oval filled with the
 * first color of its array. The selected position, set by SwatchClickListener on a click, gets the
 * border. Each bind attaches a listener holding that item's colors.
 */
package app.editor;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import photoeditor.backgrounderaser.R;

public final class SwatchAdapter extends RecyclerView.Adapter {
    public Context context;
    public HashMap<Integer, int[]> colorMap;
    /**
     * -1 selects no item until a click sets it.
     */
    public int selectedPosition = -1;

    public SwatchAdapter(Context context, HashMap<Integer, int[]> map) {
        this.context = context;
        this.colorMap = map;
    }

    @Override
    public int getItemCount() {
        return this.colorMap.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SwatchHolder swatchHolder = (SwatchHolder) viewHolder;
        // The key is the adapter position, so the map must hold every key from 0 to size-1.
        int[] colorList = this.colorMap.get(Integer.valueOf(position));
        if (this.selectedPosition == position) {
            swatchHolder.selectedBorder.setImageResource(R.drawable.selected_cricleborder);
            // INVISIBLE keeps the border's space.
            swatchHolder.selectedBorder.setVisibility(View.VISIBLE);
        } else {
            swatchHolder.selectedBorder.setVisibility(View.INVISIBLE);
        }
        // The first entry opens the color picker
        if (position == 0) {
            swatchHolder.swatch.setImageResource(R.drawable.colorpicker);
        } else {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            // The threefive dimension gives the oval a fixed intrinsic size; a ShapeDrawable has
            // no intrinsic size of its own.
            shapeDrawable.setIntrinsicWidth((int) this.context.getResources().getDimension(R.dimen.threefive));
            shapeDrawable.setIntrinsicHeight((int) this.context.getResources().getDimension(R.dimen.threefive));
            // Only the first color of the array is drawn.
            shapeDrawable.getPaint().setColor(colorList[0]);
            swatchHolder.swatch.setImageDrawable(shapeDrawable);
        }
        // Position 0 also gets a listener, holding its own array.
        swatchHolder.swatch.setOnClickListener(new SwatchClickListener(this, swatchHolder, colorList));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Uses the same item layout as BackgroundAdapter, so both holders look up the same view
        // ids.
        return new SwatchHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tv_bg_layout, viewGroup, false));
    }

    public static final class SwatchHolder extends RecyclerView.ViewHolder {
        public ImageView swatch;
        public ImageView selectedBorder;

        public SwatchHolder(View view) {
            super(view);
            this.swatch = (ImageView) view.findViewById(R.id.imageView);
            this.selectedBorder = (ImageView) view.findViewById(R.id.imageViewSelected);
        }
    }
}

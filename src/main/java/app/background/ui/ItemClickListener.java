/*
 * Applies the colour of a tapped palette row to the editor text, records which row is selected,
 * and then redraws the palette.
 */
package app.background.ui;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final TextEditorFragment.TextColorAdapter parent;
    public final TextEditorFragment.TextColorAdapter.TextColorViewHolder holder;
    public final int position;

    public ItemClickListener(TextEditorFragment.TextColorAdapter parent,
                         TextEditorFragment.TextColorAdapter.TextColorViewHolder holder, int position) {
        this.parent = parent;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        try {
            TextEditorFragment fragment = parent.fragment;
            // When hasBackground is set, the fragment's applyTextColor receives the colour and the
            // row position. Otherwise the colour is stored in textColor and set on the input
            // directly.
            if (fragment.hasBackground) {
                fragment.selectedColorIndex = holder.getBindingAdapterPosition();
                parent.fragment.applyTextColor(parent.colors.get(position), holder.getBindingAdapterPosition());
            } else {
                fragment.selectedColorIndex = holder.getBindingAdapterPosition();
                int textColor = fragment.textColor = parent.colors.get(position);
                parent.fragment.textInput.setTextColor(textColor);
            }
            parent.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

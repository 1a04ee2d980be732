/*
 * Applies the font picked in a font list row to the text editor's input. Rows below the adapter's
 * fontCount are read from the app assets under fonts/. Later rows name a file on the device, which
 * must exist; if it does not, a toast asks for the font to be downloaded first. The chosen index
 * is stored on the adapter's selectedIndex, except in the toast case. The whole list is then
 * notified, so every row rebinds against the new index.
 */
package app.background.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import photoeditor.backgrounderaser.R;

public final class FontItemClickListener implements View.OnClickListener {

    public final TextEditorFragment.FontAdapter owner;
    public final int position;
    public final TextEditorFragment.FontAdapter.FontViewHolder holder;

    public FontItemClickListener(TextEditorFragment.FontAdapter owner, int position,
                                 TextEditorFragment.FontAdapter.FontViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        TextEditorFragment.FontAdapter adapter = owner;
        int fontCount = adapter.fontCount;
        int index = position;
        // Example: with fontCount 5, positions 0 to 4 come from assets and position 5 is looked up
        // as a file path.
        if (fontCount > index) {
            try {
                adapter.selectedIndex = index;
                TextEditorFragment fragment = adapter.fragment;
                // A missing or unreadable asset throws here and is only printed. selectedIndex is
                // already updated by then, while the earlier typeface stays on the input.
                fragment.typeface = Typeface.createFromAsset(
                        fragment.requireActivity().getAssets(),
                        "fonts/" + owner.fonts.get(position).getUrl());
                Typeface typeface = fragment.typeface;
                holder.getBindingAdapterPosition();
                fragment.typeface = typeface;
                fragment.textInput.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (new File(owner.fonts.get(position).getUrl()).exists()) {
            int selected = adapter.selectedIndex = position;
            // A file that is no font (a broken download) leaves the typeface as it was.
            try {
                adapter.fragment.typeface = Typeface.createFromFile(
                        adapter.fonts.get(selected).getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextEditorFragment fragment = adapter.fragment;
            Typeface typeface = fragment.typeface;
            holder.getBindingAdapterPosition();
            fragment.typeface = typeface;
            fragment.textInput.setTypeface(typeface);
        } else {
            // requireActivity throws IllegalStateException if the fragment is not attached when
            // the toast is built.
            Toast.makeText(adapter.fragment.requireActivity(),
                    adapter.fragment.requireActivity().getResources()
                            .getString(R.string.first_download_font),
                    Toast.LENGTH_SHORT).show();
        }
        owner.notifyDataSetChanged();
    }
}

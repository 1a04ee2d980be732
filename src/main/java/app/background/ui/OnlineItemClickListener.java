/*
 * Handles taps on online items in EffectCategoryFragment's list. It passes the tapped model to
 * MainActivity.applyEffectBackground with true, along with the fragment's current category and
 * page.
 */
package app.background.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.editphoto.MainActivity;

import java.util.Objects;

import photoeditor.backgrounderaser.R;

public final class OnlineItemClickListener implements View.OnClickListener {
    public final EffectCategoryFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public OnlineItemClickListener(EffectCategoryFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        int position = holder.getBindingAdapterPosition();
        // The position is read at tap time. NO_POSITION, which means the holder is not bound to an
        // item, shows the load-failed toast instead.
        if (position != RecyclerView.NO_POSITION) {
                ((MainActivity) adapter.fragment.requireActivity()).applyEffectBackground(adapter.items.get(position), true, adapter.fragment.currentCategory, adapter.fragment.pagePosition);
        } else {
            Toast.makeText(adapter.fragment.getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }
    }
}

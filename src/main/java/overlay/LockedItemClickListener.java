/*
 * A click handler bound to one holder of an OverlayAdapter. On a click it resolves the holder's
 * current position and asks the strip's target EffectRequest to apply that item with the locked
 * flag 1, so a later done sets the host's reward flag. An unbound holder shows a load-failure
 * toast instead.
 */
package overlay;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import photoeditor.backgrounderaser.R;

/**
 * Click handler for locked thumbnails. It applies the overlay with flag 1 and the current
 * filterName.
 */
public final class LockedItemClickListener implements View.OnClickListener {
    public final OverlayFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public LockedItemClickListener(OverlayFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        OverlayFragment.OverlayAdapter adapter = this.adapter;
        RecyclerView.ViewHolder holder = this.holder;
        // The position is read at click time, not at bind time, so it follows any moves made after
        // binding.
        int position = holder.getBindingAdapterPosition();
        // Unlike UnlockedItemClickListener, there is no empty-list
        // check here.
        if (position != RecyclerView.NO_POSITION) {
            // The strip's current filterName picks the cache subfolder the texture is stored in.
            adapter.getFragment().target.applyOverlay(adapter.items.get(position), 1, adapter.getFragment().filterName);
        } else {
            Toast.makeText(adapter.getFragment().getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }
    }
}

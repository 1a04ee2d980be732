/*
 * A click handler bound to one holder of an OverlayAdapter that checks three cases in order. An
 * unbound holder or an empty list shows a load-failure toast. A first item whose url is "original"
 * restores the unfiltered preview. Any other item with a non-empty url is applied with the locked
 * flag 0, and an item whose url is empty does nothing.
 */
package overlay;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import photoeditor.backgrounderaser.R;

/**
 * Click handler for unlocked thumbnails. It passes 0 to applyOverlay, where the locked handler
 * passes 1.
 */
public final class UnlockedItemClickListener implements View.OnClickListener {
    public final OverlayFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public UnlockedItemClickListener(OverlayFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        OverlayFragment.OverlayAdapter adapter = this.adapter;
        RecyclerView.ViewHolder holder = this.holder;
        int position = holder.getBindingAdapterPosition();
        // NO_POSITION is returned when the holder is not bound to an adapter
        // position.
        if (position == RecyclerView.NO_POSITION || adapter.items.size() <= 0) {
            Toast.makeText(adapter.getFragment().getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        } else if (position == 0 && adapter.items.get(position).getUrl().equals("original")) {
            EffectRequest effectRequest = adapter.getFragment().target;
            // The preview is restored directly from the kept original, with no file read or
            // download.
            effectRequest.imageView.setImageBitmap(effectRequest.originalBitmap);
            // Clearing the flag stops a later done from setting the reward flag because of an
            // earlier locked filter.
            effectRequest.lockedApplied = false;
        } else if (!adapter.items.get(position).getUrl().equals("")) {
            // Flag 0 makes showFiltered set lockedApplied to false, so a locked state left from an
            // earlier pick is dropped.
            adapter.getFragment().target.applyOverlay(adapter.items.get(position), 0, adapter.getFragment().filterName);
        }
    }
}

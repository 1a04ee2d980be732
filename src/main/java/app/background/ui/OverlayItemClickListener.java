/*
 * Handles taps on unlocked overlay tiles. It finds the tile's current position, then either clears
 * the overlay or asks MainActivity to apply the chosen model as unlocked, passing the fragment's
 * category key and page.
 */
package app.background.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.editphoto.MainActivity;

import photoeditor.backgrounderaser.R;

public final class OverlayItemClickListener implements View.OnClickListener {

    public final OverlayCategoryFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public OverlayItemClickListener(OverlayCategoryFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it follows rows that moved; it is NO_POSITION
        // while the holder is detached or an update is pending.
        int pos = holder.getBindingAdapterPosition();
        if (pos != RecyclerView.NO_POSITION && adapter.models.size() > 0) {
            // the first entry removes the overlay
            if (pos == 0 && adapter.models.get(pos).getUrl().equals("original")) {
                // Clearing also turns off the reward-overlay flag and refreshes the reward icon
                // before the canvas overlay is removed.
                MainActivity activity = ((MainActivity) adapter.fragment.getActivity());
                activity.rewardOverlayFlag = false;
                activity.updateRewardVideoIcon();
                activity.canvasView.setSecondOverlay(null, 0, null);
                return;
            }
            // Entries with an empty url are ignored without feedback.
            if (!adapter.models.get(pos).getUrl().equals(""))
                ((MainActivity) adapter.fragment.requireActivity()).applyOverlayBackground(
                        adapter.models.get(pos), false, adapter.fragment.cacheKey, adapter.fragment.pagePosition);
        } else {
            // Reached when the position is unknown or the list is empty.
            Toast.makeText(adapter.fragment.getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Handles taps on locked overlay tiles by passing the tile's model to applyOverlayBackground with
 * the locked flag set, plus the category key and page. Unlike the unlocked listener, it has no
 * "original" or empty-url checks.
 */
package app.background.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.editphoto.MainActivity;

import photoeditor.backgrounderaser.R;

public final class OverlayLockClickListener implements View.OnClickListener {

    public final OverlayCategoryFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public OverlayLockClickListener(OverlayCategoryFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read at click time; NO_POSITION here gives the load-failed toast instead of an apply.
        int pos = holder.getBindingAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            ((MainActivity) adapter.fragment.requireActivity()).applyOverlayBackground(
                    adapter.models.get(pos), true, adapter.fragment.cacheKey, adapter.fragment.pagePosition);
        } else {
            Toast.makeText(adapter.fragment.getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }
    }

}

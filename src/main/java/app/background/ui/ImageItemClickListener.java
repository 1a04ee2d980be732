/*
 * Handles taps on plain image items in EffectCategoryFragment's list. The placeholder at position
 * 0 removes the current overlay. Any other item with a non-empty url is applied through
 * MainActivity.applyEffectBackground with false.
 */
package app.background.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.editphoto.MainActivity;

import java.util.Objects;

import photoeditor.backgrounderaser.R;

public final class ImageItemClickListener implements View.OnClickListener {
    public final EffectCategoryFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ImageItemClickListener(EffectCategoryFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        int position = holder.getBindingAdapterPosition();
        // NO_POSITION means the holder is not currently bound to an item; that case, or an empty
        // list, shows the load-failed toast.
        if (position != RecyclerView.NO_POSITION && adapter.items.size() > 0) {
                // An item whose url is empty matches neither branch, so the tap is ignored.
                if (position == 0 && adapter.items.get(position).getUrl().equals("original")) {
                    MainActivity activity = (MainActivity) adapter.fragment.getActivity();
                    activity.rewardEffectFlag = false;
                    activity.updateRewardVideoIcon();
                    activity.canvasView.setFirstOverlay(null, 0, null);
                } else if (!adapter.items.get(position).getUrl().equals(""))
                    ((MainActivity) adapter.fragment.requireActivity()).applyEffectBackground(adapter.items.get(position), false, adapter.fragment.currentCategory, adapter.fragment.pagePosition);

        } else {
            Toast.makeText(adapter.fragment.getActivity(),R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }
    }
}

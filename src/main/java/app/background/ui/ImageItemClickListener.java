package app.background.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.editphoto.MainActivity;

import java.util.Objects;

import photoeditor.backgrounderaser.R;

/**
 * Click handler for plain thumbnails.
 */
public final class ImageItemClickListener implements View.OnClickListener {
    public final EffectCategoryFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ImageItemClickListener(EffectCategoryFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        EffectCategoryFragment.OverlayAdapter adapter1 = this.adapter;
        RecyclerView.ViewHolder holder1 = this.holder;
        Objects.requireNonNull(adapter1);
        int position = holder1.getBindingAdapterPosition();
        // The position is read at click time. A holder without a position, or an empty list, shows
        // the load-failure toast.
        if (position != RecyclerView.NO_POSITION && adapter1.items.size() > 0) {
                // Index 0 with url "original" is the placeholder from setupAdapter. It removes the
                // overlay and resets the reward flag instead of applying an effect.
                if (position == 0 && adapter1.items.get(position).getUrl().equals("original")) {
                    // The cast assumes the host is MainActivity.
                    MainActivity activity = (MainActivity) adapter1.fragment.getActivity();
                    activity.rewardEffectFlag = false;
                    activity.updateRewardVideoIcon();
                    activity.canvasView.setFirstOverlay(null, 0, null);
                } else if (!adapter1.items.get(position).getUrl().equals(""))
                    ((MainActivity) adapter1.fragment.requireActivity()).applyEffectBackground(adapter1.items.get(position), false, adapter1.fragment.currentCategory, adapter1.fragment.pagePosition);

        } else {
            Toast.makeText(adapter1.fragment.getActivity(),R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }
    }
}

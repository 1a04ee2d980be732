package app.background.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.editphoto.MainActivity;

import java.util.Objects;

import photoeditor.backgrounderaser.R;

/**
 * Opens an isads item through applyEffectBackground with the flag true.
 */
public final class OnlineItemClickListener implements View.OnClickListener {
    public final EffectCategoryFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public OnlineItemClickListener(EffectCategoryFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        EffectCategoryFragment.OverlayAdapter adapter1 = this.adapter;
        RecyclerView.ViewHolder holder1 = this.holder;
        Objects.requireNonNull(adapter1);
        // NO_POSITION means the holder is unbound or its item was removed. In that case only the
        // load-failure toast shows.
        int position = holder1.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
                ((MainActivity) adapter1.fragment.requireActivity()).applyEffectBackground(adapter1.items.get(position), true, adapter1.fragment.currentCategory, adapter1.fragment.pagePosition);
        } else {
            Toast.makeText(adapter1.fragment.getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }
    }
}

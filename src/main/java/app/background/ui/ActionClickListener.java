/*
 * Handles a tap on a background thumbnail in one of the two image grids and hands the tapped image
 * to MainActivity as the new background. The adapter and view holder are stored as plain objects
 * and cast according to kind. Kind 0 reads a LandscapeImageAdapter and passes true to
 * applyImageBackground. Every other kind reads a PortraitImageAdapter and passes false. If the
 * holder has no bound position, a load-failed toast is shown instead.
 */
package app.background.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.model.ImageDataBackground;

import app.utils.AppUtils;

import photoeditor.backgrounderaser.R;

/**
 * The click behavior depends on kind. adapter and holder must be the types the chosen case casts
 * them to, or onClick throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object adapter;
    public final Object holder;

    public ActionClickListener(Object adapter, Object holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                LandscapeSubCategoryFragment.LandscapeImageAdapter adapter =
                        (LandscapeSubCategoryFragment.LandscapeImageAdapter) this.adapter;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.holder;
                // The position is read at tap time rather than when the listener was built, so it
                // follows inserts and removals. It is NO_POSITION while the holder is not bound to
                // the adapter.
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The fragment must be hosted by MainActivity. If the fragment is detached,
                    // getActivity() returns null and the call below throws.
                    MainActivity activity = (MainActivity) adapter.fragment.getActivity();
                    ImageDataBackground imageDataBackground = adapter.images.get(position);
                    activity.applyImageBackground(imageDataBackground, true);
                } else {
                    AppUtils.showMessageToast(
                            adapter.fragment.getActivity(),
                            adapter.fragment.getResources().getString(R.string.dataloadfailed));
                }
                return;
            }
            default: {
                PortraitSubCategoryFragment.PortraitImageAdapter portraitAdapter =
                        (PortraitSubCategoryFragment.PortraitImageAdapter) this.adapter;
                // This is the same lookup as the landscape case, but it reads from the portrait
                // adapter's own images list.
                int position = ((RecyclerView.ViewHolder) this.holder).getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ((MainActivity) portraitAdapter.fragment.getActivity())
                            .applyImageBackground(portraitAdapter.images.get(position), false);
                } else {
                    AppUtils.showMessageToast(portraitAdapter.fragment.getActivity(),
                            portraitAdapter.fragment.getResources().getString(R.string.dataloadfailed));
                }
                return;
            }
        }
    }
}

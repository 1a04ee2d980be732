package app.actions;

import app.background.ui.LandscapeSubCategoryFragment;

/**
 * Posted work of the landscape grid, by kind: 4 = view ready (loads page 1 when nothing is
 * loaded yet, else shows the kept images), 2 = build the adapter, 1 = refresh the list.
 */
public final class ViewReadyAction implements Runnable {
    public final LandscapeSubCategoryFragment fragment;
    public final int kind;

    public ViewReadyAction(LandscapeSubCategoryFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        LandscapeSubCategoryFragment f = fragment;
        switch (kind) {
            case 4:
                if (f.images.isEmpty()) {
                    if (f.category != null) {
                        f.loadPage(1);
                    }
                    return;
                }
                // fall through: the view was made again over images already loaded
            case 2:
                if (f.getActivity() != null && !f.images.isEmpty()) {
                    f.adapter = f.new LandscapeImageAdapter(f.images, f.scrollListener);
                    f.recyclerView.setAdapter(f.adapter);
                }
                return;
            default:
                if (f.adapter != null) {
                    f.adapter.notifyDataSetChanged();
                }
        }
    }
}

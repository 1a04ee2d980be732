/*
 * Tells the portrait grid's adapter that its whole data set changed, so every cell is rebound.
 */
package app.handlers;

import app.background.ui.PortraitSubCategoryFragment;

/**
 * Refreshes the portrait grid after images were added (kind 1).
 */
public final class RefreshRunnable implements Runnable {
    public final PortraitSubCategoryFragment fragment;
    public final int kind;

    public RefreshRunnable(PortraitSubCategoryFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Does nothing while the fragment has no adapter.
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

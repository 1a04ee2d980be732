package app.runners;

import app.background.ui.PortraitSubCategoryFragment;
import app.utils.DeferredRunnable;

/**
 * Posted once the portrait grid's view is ready (kind 1): loads page 1 when nothing is loaded
 * yet, else shows the images already kept.
 */
public final class ViewReadyRunnable implements Runnable {
    public final PortraitSubCategoryFragment fragment;
    public final int kind;

    public ViewReadyRunnable(PortraitSubCategoryFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!fragment.images.isEmpty()) {
            new DeferredRunnable(fragment, 2).run();
        } else if (fragment.category != null) {
            fragment.loadPage(1);
        }
    }
}

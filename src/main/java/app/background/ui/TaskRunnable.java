/*
 * Starts the next page load for the grid fragment that owns the given scroll listener. It runs
 * when that listener's onScrolled posts it.
 */
package app.background.ui;

/**
 * Runs the action selected by kind. Kind 0 needs a LandscapeScrollListener as target; any other
 * kind a PortraitScrollListener. A mismatch throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LandscapeSubCategoryFragment fragment =
                        ((LandscapeSubCategoryFragment.LandscapeScrollListener) this.target)
                                .fragment;
                // loadingMore is raised before the request, so later scroll events post no further
                // loads until a page is handled.
                fragment.loadingMore = true;
                if (fragment.category != null) {
                    // Pre-increment: currentPage 1 becomes 2, and page 2 is requested.
                    fragment.loadPage(++fragment.currentPage);
                }
                return;
            }
            default: {
                PortraitSubCategoryFragment portrait =
                        ((PortraitSubCategoryFragment.PortraitScrollListener) this.target).fragment;
                portrait.loadingMore = true;
                if (portrait.category != null) {
                    // Same sequence as the landscape branch, for the portrait fragment.
                    portrait.loadPage(++portrait.currentPage);
                }
                return;
            }
        }
    }
}

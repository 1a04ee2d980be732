/*
 * Click handler for a LandscapeSubCategoryFragment that hides its error layout and reloads its
 * current page, but only when category and images are both set.
 */
package app.background.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final LandscapeSubCategoryFragment fragment;

    public DismissClickListener(LandscapeSubCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.errorLayout.setVisibility(View.GONE);
        if (fragment.category != null && fragment.images != null)
            fragment.loadPage(fragment.currentPage);
    }
}

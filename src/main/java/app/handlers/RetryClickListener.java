package app.handlers;

import android.view.View;

import app.background.ui.PortraitSubCategoryFragment;

/**
 * Retry button of the portrait grid's error panel (kind 2): hides the panel and asks for the
 * current page again, as DismissClickListener does for landscape.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final PortraitSubCategoryFragment fragment;
    public final int kind;

    public RetryClickListener(PortraitSubCategoryFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        fragment.errorLayout.setVisibility(View.GONE);
        if (fragment.category != null && fragment.images != null)
            fragment.loadPage(fragment.currentPage);
    }
}

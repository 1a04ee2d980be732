/*
 * Retries the fragment's current category, so the cache and the network are checked again before
 * any fetch.
 */
package app.background.ui;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final EffectCategoryFragment fragment;

    public RetryClickListener(EffectCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.loadCategory(fragment.currentCategory);
    }
}

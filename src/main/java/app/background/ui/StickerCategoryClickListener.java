/*
 * On each tap of the view it is set on, hands the fixed value string to the fragment's
 * showCategory.
 */
package app.background.ui;

import android.view.View;

public final class StickerCategoryClickListener implements View.OnClickListener {

    public final StickerCategoryFragment target;

    public final String value;

    /**
     * Both fields are final, so each listener always reports the same value to the same fragment.
     */
    public StickerCategoryClickListener(StickerCategoryFragment target, String value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        target.showCategory(value);
    }
}

package app.background.ui;

import android.view.View;

/**
 * On click, passes the categoryId fixed at construction to showCategory.
 */
public final class StickerCategoryClickListener implements View.OnClickListener {

    public final StickerCategoryFragment target;

    public final String categoryId;

    public StickerCategoryClickListener(StickerCategoryFragment target, String categoryId) {
        this.target = target;
        this.categoryId = categoryId;
    }

    @Override
    public void onClick(View view) {
        target.showCategory(categoryId);
    }
}

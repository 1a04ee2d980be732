package app.background.ui;

import com.valtelor.eraser.model.ImageDataBackground;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the generic image list type used by
 * {@link LandscapeSubCategoryFragment#applyResponse} for the first page.
 */
class LandscapeFirstPageType extends TypeToken<List<ImageDataBackground>> {
    /**
     * Subclassing keeps List<ImageDataBackground> in the class's generic superclass, where erasure
     * would otherwise drop it.
     */
    public LandscapeFirstPageType() {}
}

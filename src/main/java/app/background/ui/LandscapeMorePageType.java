package app.background.ui;

import com.valtelor.eraser.model.ImageDataBackground;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the generic image list type used for the “load more” pages.
 */
class LandscapeMorePageType extends TypeToken<List<ImageDataBackground>> {
    /**
     * This yields the same list type as LandscapeFirstPageType.
     */
    public LandscapeMorePageType() {}
}

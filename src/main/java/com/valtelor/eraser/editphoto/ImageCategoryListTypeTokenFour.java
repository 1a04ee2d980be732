package com.valtelor.eraser.editphoto;

import com.valtelor.eraser.model.ImageCategoryBackground;

import java.util.List;

/**
 * Subclassing keeps List<ImageCategoryBackground> in the generic superclass signature, where
 * reflection can still read it.
 */
class ImageCategoryListTypeTokenFour extends com.google.gson.reflect.TypeToken<List<ImageCategoryBackground>> {
    public ImageCategoryListTypeTokenFour() {}
}

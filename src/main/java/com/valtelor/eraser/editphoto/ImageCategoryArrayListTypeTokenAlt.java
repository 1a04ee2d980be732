package com.valtelor.eraser.editphoto;

import com.valtelor.eraser.model.ImageCategoryBackground;

import java.util.ArrayList;

/**
 * Subclassing keeps ArrayList<ImageCategoryBackground> in the generic superclass signature, which
 * erasure would otherwise drop.
 */
class ImageCategoryArrayListTypeTokenAlt extends com.google.gson.reflect.TypeToken<ArrayList<ImageCategoryBackground>> {
    public ImageCategoryArrayListTypeTokenAlt() {}
}

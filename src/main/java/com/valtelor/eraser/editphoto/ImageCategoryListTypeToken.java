/*
 * Gson type token that keeps the full List<ImageCategoryBackground> type despite generic erasure.
 */
package com.valtelor.eraser.editphoto;

import com.valtelor.eraser.model.ImageCategoryBackground;

import java.util.List;

class ImageCategoryListTypeToken extends com.google.gson.reflect.TypeToken<List<ImageCategoryBackground>> {
    public ImageCategoryListTypeToken() {}
}

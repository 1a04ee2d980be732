/*
 * Gson type token that keeps the full ArrayList<ImageCategoryBackground> type despite erasure, for
 * generic deserialization.
 */
package com.valtelor.eraser.editphoto;

import com.valtelor.eraser.model.ImageCategoryBackground;

import java.util.ArrayList;

class ImageCategoryArrayListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<ImageCategoryBackground>> {
    public ImageCategoryArrayListTypeToken() {}
}

/*
 * Gson type token for the image list on a portrait first page.
 */
package app.background.ui;

import com.valtelor.eraser.model.ImageDataBackground;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class PortraitFirstPageType extends TypeToken<List<ImageDataBackground>> {
    public PortraitFirstPageType() {}
}

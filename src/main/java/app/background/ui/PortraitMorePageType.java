/*
 * Gson type token for the image list on later portrait pages.
 */
package app.background.ui;

import com.valtelor.eraser.model.ImageDataBackground;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class PortraitMorePageType extends TypeToken<List<ImageDataBackground>> {
    public PortraitMorePageType() {}
}

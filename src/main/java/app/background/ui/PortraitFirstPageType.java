package app.background.ui;

import com.valtelor.eraser.model.ImageDataBackground;

import java.util.List;

import app.reflect.TypeCapture;

/**
 * Type token for Gson to read the first portrait page as List<ImageDataBackground>.
 */
class PortraitFirstPageType extends TypeCapture<List<ImageDataBackground>> {
    public PortraitFirstPageType() {}
}

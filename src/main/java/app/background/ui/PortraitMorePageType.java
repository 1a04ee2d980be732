package app.background.ui;

import com.valtelor.eraser.model.ImageDataBackground;

import java.util.List;

import app.reflect.TypeCapture;

/**
 * Type token for Gson to read later portrait pages as List<ImageDataBackground>.
 */
class PortraitMorePageType extends TypeCapture<List<ImageDataBackground>> {
    public PortraitMorePageType() {}
}

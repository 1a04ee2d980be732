/*
 * Mutable holder for one foreground entry: id and name strings, an Overlay, a float matrix and
 * five int values. It does not implement Serializable; @Keep keeps its members as declared under
 * code shrinking.
 */
package com.valtelor.eraser.model;

import androidx.annotation.Keep;

@Keep
public class Foreground {

    private String id;
    private Overlay overlay;
    /**
     * setMatrix keeps the caller's array and getMatrix hands back that same array, so writes
     * through either reference change the stored matrix.
     */
    private float[] matrix;
    private String name;
    /**
     * Reference fields start null and int fields start at 0 until set.
     */
    private int color;
    private int height;
    private int width;
    private int lock;
    private int sticker_type;

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public int getLock() {
        return lock;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public String getName() {
        return name;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public int getSticker_type() {
        return sticker_type;
    }

    public int getWidth() {
        return width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public void setSticker_type(int sticker_type) {
        this.sticker_type = sticker_type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}

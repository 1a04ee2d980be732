package app.sticker;

import android.graphics.Matrix;

import java.util.ArrayList;

public abstract class HandleBase {
    public Matrix matrix = null;
    public Object values;

    // Mode 1 keeps a list, any other mode a 3x3 value array.
    public HandleBase(int mode) {
        if (mode != 1) {
            this.values = new float[9];
            return;
        }
        this.values = new ArrayList<>();
    }

    public final int computeSteps(float radius, float size) {
        // The result is rounded to nearest and never below 1. When size exceeds radius, asin gives
        // NaN, which casts to 0, so 1 is returned.
        return Math.max(1, (int) (3.063052912151454d / Math.asin(size / radius) + 0.5d));
    }
}

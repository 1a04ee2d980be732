/*
 * Wraps a Drawable as a handle. The base is built with mode 0, so its values holder is a 9-float
 * array. The matrix starts as identity, the bounds match the drawable's intrinsic size, and the
 * paint is a white 5 px stroke.
 */
package app.sticker;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableHandle extends HandleBase {
    public Drawable drawable;
    public Rect bounds;
    public Paint paint;

    public DrawableHandle(Drawable drawable) {
        super(0);
        this.drawable = drawable;
        this.matrix = new Matrix();
        // Icons with no intrinsic size report -1, which would give an inverted Rect here.
        this.bounds = new Rect(0, 0, getDrawableWidth(), getDrawableHeight());
        Paint strokePaint = new Paint();
        this.paint = strokePaint;
        strokePaint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(5.0f);
    }

    public final int getDrawableHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    public final int getDrawableWidth() {
        return this.drawable.getIntrinsicWidth();
    }
}

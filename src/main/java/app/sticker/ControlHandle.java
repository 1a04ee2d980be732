/*
 * Draws one control knob of the sticker editor: a circle at (centerX, centerY) with the handle's
 * icon on top, placed by the icon's own matrix.
 */
package app.sticker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class ControlHandle extends DrawableHandle {
    public float centerX;
    public float centerY;
    public float radius = 30.0f;

    public ControlHandle(Drawable drawable) {
        super(drawable);
        // The radius follows screen density; a 480 dpi display gives 480 / 12 = 40 px.
        this.radius = Resources.getSystem().getDisplayMetrics().densityDpi / 12.0f;
    }

    public final void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(this.centerX, this.centerY, this.radius, paint);
        // save and restore keep the icon's matrix from affecting later drawing on the shared
        // canvas.
        canvas.save();
        canvas.concat(this.matrix);
        this.drawable.setBounds(this.bounds);
        this.drawable.draw(canvas);
        canvas.restore();
    }
}

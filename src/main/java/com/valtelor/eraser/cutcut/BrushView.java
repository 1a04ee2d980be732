/*
 * Image view that draws a brush cursor over its image. The cursor is a red dot at (centerX,
 * centerY), plus either a yellow outline circle above the dot or a red crosshair, as chosen by
 * mode. When mode is 0, no cursor is drawn. All sizes are set in the constructor from the screen
 * density truncated to an int.
 */
package com.valtelor.eraser.cutcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

public class BrushView extends AppCompatImageView {
    public final float crossOffsetY;
    public float centerX;
    public float centerY;
    public int density;
    public int mode = 1;
    public int alpha = 200;
    public int modeOutline = 1;
    public float circleRadius;
    public float circleOffsetY;
    public float crossHalfSize;
    public float dotRadius;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Truncation drops the fractional part, so a density of 2.75 becomes 2 and every size
        // below is scaled by 2.
        density = (int) displayMetrics.density;
        // At density 3 the cursor starts at (498, 600) pixels.
        centerX = 166 * density;
        centerY = 200 * density;
        crossHalfSize = 33 * density;
        circleOffsetY = 100 * density;
        dotRadius = 3 * density;
        crossOffsetY = 66 * density;
        circleRadius = crossHalfSize;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.restore();
        if (this.mode != 0) {
            Paint paint;
            // With the constructor's values circleOffsetY is positive, so the dot is drawn unless
            // the offset is later set to zero or below.
            if (this.circleOffsetY > 0.0f || this.mode == 2) {
                paint = new Paint();
                paint.setColor(Color.argb(255, 255, 0, 0));
                paint.setAntiAlias(true);
                canvas.drawCircle(this.centerX, this.centerY, this.dotRadius, paint);
            }
            // modeOutline and mode both start at 1, so the outline circle is what shows first.
            if (this.mode == this.modeOutline) {
                paint = new Paint();
                paint.setColor(Color.argb(this.alpha, 255, 255, 0));
                paint.setAntiAlias(true);
                paint.setStrokeWidth(3 * this.density);
                paint.setStyle(Paint.Style.STROKE);
                // The circle is raised by circleOffsetY above the dot; at density 2 the dot is at
                // (332, 400) and the circle's centre is at (332, 200) with radius 66.
                canvas.drawCircle(this.centerX, this.centerY - this.circleOffsetY, this.circleRadius, paint);
            } else if (this.mode == 2) {
                paint = new Paint();
                paint.setColor(Color.argb(this.alpha, 255, 0, 0));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4 * this.density);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(this.density);
                // The crosshair sits crossOffsetY above the dot; at density 2 this line runs from
                // x 266 to 398 at y 268.
                canvas.drawLine(this.centerX - this.crossHalfSize, this.centerY - this.crossOffsetY, this.centerX + this.crossHalfSize, this.centerY - this.crossOffsetY, paint);
                canvas.drawLine(this.centerX, (this.centerY - this.crossHalfSize) - this.crossOffsetY, this.centerX, (this.centerY + this.crossHalfSize) - this.crossOffsetY, paint);
            }
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    /**
     * No invalidate is called, so the new mode shows on the view's next redraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}

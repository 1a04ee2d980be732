package com.valtelor.eraser.cutcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its image centred and lets two fingers zoom and pan it. The owner forwards
 * touch events itself; a gesture ends when a pointer goes up, so no final ACTION_UP is needed.
 * getTransForm/getCurrentZoom give the image-to-view mapping: view = image * zoom + transform.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private float fitScale = 1f;
    private int imageWidth, imageHeight;
    private float lastDistance, lastMidX, lastMidY;
    private boolean pinching;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new size refits; the same bitmap shown again keeps the current zoom and pan.
        if (bm != null && (bm.getWidth() != imageWidth || bm.getHeight() != imageHeight)) {
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || imageWidth == 0 || imageHeight == 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - imageWidth * fitScale) / 2f, (getHeight() - imageHeight * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    /** Absolute scale from image pixels to view pixels. */
    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startPinch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) {
                    break;
                }
                if (!pinching) {
                    startPinch(event);
                    break;
                }
                float distance = distance(event);
                float midX = (event.getX(0) + event.getX(1)) / 2f;
                float midY = (event.getY(0) + event.getY(1)) / 2f;
                float factor = lastDistance > 0 ? distance / lastDistance : 1f;
                float zoom = getCurrentZoom();
                // Zoom stays between the fitted size and 8 times it.
                factor = Math.max(fitScale / zoom, Math.min(factor, fitScale * 8f / zoom));
                matrix.postScale(factor, factor, midX, midY);
                matrix.postTranslate(midX - lastMidX, midY - lastMidY);
                setImageMatrix(matrix);
                lastDistance = distance;
                lastMidX = midX;
                lastMidY = midY;
                break;
            default:
                // DOWN, UP, POINTER_UP and CANCEL all end any pinch.
                pinching = false;
                break;
        }
        return true;
    }

    private void startPinch(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        pinching = true;
        lastDistance = distance(event);
        lastMidX = (event.getX(0) + event.getX(1)) / 2f;
        lastMidY = (event.getY(0) + event.getY(1)) / 2f;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}

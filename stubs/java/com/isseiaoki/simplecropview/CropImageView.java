// Stand-in for SimpleCropView (com.isseiaoki.simplecropview), for the Robolectric host.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view with a crop frame over it. The frame is kept in bitmap pixels;
 * dragging inside moves it, dragging a corner resizes it (held to the ratio in CUSTOM mode).
 */
public class CropImageView extends ImageView {
    /**
     * Only FREE and CUSTOM exist here; SimpleCropView's CropMode also has fixed ratios such as
     * SQUARE and RATIO_16_9, plus FIT_IMAGE and circle modes.
     */
    public enum CropMode { FREE, CUSTOM }

    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1;
    private int ratioY = 1;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private int dragging = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only attributes that ImageView handles apply; this stub reads none of the scv_
        // attributes, such as scv_crop_mode or scv_frame_color, which SimpleCropView reads when it
        // is built.
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        dimPaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        synchronized (frame) {
            bitmap = bm;
            resetFrame();
        }
        super.setImageBitmap(bm);
    }

    public void setCropMode(CropMode mode) {
        synchronized (frame) {
            cropMode = mode;
            resetFrame();
        }
        invalidate();
    }

    /** Switches to CUSTOM mode with a frame of ratioX:ratioY. */
    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return;
        }
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /** The framed part of the bitmap at the bitmap's resolution; null without a bitmap. */
    public Bitmap getCroppedBitmap() {
        synchronized (frame) {
            if (bitmap == null) {
                return null;
            }
            int left = Math.max(0, Math.round(frame.left));
            int top = Math.max(0, Math.round(frame.top));
            int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width())));
            int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height())));
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }

    /** The largest centred frame: the whole bitmap in FREE mode, the ratio in CUSTOM mode. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float fw = w;
        float fh = h;
        if (cropMode == CropMode.CUSTOM) {
            fh = w * ratioY / ratioX;
            if (fh > h) {
                fh = h;
                fw = h * ratioX / ratioY;
            }
        }
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min(vw / (float) bitmap.getWidth(), vh / (float) bitmap.getHeight());
        offsetX = getPaddingLeft() + (vw - bitmap.getWidth() * scale) / 2;
        offsetY = getPaddingTop() + (vh - bitmap.getHeight() * scale) / 2;
        RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, null);
        RectF f = toView(frame);
        canvas.drawRect(image.left, image.top, image.right, f.top, dimPaint);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, dimPaint);
        canvas.drawRect(f, framePaint);
        float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.left, f.bottom}, {f.right, f.bottom}};
        for (float[] c : corners) {
            canvas.drawCircle(c[0], c[1], handleRadius / 2, handlePaint);
        }
    }

    private RectF toView(RectF r) {
        return new RectF(offsetX + r.left * scale, offsetY + r.top * scale, offsetX + r.right * scale, offsetY + r.bottom * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hitTest(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(dragging != NONE);
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == NONE) {
                    return false;
                }
                synchronized (frame) {
                    if (dragging == MOVE) {
                        move((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                    } else {
                        resize(dragging, (event.getX() - offsetX) / scale, (event.getY() - offsetY) / scale);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    /** 0..3 for a corner (left-top, right-top, left-bottom, right-bottom), MOVE inside, else NONE. */
    private int hitTest(float x, float y) {
        RectF f = toView(frame);
        float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.left, f.bottom}, {f.right, f.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= handleRadius * 2) {
                return i;
            }
        }
        return f.contains(x, y) ? MOVE : NONE;
    }

    private void move(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Moves one corner to (x, y) in bitmap pixels while the opposite corner stays put. */
    private void resize(int corner, float x, float y) {
        boolean right = corner == 1 || corner == 3;
        boolean bottom = corner == 2 || corner == 3;
        float anchorX = right ? frame.left : frame.right;
        float anchorY = bottom ? frame.top : frame.bottom;
        float maxW = right ? bitmap.getWidth() - anchorX : anchorX;
        float maxH = bottom ? bitmap.getHeight() - anchorY : anchorY;
        float min = Math.min(Math.min(bitmap.getWidth(), bitmap.getHeight()), 2 * handleRadius / scale);
        float w = Math.min(maxW, Math.max(min, right ? x - anchorX : anchorX - x));
        float h = Math.min(maxH, Math.max(min, bottom ? y - anchorY : anchorY - y));
        if (cropMode == CropMode.CUSTOM) {
            float r = ratioX / (float) ratioY;
            w = Math.max(w, h * r);
            w = Math.min(w, Math.min(maxW, maxH * r));
            h = w / r;
        }
        frame.set(right ? anchorX : anchorX - w, bottom ? anchorY : anchorY - h,
                right ? anchorX + w : anchorX, bottom ? anchorY + h : anchorY);
    }
}

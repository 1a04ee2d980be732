/*
 * An image view that draws one bitmap sticker through a Matrix and lets the user move,
 * pinch-scale, rotate, resize, flip, delete or raise it. setBitmap pads the image, places it at
 * half scale and sets the resize limits. onDraw maps the four bitmap corners through matrix, draws
 * the outline and three ControlHandles, and rebuilds the hit rectangles that the next ACTION_DOWN
 * tests. onTouchEvent chooses a gesture mode on the down event (resizing or dragging) or on a
 * second finger (pinching), and ACTION_MOVE changes matrix according to that mode. Each handled
 * event makes this view the activity's current sticker through the EditorOperationListener.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.editor.EditorOperationListener;
import com.valtelor.eraser.editphoto.MainActivity;

public final class StickerView extends AppCompatImageView {

    /**
     * The image that is drawn and hit-tested; while it is null, onDraw draws nothing of its own
     * and a body touch is not taken.
     */
    public Bitmap sourceBitmap;
    /**
     * Only stored and read through setbt/getbt, and recycled when the sticker is deleted.
     */
    public Bitmap extraBitmap;
    /**
     * Icons decoded in setBitmap; their sizes times 0.7 set the sizes of the hit rectangles built
     * in onDraw.
     */
    public Bitmap opacityBitmap, deleteBitmap, flipBitmap, resizeBitmap;
    public int opacityWidth, opacityHeight;
    public int deleteWidth, deleteHeight;
    public int resizeWidth, resizeHeight;
    public int flipWidth, flipHeight;
    /**
     * Display width in pixels, read once in the constructor; setBitmap uses it both for the
     * starting position and for the scale limits.
     */
    public int screenWidth;

    public Paint borderPaint;
    public Paint bitmapPaint;
    public Paint textPaint;
    public Paint handlePaint;
    public Paint linePaint;

    /**
     * Maps bitmap coordinates to view coordinates. Entries 2 and 5 of its value array are the
     * translation, that is, where bitmap point (0,0) lands.
     */
    public Matrix matrix = new Matrix();
    /**
     * Snapshot taken when the second finger goes down; each pinch move starts again from it, so
     * scale and rotation are measured from the gesture start instead of compounding.
     */
    public Matrix savedMatrix = new Matrix();

    public OperationListener operationListener;
    public boolean inEdit = true;

    /**
     * Resize state: the touch angle around the mapped origin, and the touch distance from
     * midPoint, at the previous step.
     */
    public float lastAngle;
    public float lastDistance;
    public float lastTouchX, lastTouchY;
    /**
     * Padded bitmap diagonal divided by 3; during a resize, distanceFromCenter divided by this
     * value is checked against minScale and maxScale.
     */
    public double baseDiagonal;

    public float startAngle = 0f;
    /**
     * Set only while two fingers are down; rotation in a pinch is applied only while it is
     * non-null.
     */
    public float[] touchPoints = null;

    /**
     * Pivot for the gesture. A resize sets it halfway between the top-left corner and the touch; a
     * pinch sets it halfway between the fingers.
     */
    public PointF midPoint = new PointF();

    public boolean pinching  = false;
    public boolean dragging  = false;
    public boolean resizing  = false;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    public int progress = 1;
    public float initialPinchDistance;

    public ControlHandle deleteHandle, flipHandle, resizeHandle;

    /**
     * Defaults until setBitmap computes limits for the actual image.
     */
    public float minScale = 0.3f;
    public float maxScale = 1.2f;

    /**
     * Rebuilt on every onDraw from the mapped corners, so hit tests always match the last drawn
     * frame.
     */
    public Rect deleteRect = new Rect(), resizeRect = new Rect(), flipRect = new Rect(), moveRect = new Rect();

    /**
     * Alpha runs 0 to 255 on bitmapPaint, so it fades the sticker image but not the outline or the
     * handles.
     */
    public void setalphabt(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getalpha() {
        return bitmapPaint.getAlpha();
    }

    /**
     * Tests only the first pointer, and the edges count as inside.
     */
    public final boolean isInside(MotionEvent event, Rect rect) {
        int left   = rect.left,
                right  = rect.right,
                top    = rect.top,
                bottom = rect.bottom;
        float x = event.getX(0);
        float y = event.getY(0);
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Rotates the icon about its own centre, then shifts it so that centre lands on (x, y).
     * Example: a 48x48 icon placed at (300,200) rotates about (24,24) and is then translated by
     * (276,176).
     */
    public final void placeHandle(ControlHandle h, float x, float y, float angle) {
        h.centerX = x;
        h.centerY = y;
        h.matrix.reset();
        h.matrix.postRotate(angle, h.getDrawableWidth() / 2, h.getDrawableHeight() / 2);
        h.matrix.postTranslate(x - h.getDrawableWidth() / 2, y - h.getDrawableHeight() / 2);
    }

    /**
     * The resize target is the drawn rectangle grown by 20 px on each side. Because it is tested
     * before flip and move, it wins where those areas overlap.
     */
    public final boolean isOnResizeHandle(MotionEvent event) {
        Rect r = resizeRect;
        int left   = r.left - 20,
                top    = r.top  - 20,
                right  = r.right + 20,
                bottom = r.bottom + 20;
        float x = event.getX(0);
        float y = event.getY(0);
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Returns the angle in degrees, from -180 to 180, of the touch as seen from the mapped
     * top-left corner. Because y grows downward, clockwise angles are positive.
     */
    public final float angleToCenter(MotionEvent event) {
        float[] vals = new float[9];
        matrix.getValues(vals);
        // Multiplying by 0 maps bitmap point (0,0), so cx and cy are just the matrix translation.
        float cx = vals[0] * 0 + vals[1] * 0 + vals[2];
        float cy = vals[3] * 0 + vals[4] * 0 + vals[5];
        float dx = event.getX(0) - cx;
        float dy = event.getY(0) - cy;
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Reads midPoint, so a resize must set midPoint before lastDistance is measured.
     */
    public final float distanceFromCenter(MotionEvent event) {
        float cx = midPoint.x, cy = midPoint.y;
        double dx = event.getX(0) - cx, dy = event.getY(0) - cy;
        return (float) Math.hypot(dx, dy);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0; it needs two pointers down.
     */
    public final float angleBetweenFingers(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null) return;

        float[] vals = new float[9];
        matrix.getValues(vals);

        // Each corner is mapped as x' = a*x + b*y + tx (no perspective). Example: at scale 0.5
        // with translation (100,50), a 400 px wide bitmap gives trx = 0.5*400 + 100 = 300.
        float tlx = vals[0] * 0     + vals[1] * 0     + vals[2];
        float tly = vals[3] * 0     + vals[4] * 0     + vals[5];
        float trx = vals[0] * sourceBitmap.getWidth() + vals[1] * 0  + vals[2];
        float try_= vals[3] * sourceBitmap.getWidth() + vals[4] * 0  + vals[5];
        float blx = vals[0] * 0     + vals[1] * sourceBitmap.getHeight() + vals[2];
        float bly = vals[3] * 0     + vals[4] * sourceBitmap.getHeight() + vals[5];
        float brx = vals[0] * sourceBitmap.getWidth() + vals[1] * sourceBitmap.getHeight() + vals[2];
        float bry = vals[3] * sourceBitmap.getWidth() + vals[4] * sourceBitmap.getHeight() + vals[5];

        canvas.save();

        canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
        canvas.restore();

        // Clockwise from the top-right: delete sits on the top-right corner, resize on the
        // bottom-right, flip on the bottom-left and move on the top-left. The halves use integer
        // division.
        deleteRect.left   = (int)(trx - deleteWidth / 2);
        deleteRect.right  = (int)(trx + deleteWidth / 2);
        deleteRect.top    = (int)(try_ - deleteHeight / 2);
        deleteRect.bottom = (int)(try_ + deleteHeight / 2);

        resizeRect.left   = (int)(brx - resizeWidth / 2);
        resizeRect.right  = (int)(brx + resizeWidth / 2);
        resizeRect.top    = (int)(bry - resizeHeight / 2);
        resizeRect.bottom = (int)(bry + resizeHeight / 2);

        moveRect.left   = (int)(tlx - flipWidth / 2);
        moveRect.right  = (int)(tlx + flipWidth / 2);
        moveRect.top    = (int)(tly - flipHeight / 2);
        moveRect.bottom = (int)(tly + flipHeight / 2);

        flipRect.left   = (int)(blx - opacityWidth / 2);
        flipRect.right  = (int)(blx + opacityWidth / 2);
        flipRect.top    = (int)(bly - opacityHeight / 2);
        flipRect.bottom = (int)(bly + opacityHeight / 2);

        // The rectangles are rebuilt even outside edit mode, but onTouchEvent checks them only
        // while inEdit is true.
        if (inEdit) {
            canvas.drawLine(tlx, tly, trx,  try_, linePaint);
            canvas.drawLine(trx, try_, brx,  bry,  linePaint);
            canvas.drawLine(blx, bly, brx,  bry,  linePaint);
            canvas.drawLine(blx, bly, tlx, tly, linePaint);

            // Angle of the bottom edge, so the handle icons turn with the sticker. Example: an
            // edge from (100,300) to (300,500) gives atan2(200, 200) = 45 degrees.
            float angle = (float) Math.toDegrees(Math.atan2(bry - bly, brx - blx));

            placeHandle(deleteHandle, trx, try_, angle);
            deleteHandle.draw(canvas, handlePaint);

            placeHandle(flipHandle, blx, bly, angle);
            flipHandle.draw(canvas, handlePaint);

            placeHandle(resizeHandle, brx, bry, angle);
            resizeHandle.draw(canvas, handlePaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored; handled alone decides the return value.
        super.onTouchEvent(event);
        boolean handled = true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The order decides overlaps: delete first, then the padded resize area, flip,
                // move, and last the body. The handles act only while they are drawn (inEdit).
                if (inEdit && isInside(event, deleteRect)) {
                    if (operationListener != null) {
                        // This acts on the listener's operationView, which is this view.
                        EditorOperationListener listener = (EditorOperationListener) operationListener;
                        StickerView owner = listener.operationView;

                        // Each bitmap is recycled and then set to null, so a later onDraw returns
                        // early instead of drawing a recycled bitmap. The view is then taken out
                        // of the activity's container.
                        if (owner.sourceBitmap != null) {
                            owner.sourceBitmap.recycle();
                            owner.sourceBitmap = null;
                        }
                        if (owner.extraBitmap != null) {
                            owner.extraBitmap.recycle();
                            owner.extraBitmap = null;
                        }
                        MainActivity activity = listener.activity;
                        activity.canvasContainer.removeView(owner);
                    }

                } else if (inEdit && isOnResizeHandle(event)) {
                    // Records the starting angle and distance for ACTION_MOVE. Example: top-left
                    // corner at (100,100) and touch at (300,300) give midPoint (200,200) and
                    // lastDistance of about 141.4.
                    resizing = true;
                    lastAngle = angleToCenter(event);
                    float[] vals = new float[9];
                    matrix.getValues(vals);
                    float cx = vals[0] * 0 + vals[1] * 0 + vals[2];
                    float cy = vals[3] * 0 + vals[4] * 0 + vals[5];
                    float mx = (cx + event.getX(0)) / 2;
                    float my = (cy + event.getY(0)) / 2;
                    midPoint.set(mx, my);
                    lastDistance = distanceFromCenter(event);

                } else if (inEdit && isInside(event, flipRect)) {
                    // The centre is halfway between the mapped top-left and bottom-right corners;
                    // c stays at (0,0) when there is no bitmap.
                    PointF c = new PointF();
                    if (sourceBitmap != null) {
                        float[] vals = new float[9];
                        matrix.getValues(vals);
                        float tlx = vals[0] * 0 + vals[1] * 0 + vals[2];
                        float tly = vals[3] * 0 + vals[4] * 0 + vals[5];
                        float brx = vals[0] * sourceBitmap.getWidth() + vals[1] * sourceBitmap.getHeight() + vals[2];
                        float bry = vals[3] * sourceBitmap.getWidth() + vals[4] * sourceBitmap.getHeight() + vals[5];
                        c.set((tlx + brx) / 2, (tly + bry) / 2);
                    }
                    // sourceBitmap is replaced by a left-to-right mirrored copy; matrix is not
                    // changed, so the sticker keeps its place on screen.
                    Matrix m = new Matrix();
                    m.postScale(-1, 1, c.x, c.y);
                    sourceBitmap = Bitmap.createBitmap(
                            sourceBitmap, 0, 0,
                            sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                            m, true
                    );
                    invalidate();

                } else if (inEdit && isInside(event, moveRect)) {
                    // Raises this view above its siblings in the parent.
                    bringToFront();

                } else if (sourceBitmap != null) {
                    float[] vals = new float[9];
                    matrix.getValues(vals);

                    float tlx = vals[0] * 0 + vals[1] * 0 + vals[2];
                    float tly = vals[3] * 0 + vals[4] * 0 + vals[5];
                    float trx = vals[0] * sourceBitmap.getWidth() + vals[1] * 0 + vals[2];
                    float try_= vals[3] * sourceBitmap.getWidth() + vals[4] * 0 + vals[5];
                    float blx = vals[0] * 0 + vals[1] * sourceBitmap.getHeight() + vals[2];
                    float bly = vals[3] * 0 + vals[4] * sourceBitmap.getHeight() + vals[5];
                    float brx = vals[0] * sourceBitmap.getWidth() + vals[1] * sourceBitmap.getHeight() + vals[2];
                    float bry = vals[3] * sourceBitmap.getWidth() + vals[4] * sourceBitmap.getHeight() + vals[5];

                    // The touch is inside when the four triangles it forms with the corners
                    // (Heron's formula) add up to the sticker's area.
                    float[] xs = { tlx, trx, brx, blx };
                    float[] ys = { tly, try_, bry, bly };
                    float tx = event.getX(0), ty = event.getY(0);
                    double r1 = Math.hypot(xs[0]-xs[1], ys[0]-ys[1]),
                            r2 = Math.hypot(xs[1]-xs[2], ys[1]-ys[2]),
                            r3 = Math.hypot(xs[3]-xs[2], ys[3]-ys[2]),
                            r4 = Math.hypot(xs[0]-xs[3], ys[0]-ys[3]);
                    double l1 = Math.hypot(tx-xs[0], ty-ys[0]),
                            l2 = Math.hypot(tx-xs[1], ty-ys[1]),
                            l3 = Math.hypot(tx-xs[2], ty-ys[2]),
                            l4 = Math.hypot(tx-xs[3], ty-ys[3]);
                    double s1 = (r1 + l1 + l2) / 2,
                            s2 = (r2 + l2 + l3) / 2,
                            s3 = (r3 + l3 + l4) / 2,
                            s4 = (r4 + l4 + l1) / 2;
                    // Heron's formula gives each triangle's area as sqrt(s(s-a)(s-b)(s-c)), with s
                    // the half perimeter of that triangle.
                    double sum = Math.sqrt((s1-l2)*((s1-l1)*((s1-r1)*s1)))
                            + Math.sqrt((s2-l3)*((s2-l2)*((s2-r2)*s2)))
                            + Math.sqrt((s3-l4)*((s3-l3)*((s3-r3)*s3)))
                            + Math.sqrt((s4-l1)*((s4-l4)*((s4-r4)*s4)));
                    // Top edge times right edge is the area of the mapped rectangle. Example: in a
                    // 100x100 square, a touch at the centre makes four triangles of 2500 each,
                    // which sum to 10000, so the drag starts; a touch outside makes the sum
                    // larger.
                    double area = r1 * r2;
                    if (Math.abs(area - sum) < 0.5) {
                        dragging = true;
                        lastTouchX = event.getX(0);
                        lastTouchY = event.getY(0);
                    } else {
                        // Not consuming the ACTION_DOWN means Android sends the rest of this
                        // gesture elsewhere, and the edit-mode block below is skipped.
                        handled = false;
                    }
                } else {
                    handled = false;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are more than 10 px apart, so the later
                // division by initialPinchDistance never uses zero or a tiny value.
                initialPinchDistance = pointerSpacing(event);
                if (initialPinchDistance > 10f) {
                    savedMatrix.set(matrix);
                    midPoint.set(
                            (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2
                    );
                    pinching = true;
                } else {
                    pinching = false;
                }
                touchPoints = new float[]{
                        event.getX(0), event.getX(1),
                        event.getY(0), event.getY(1)
                };
                startAngle = angleBetweenFingers(event);
                // The second finger ends any one-finger drag or resize.
                dragging = false;
                resizing = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Each step starts again from savedMatrix. Example: fingers 100 px apart at the
                // start and 150 px now give scale 1.5 about the first midpoint. The rotation by
                // the total change in finger angle turns about the view centre.
                if (pinching) {
                    float newDist = pointerSpacing(event);
                    matrix.set(savedMatrix);
                    // When pointerSpacing returns 0 (not exactly two pointers) or the fingers are
                    // 10 px apart or less, scaling is skipped and only the rotation applies.
                    if (newDist > 10f) {
                        float scale = newDist / initialPinchDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (touchPoints != null) {
                        float angle = angleBetweenFingers(event) - startAngle;
                        matrix.postRotate(angle,
                                getMeasuredWidth() / 2,
                                getMeasuredHeight() / 2);
                    }
                } else if (resizing) {
                    // Turns by twice the change in touch angle around midPoint.
                    matrix.postRotate(
                            (angleToCenter(event) - lastAngle) * 2,
                            midPoint.x, midPoint.y
                    );
                    // Measured again after the rotation, because the rotation moved the mapped
                    // origin that angleToCenter measures from.
                    lastAngle = angleToCenter(event);

                    float scaleFactor = distanceFromCenter(event) / lastDistance;
                    // Blocks shrinking at or below minScale and growing at or above maxScale.
                    // Example: with baseDiagonal 200 and minScale 0.3, shrinking stops once the
                    // touch is within 60 px of midPoint.
                    boolean outOfBounds =
                            (distanceFromCenter(event) / baseDiagonal <= minScale && scaleFactor < 1) ||
                                    (distanceFromCenter(event) / baseDiagonal >= maxScale && scaleFactor > 1);

                    // While out of bounds, lastDistance stays at the last in-range value. Leaving
                    // the padded resize area ends resizing for the rest of the gesture.
                    if (outOfBounds) {
                        if (!isOnResizeHandle(event)) {
                            resizing = false;
                        }
                        scaleFactor = 1;
                    } else {
                        lastDistance = distanceFromCenter(event);
                    }
                    matrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);

                } else if (dragging) {
                    // Moves by the change since the last event, so the sticker follows the finger
                    // without jumps.
                    float mx = event.getX(0), my = event.getY(0);
                    matrix.postTranslate(mx - lastTouchX, my - lastTouchY);
                    lastTouchX = mx;
                    lastTouchY = my;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Drag and resize are not resumed, so the remaining finger does nothing until a
                // new down event.
                pinching = false;
                touchPoints = null;
                break;

            // A cancel falls through to the same reset as ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                invalidate();
                // fall through
            case MotionEvent.ACTION_UP:
                resizing = dragging = pinching = false;
                touchPoints = null;
                invalidate();
                break;
        }

        // handled is false only for an ACTION_DOWN that hits nothing, so every other event
        // switches off edit mode on the activity's stickers and then marks this one current and in
        // edit.
        if (handled && operationListener != null) {
            EditorOperationListener listener = (EditorOperationListener) operationListener;
            listener.activity.disableEditMode();
            listener.activity.currentSticker = this;
            setInEdit(true);
        }

        return handled;
    }

    public final float pointerSpacing(MotionEvent event) {
        // Returns 0 unless exactly two pointers are down.
        if (event.getPointerCount() != 2) return 0;
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx*dx + dy*dy);
    }

    public StickerView(Context context) {
        super(context);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#3498DB"));
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setTextSize(100);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.RED);

        // Fills the circle behind each handle icon.
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setFilterBitmap(true);
        handlePaint.setDither(true);
        handlePaint.setStrokeWidth(2);
        handlePaint.setColor(getResources().getColor(photoeditor.backgrounderaser.R.color.white));

        // Draws the four outline edges in onDraw.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(photoeditor.backgrounderaser.R.color.restore));

        // Each handle's drawable is tied to its ControlHandle once here; onDraw only moves and
        // draws them.
        Context ctx = getContext();
        Drawable delDrawable = ContextCompat.getDrawable(ctx, photoeditor.backgrounderaser.R.drawable.icon_delete);
        deleteHandle = new ControlHandle(delDrawable);

        Drawable flipDrawable = ContextCompat.getDrawable(getContext(), photoeditor.backgrounderaser.R.drawable.icon_flip);
        flipHandle = new ControlHandle(flipDrawable);

        Drawable resDrawable = ContextCompat.getDrawable(getContext(), photoeditor.backgrounderaser.R.drawable.icon_resize);
        resizeHandle = new ControlHandle(resDrawable);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public int getprogress() {
        return progress;
    }

    public void setprogress(int progress) {
        this.progress = progress;
    }

    public void setbt(Bitmap bitmap) {
        extraBitmap = bitmap;
    }

    public Bitmap getbt() {
        return extraBitmap;
    }

    /**
     * Stores the caller's Matrix object itself, so later changes made through either reference
     * affect both.
     */
    public void setmatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public Matrix getmatrix() {
        return matrix;
    }

    /**
     * Resets placement, then pads the image by 20 px on every side by drawing it at (20,20) onto a
     * larger bitmap with the same config. Example: 400x300 becomes 440x340.
     */
    public void setBitmap(Bitmap bitmap) {
        matrix.reset();
        sourceBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

        // Pad the sticker by 20px on every side.
        Bitmap.Config config = bitmap.getConfig();
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth() + 40, bitmap.getHeight() + 40, config);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 20f, 20f, paint);
        this.sourceBitmap = mutableBitmap;
        this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Example: 440x340 gives hypot of about 556.1, so baseDiagonal is about 185.4.
        this.baseDiagonal = Math.hypot(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight()) / 3.0d;
        // The limits are set from the longer side. minScale is the ratio that brings that side to
        // a quarter of the screen width, and maxScale the ratio that brings it to the full width.
        // Example: screen 1080 and width 440 give minScale 270/440, about 0.61, and maxScale
        // 1080/440, about 2.45.
        if (this.sourceBitmap.getWidth() >= this.sourceBitmap.getHeight()) {
            int screen = this.screenWidth;
            // A side already under a quarter of the screen width gets minScale 1.
            if (this.sourceBitmap.getWidth() < screen / 4) {
                this.minScale = 1.0f;
            } else {
                this.minScale = ((1.0f * ((float) (screen / 4))) / ((float) this.sourceBitmap.getWidth()));
            }
            // A side already wider than the screen gets maxScale 1.
            if (this.sourceBitmap.getWidth() > screen) {
                this.maxScale = 1.0f;
            } else {
                this.maxScale = ((1.0f * ((float) screen)) / ((float) this.sourceBitmap.getWidth()));
            }
        } else {
            int screen = this.screenWidth;
            if (this.sourceBitmap.getHeight() < screen / 4) {
                this.minScale = 1.0f;
            } else {
                this.minScale = ((1.0f * ((float) (screen / 4))) / ((float) this.sourceBitmap.getHeight()));
            }
            if (this.sourceBitmap.getHeight() > screen) {
                this.maxScale = 1.0f;
            } else {
                this.maxScale = ((1.0f * ((float) screen)) / ((float) this.sourceBitmap.getHeight()));
            }
        }
        this.opacityBitmap = BitmapFactory.decodeResource(getResources(), photoeditor.backgrounderaser.R.drawable.ic_opacity);
        this.deleteBitmap = BitmapFactory.decodeResource(getResources(), photoeditor.backgrounderaser.R.drawable.icon_delete);
        this.flipBitmap = BitmapFactory.decodeResource(getResources(), photoeditor.backgrounderaser.R.drawable.icon_flip);
        this.resizeBitmap = BitmapFactory.decodeResource(getResources(), photoeditor.backgrounderaser.R.drawable.icon_resize);
        // Hit areas are 70% of each icon's decoded size.
        this.deleteWidth = (int) (this.deleteBitmap.getWidth() * 0.7f);
        this.deleteHeight = (int) (this.deleteBitmap.getHeight() * 0.7f);
        this.resizeWidth = (int) (this.resizeBitmap.getWidth() * 0.7f);
        this.resizeHeight = (int) (this.resizeBitmap.getHeight() * 0.7f);
        this.flipWidth = (int) (this.flipBitmap.getWidth() * 0.7f);
        this.flipHeight = (int) (this.flipBitmap.getHeight() * 0.7f);
        this.opacityWidth = (int) (this.opacityBitmap.getWidth() * 0.7f);
        this.opacityHeight = (int) (this.opacityBitmap.getHeight() * 0.7f);
        // Scaling by 0.5 about the bitmap centre keeps that centre fixed, and the translation then
        // moves it to (screenWidth/2, screenWidth/2). Example: 440x340 on a 1080 screen puts the
        // top-left corner at (430,455), with the centre at (540,540).
        int width = this.sourceBitmap.getWidth() / 2;
        int height = this.sourceBitmap.getHeight() / 2;
        this.matrix.postScale(0.5f, 0.5f, (float) width, (float) height);
        this.matrix.postTranslate((float) ((this.screenWidth / 2) - width), (float) ((this.screenWidth / 2) - height));
        invalidate();
    }

    /**
     * onTouchEvent casts this listener to EditorOperationListener, so any other implementation
     * fails there.
     */
    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Redraws at once so the outline and handles appear or disappear.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Has no methods; it is used only as a type, and onTouchEvent casts it to
     * EditorOperationListener.
     */
    public interface OperationListener {

    }
}

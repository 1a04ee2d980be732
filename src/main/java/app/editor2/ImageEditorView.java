/*
 * Composites a background bitmap, a user bitmap placed by its own matrix, and up to two overlay
 * bitmaps with their own blend mode and alpha, then outlines the user bitmap and draws two
 * rotating handle icons at its top corners. Touch gestures drag, pinch-scale and rotate whichever
 * layer matrix currentIndex selects, each time rebuilding from a snapshot taken when the gesture
 * began. Tapping the handles flips the user bitmap or opens a cutting step in the hosting
 * activity. Handle hit areas are recomputed on every draw, so taps are tested against the last
 * drawn positions.
 */
package app.editor2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.editphoto.MainActivity;

import androidx.core.content.ContextCompat;

import app.tools.ToolPanelFragment;

import java.util.HashMap;

import callback.EditorHost;

import photoeditor.backgrounderaser.R;

import modes.ModeIndex;

import app.sticker.ControlHandle;

public final class ImageEditorView extends View implements View.OnTouchListener {
    public Context context;
    public EditorHost host;
    public Bitmap backgroundBitmap; // drawn behind everything else
    public Bitmap userBitmap; // used as bitmap for user image

    public Bitmap firstOverlay;
    public Bitmap secondOverlay;
    /**
     * Alpha values are percentages (0 to 100); onDraw converts them to the 0 to 255 range that
     * Paint expects.
     */
    public int firstOverlayAlpha;
    public int secondOverlayAlpha;
    public PorterDuffXfermode firstOverlayXfermode;
    public PorterDuffXfermode secondOverlayXfermode;

    /**
     * Blank ARGB_8888 bitmap the size of the background, drawn first at the origin; rebuilt
     * whenever the background changes so the two stay the same size.
     */
    public Bitmap canvasBitmap;

    /**
     * Layer transforms keyed by layer: 0 is the user bitmap, 1 the first overlay, 2 the second
     * overlay; setIsForUserImageSelected can add other keys.
     */
    public final HashMap<Integer, Matrix> matrices = new HashMap<>();
    /**
     * Snapshots taken when a drag or pinch starts; each ACTION_MOVE resets the live matrix to its
     * snapshot and applies the total change since then, so per-event deltas never accumulate.
     */
    public final HashMap<Integer, Matrix> savedMatrices = new HashMap<>();

    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch/rotate.
     */
    public int touchMode = 0;
    public final PointF downPoint = new PointF();
    public final PointF midPoint = new PointF();
    /**
     * Finger distance when the second finger went down; ACTION_MOVE divides the current distance
     * by it to get the scale.
     */
    public float oldSpacing = 1f;
    public float oldRotation = 0;
    /**
     * Only its null or non-null state is read: set when a second finger lands, cleared on
     * ACTION_DOWN and ACTION_POINTER_UP.
     */
    public float[] touchCoords = null;

    public boolean showHandles = true;
    public final Paint borderPaint;
    public final Paint firstOverlayPaint;
    public final Paint secondOverlayPaint;
    public final Paint handlePaint;

    public final ControlHandle flipHandle;
    public final int flipHandleWidth;
    public final int flipHandleHeight;
    /**
     * Hit area centred on the user bitmap's top-right corner, filled in by onDraw; it stays all
     * zero until a frame with a user bitmap has been drawn.
     */
    public final Rect flipRect;

    public final ControlHandle editHandle;
    public final int editHandleWidth;
    public final int editHandleHeight;
    /**
     * Hit area centred on the user bitmap's top-left corner, filled in by onDraw.
     */
    public final Rect editRect;

    /**
     * Key into matrices and savedMatrices of the layer that touch gestures transform.
     */
    public int currentIndex = 0;

    public Bitmap getBackgroundBitmap() {
        if (backgroundBitmap != null)
            return backgroundBitmap;
        return null;
    }

    /**
     * Falls back to the background when no separate user bitmap exists, so callers get whichever
     * image is being edited.
     */
    public Bitmap getUserBitmap() {
        if (userBitmap != null)
            return userBitmap;
        if (backgroundBitmap != null)
            return backgroundBitmap;
        return null;
    }

    /**
     * backgroundBitmap must be non-null, since resetCanvasBitmap reads its size. A user bitmap
     * starts centred on it: a 1000x800 background and a 400x200 user bitmap give a translate of
     * (500-200, 400-100) = (300, 300).
     */
    public ImageEditorView(Context context, Bitmap backgroundBitmap, Bitmap userBitmap, EditorHost host) {
        super(context);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.context = context;
        this.host = host;
        this.backgroundBitmap = backgroundBitmap;
        this.userBitmap = userBitmap;

        Matrix userBitmapMat = new Matrix();
        if (userBitmap != null) {
            float centreX = (userBitmap.getWidth() / 2.0f);
            float centreY = (userBitmap.getHeight() / 2.0f);

            userBitmapMat.setTranslate(backgroundBitmap.getWidth() / 2.0f - centreX, backgroundBitmap.getHeight() / 2.0f - centreY);
        }
        matrices.put(0, userBitmapMat);
        // Identity placeholder; the first ACTION_DOWN copies the live matrix into it.
        savedMatrices.put(0, new Matrix());

        borderPaint = new Paint();
        secondOverlayPaint = new Paint();
        firstOverlayPaint = new Paint();

        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.yellow_trans));

        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setFilterBitmap(true);
        handlePaint.setDither(true);
        handlePaint.setStrokeWidth(2);
        handlePaint.setColor(getResources().getColor(R.color.white));

        flipHandle = new ControlHandle(ContextCompat.getDrawable(getContext(), R.drawable.icon_flip));
        editHandle = new ControlHandle(ContextCompat.getDrawable(getContext(), R.drawable.edit));
        flipRect = new Rect();
        editRect = new Rect();

        flipHandleWidth = flipHandle.getDrawableWidth();
        flipHandleHeight = flipHandle.getDrawableHeight();
        editHandleWidth = editHandle.getDrawableWidth();
        editHandleHeight = editHandle.getDrawableHeight();

        resetCanvasBitmap();

        setOnTouchListener(this);
    }

    /**
     * Replaces the background only when both the current and the new bitmap are non-null;
     * otherwise nothing changes. The blank layer is rebuilt so its size follows the new
     * background.
     */
    public final void setBackgroundBitmap (Bitmap bmp)
    {
        if (backgroundBitmap != null && bmp != null)
        {
            backgroundBitmap = bmp;
            resetCanvasBitmap();
            invalidate();
        }
    }

    /**
     * With an existing user bitmap and a non-null argument, only the user bitmap is swapped and
     * matrix 0 is kept, so the new image takes the old placement. Otherwise the argument is stored
     * as the background and the blank layer resized to it.
     */
    public final void setUserBitmap (Bitmap bmp)
    {
        if (userBitmap != null && bmp != null) {
            userBitmap = bmp;
            invalidate();
        }
        else
        {
            backgroundBitmap = bmp;
            resetCanvasBitmap();
            invalidate();
        }
    }

    /**
     * Builds a matrix that covers the application's canvas: scale is the larger of the two size
     * ratios, then a translate in canvas pixels. A null bitmap yields the identity. When no branch
     * matches, for example a bitmap exactly the canvas size, only a zero translate is applied.
     */
    public static Matrix createFitMatrix(Bitmap bmp) {
        Matrix matrix = new Matrix();
        if (bmp != null) {
            float w = (float) bmp.getWidth();
            float h = (float) bmp.getHeight();
            BackgroundEraseApplication application = BackgroundEraseApplication.instance;
            float scale = Math.max(application.canvasWidth / w, application.canvasHeight / h);
            int screenWidth = application.canvasWidth;
            int screenHeight = application.canvasHeight;
            int translateX = 0;
            int translateY = 0;
            // Strictly larger on both sides: no scaling, and the negative offsets crop the
            // overflow equally from each side.
            if (w > screenWidth && h > screenHeight) {
                // larger than the screen on both sides: centre it without scaling
                translateX = (int) ((screenWidth - w) / 2.0f);
                translateY = (int) ((screenHeight - h) / 2.0f);
            } else if (screenHeight > h) {
                matrix.postScale(scale, scale);
                // Example with a 1080x1920 canvas and a 1080x1080 bitmap: scale = max(1, 1.78) =
                // 1.78 and translateX = (1080 - (1080 + 840)) / 2 = -420, which centres the
                // roughly 1920-wide scaled image horizontally.
                translateX = (int) ((screenWidth - (w + (screenHeight - h))) / 2.0f);
            } else if (screenWidth > w) {
                // Reached only when the bitmap is at least as tall as the canvas but narrower, so
                // it is scaled up to the canvas width and shifted vertically.
                translateY = (int) ((screenHeight - (h + (screenWidth - w))) / 2.0f);
                matrix.postScale(scale, scale);
            }

            matrix.postTranslate((float) translateX,
                    (float) translateY);
        }
        return matrix;
    }

    /**
     * Installs the overlay with a fresh fit matrix and an identity snapshot, discarding any
     * placement the previous overlay had.
     */
    public final void setFirstOverlay(Bitmap bmp, int alpha, PorterDuffXfermode xfermode) {
        matrices.put(1, createFitMatrix(bmp));
        savedMatrices.put(1, new Matrix());
        firstOverlay = bmp;
        firstOverlayAlpha = alpha;
        firstOverlayXfermode = xfermode;
        invalidate();
    }

    public final void setSecondOverlay(Bitmap bmp, int alpha, PorterDuffXfermode xfermode) {
        matrices.put(2, createFitMatrix(bmp));
        savedMatrices.put(2, new Matrix());
        secondOverlay = bmp;
        secondOverlayAlpha = alpha;
        secondOverlayXfermode = xfermode;
        invalidate();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        if (userBitmap != null) {
            canvas.drawBitmap(userBitmap, matrices.get(0), null);
        }
        if (firstOverlay != null) {
            firstOverlayPaint.setXfermode(firstOverlayXfermode);
            // Example: alpha 50 gives round(0.5 * 255) = 128.
            firstOverlayPaint.setAlpha(Math.round(firstOverlayAlpha / 100f * 255));
            canvas.drawBitmap(firstOverlay, matrices.get(1), firstOverlayPaint);
        }
        if (secondOverlay != null) {
            secondOverlayPaint.setXfermode(secondOverlayXfermode);
            secondOverlayPaint.setAlpha(Math.round(secondOverlayAlpha / 100f * 255));
            canvas.drawBitmap(secondOverlay, matrices.get(2), secondOverlayPaint);
        }

        if (userBitmap != null && showHandles) {
            // calculate four corners points
            float[] pts = new float[9];
            // Matrix values come in row-major order: scaleX, skewX, transX, skewY, scaleY, transY,
            // then the perspective row, which the corner maths below ignores.
            matrices.get(0).getValues(pts);

            // Each corner is x' = a*x + b*y + c and y' = d*x + e*y + f for the bitmap's local
            // corner (0,0), (w,0), (0,h) or (w,h).
            float topLeftX = pts[0] * 0 + pts[1] * 0 + pts[2];
            float topLeftY = pts[3] * 0 + pts[4] * 0 + pts[5];
            float topRightX = pts[0] * userBitmap.getWidth() + pts[1] * 0 + pts[2];
            float topRightY = pts[3] * userBitmap.getWidth() + pts[4] * 0 + pts[5];
            float bottomLeftX = pts[0] * 0 + pts[1] * userBitmap.getHeight() + pts[2];
            float bottomLeftY = pts[3] * 0 + pts[4] * userBitmap.getHeight() + pts[5];
            float bottomRightX = pts[0] * userBitmap.getWidth() + pts[1] * userBitmap.getHeight() + pts[2];
            float bottomRightY = pts[3] * userBitmap.getWidth() + pts[4] * userBitmap.getHeight() + pts[5];

            // calculate 2 handle buttons rects
            flipRect.left = (int) (topRightX - (flipHandleWidth / 2));
            // Handle sizes are halved with integer division, so an odd width leaves the rect one
            // pixel narrower than the icon.
            flipRect.right = (int) (topRightX + (flipHandleWidth / 2));
            flipRect.top = (int) (topRightY - flipHandleHeight / 2);
            flipRect.bottom = (int) (topRightY + flipHandleHeight / 2);

            editRect.left = (int) (topLeftX - editHandleWidth / 2);
            editRect.right = (int) (topLeftX + editHandleWidth / 2);
            editRect.top = (int) (topLeftY - editHandleHeight / 2);
            editRect.bottom = (int) (topLeftY + editHandleHeight / 2);

            // draw all borders
            canvas.drawLine(topLeftX, topLeftY, topRightX, topRightY, borderPaint);
            canvas.drawLine(topRightX, topRightY, bottomRightX, bottomRightY, borderPaint);
            canvas.drawLine(bottomLeftX, bottomLeftY, bottomRightX, bottomRightY, borderPaint);
            canvas.drawLine(bottomLeftX, bottomLeftY, topLeftX, topLeftY, borderPaint);

            // Angle of the bottom edge in screen space, which is the user bitmap's rotation; 0
            // when unrotated, so the handle icons turn with the image.
            float rotAngle = (float) Math.toDegrees(Math.atan2(bottomRightY - bottomLeftY, bottomRightX - bottomLeftX));

            // draw both handles
            placeHandle(flipHandle, topRightX, topRightY, rotAngle);
            flipHandle.draw(canvas, handlePaint);

            placeHandle(editHandle, topLeftX, topLeftY, rotAngle);
            editHandle.draw(canvas, handlePaint);
        }

        super.onDraw(canvas);
    }

    /**
     * Rotates the icon about its own centre first, then translates it so that centre lands on
     * (centerX, centerY); swapping the two steps would swing the icon around the wrong pivot.
     */
    public final void placeHandle(ControlHandle handle, float centerX, float centerY, float rotationAngle) {
        handle.centerX = centerX;
        handle.centerY = centerY;
        ((Matrix) handle.matrix).reset();
        ((Matrix) handle.matrix).postRotate(rotationAngle, handle.getDrawableWidth() / 2, handle.getDrawableHeight() / 2);
        ((Matrix) handle.matrix).postTranslate(centerX - handle.getDrawableWidth() / 2, centerY - handle.getDrawableHeight() / 2);
    }

    /**
     * Tests only the first pointer, with inclusive edges on all four sides.
     */
    public final boolean isTouchInRect(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;

        if ((event.getX(0) >= left && event.getX(0) <= right) && (event.getY(0) >= top && event.getY(0) <= bottom))
            return true;

        return false;
    }

    public final float getTouchSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) (x * x + y * y));
    }

    /**
     * Result is in degrees in the range -180 to 180; only the difference between two readings is
     * used.
     */
    public final float getTouchAngle(MotionEvent motionEvent) {
        double deltaX = motionEvent.getX(0) - motionEvent.getX(1);
        double deltaY = motionEvent.getY(0) - motionEvent.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // check if one of the handles was tapped
                if (isTouchInRect(event, flipRect)) {
                    Matrix mat = new Matrix();
                    mat.preScale(-1, 1);
                    Bitmap flippedBmp = Bitmap.createBitmap(userBitmap, 0, 0, userBitmap.getWidth(), userBitmap.getHeight(), mat, true);
                    setUserBitmap(flippedBmp);
                }
                else if(isTouchInRect(event,editRect)){
                    MainActivity main = (MainActivity) context;
                    // The image handed on comes from the main canvas view, which may be the
                    // background when no user bitmap exists.
                    if(main.canvasView.getUserBitmap() != null) {
                        if (main.cutMode == 0) {
                            Bitmap bitmapForCut = main.canvasView.getUserBitmap();

                            ToolPanelFragment slideFragment = new ToolPanelFragment();
                            slideFragment.bitmap = bitmapForCut;
                            slideFragment.activity = main;
                            main.replaceFragmentWithSlide(slideFragment);
                        } else {
                            main.startCutOutActivity(null,true);
                        }
                    }
                }

                // Snapshot for the drag that follows; ACTION_MOVE measures offsets from downPoint
                // against it.
                savedMatrices.get(currentIndex).set(matrices.get(currentIndex)); // save current matrix
                downPoint.set(event.getX(), event.getY());
                touchMode = 1;
                touchCoords = null;

                if(context != null && context instanceof MainActivity){
                    ((MainActivity)context).disableEditMode();
                }
                MainActivity activity = (MainActivity) host;
                // The navigation state is mapped to an action code: 5 and 11 hide the effect or
                // overlay panel while the finger is down, and ACTION_UP slides the same panel
                // back.
                switch (MainActivity.ActionTypeMap.actionMap[ModeIndex.ordinal(activity.navigationState)]) {
                    case 5:
                        activity.slideDown(activity.effectPanel);
                        break;
                    case 11:
                        activity.slideDown(activity.overlayPanel);
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                activity = (MainActivity) host;
                switch (MainActivity.ActionTypeMap.actionMap[ModeIndex.ordinal(activity.navigationState)]) {
                    case 5:
                        activity.slideUp(activity.effectPanel);
                        break;
                    case 11:
                        activity.slideUp(activity.overlayPanel);
                        break;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; with touchMode 0, moves of the remaining
                // finger do nothing until a new ACTION_DOWN.
                touchMode = 0;
                touchCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldSpacing = getTouchSpacing(event);
                // Fingers under 10 px apart are ignored for scaling, which avoids dividing by a
                // near-zero spacing; touchMode then keeps its earlier value.
                if (oldSpacing > 10f) {
                    savedMatrices.get(currentIndex).set(matrices.get(currentIndex));
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    touchMode = 2;
                }
                touchCoords = new float[4];
                touchCoords[0] = event.getX(0);
                touchCoords[1] = event.getX(1);
                touchCoords[2] = event.getY(0);
                touchCoords[3] = event.getY(1);
                oldRotation = getTouchAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    matrices.get(currentIndex).set(savedMatrices.get(currentIndex));
                    // Example: down at (100, 100) and a move to (130, 90) apply (30, -10) to the
                    // snapshot, not to the previous frame's matrix.
                    matrices.get(currentIndex).postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                } else if (touchMode == 2) {
                    float newSpacing = getTouchSpacing(event);
                    if (newSpacing > 10f) {
                        matrices.get(currentIndex).set(savedMatrices.get(currentIndex));
                        // Example: spacing growing from 200 to 300 px gives a scale of 1.5 about
                        // the fingers' starting midpoint.
                        float scale = newSpacing / oldSpacing;
                        matrices.get(currentIndex).postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (touchCoords != null) {
                        if (event.getPointerCount() == 2) {
                            // Rotation is the change in finger angle since the second finger
                            // landed, applied after the scale rebuilt from the snapshot.
                            float rotate = getTouchAngle(event) - oldRotation;
                            float[] pts = new float[9];
                            matrices.get(currentIndex).getValues(pts);
                            float totalX = pts[2];
                            float totalY = pts[5];
                            float scaleX = pts[0];
                            // The pivot is the matrix translation plus half the view's size times
                            // scaleX; the view width and height are halved with integer division.
                            float prevBitmapCenterTranslateX = (v.getWidth() / 2 * scaleX);
                            float prevBitmapCenterTranslateY = (v.getHeight() / 2 * scaleX);
                            matrices.get(currentIndex).postRotate(rotate, totalX + prevBitmapCenterTranslateX, totalY + prevBitmapCenterTranslateY);
                        }
                    }
                }
                break;
        }

        // Any touch event brings the border and handles back.
        showHandles = true;

        invalidate();
        return true;
    }


    public void setIsForUserImageSelected(int currentIndex) {
        // Creates identity matrices for an unseen key so the get calls in onTouch never return
        // null; onDraw only reads keys 0, 1 and 2.
        if (!matrices.containsKey(currentIndex)) {
            matrices.put(currentIndex, new Matrix());
            savedMatrices.put(currentIndex, new Matrix());
        }

        this.currentIndex = currentIndex;

        invalidate();
    }

    public final void resetCanvasBitmap() {
        // Allocates a new transparent bitmap on each call, sized from backgroundBitmap, which must
        // be non-null.
        canvasBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }
}

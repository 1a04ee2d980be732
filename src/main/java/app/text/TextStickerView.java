/*
 * Keeps one text block's position, scale and rotation in fields that both drawing and hit testing
 * read. textBounds gives the block's box in local coordinates around (0, 0). onDraw maps that box
 * to the screen, and isOnText applies the inverse so a touch is tested against the same box.
 * onTouch runs a small state machine in touchMode: 0 idle, 1 one-finger drag, 2 two-finger pinch,
 * 3 after a finger lifts. A still tap in mode 1 ends in openEditor, which copies the sticker's
 * look into MainActivity.
 */
package app.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.valtelor.eraser.editphoto.MainActivity;

/**
 * A text sticker on the editor canvas: fills its container and draws one text block that moves
 * with one finger and scales/rotates with two. A tap on the text opens the text editor on it;
 * touches elsewhere pass through to the canvas. ACTION_CANCEL ends the gesture and the selection
 * frame (before a save).
 */
public class TextStickerView extends View implements View.OnTouchListener {
    public String text = "";
    public int backTextColor = 0;
    public Typeface typeface;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 marks a sticker not yet placed; onSizeChanged then centres it.
     */
    public float centerX = -1;
    public float centerY;
    public float scale = 1F;
    public float rotation;
    public boolean inEdit = true;
    public int touchMode;
    /**
     * Becomes true once a drag passes the touch slop or a pinch starts, and then ACTION_UP does
     * not open the editor.
     */
    public boolean moved;
    public float lastX, lastY, downX, downY, startSpacing, startAngle, startScale, startRotation;
    /**
     * Gap between the text and the box edges, also used as the corner radius; 8dp, so 16px at
     * density 2.
     */
    public final float padding;
    public final int touchSlop;

    public TextStickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        padding = 8 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(32 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * 0 draws no background behind the text.
     */
    public void setBackTextColor(int color) {
        backTextColor = color;
        backPaint.setColor(color);
        invalidate();
    }

    /**
     * The text block's bounds around (0, 0), before scale and rotation.
     */
    public RectF textBounds() {
        // The -1 limit keeps trailing empty strings, so "ab\n" counts as two lines and the box
        // leaves room for the blank last line.
        String[] lines = text.split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, textPaint.measureText(line));
        }
        float height = lines.length * textPaint.getFontSpacing();
        // Example at density 2 (padding 16): a widest line of 80 and two lines of spacing 75 give
        // the box (-56, -91, 56, 91).
        return new RectF(-width / 2 - padding, -height / 2 - padding, width / 2 + padding, height / 2 + padding);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Only the first layout centres the sticker; later size changes keep the position the user
        // dragged it to.
        if (centerX < 0) {
            centerX = width / 2F;
            centerY = height / 2F;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = textBounds();
        canvas.save();
        // Translate, then rotate, then scale: local (0, 0) lands on the centre, and isOnText
        // undoes these steps in reverse order.
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        if (backTextColor != 0) {
            canvas.drawRoundRect(bounds, padding, padding, backPaint);
        }
        String[] lines = text.split("\n", -1);
        // The colour is saved because the background case swaps it; restoring it below keeps
        // getColor, which openEditor reads, at the user's colour.
        int color = textPaint.getColor();
        if (backTextColor != 0) {
            // On a background the text shows as the editor shows it: black on white, else white.
            textPaint.setColor(backTextColor == Color.WHITE ? Color.BLACK : Color.WHITE);
        }
        // ascent is negative, so the first baseline sits one ascent below the padded top edge.
        float baseline = bounds.top + padding - textPaint.ascent();
        for (String line : lines) {
            canvas.drawText(line, 0, baseline, textPaint);
            baseline += textPaint.getFontSpacing();
        }
        textPaint.setColor(color);
        // The frame shows only while the sticker is selected; ACTION_CANCEL and taps outside the
        // text clear it.
        if (inEdit) {
            canvas.drawRect(bounds, framePaint);
        }
        canvas.restore();
    }

    public boolean isOnText(float x, float y) {
        double angle = Math.toRadians(-rotation);
        float dx = x - centerX;
        float dy = y - centerY;
        // Example: rotation 90, scale 2, a touch 40px straight below the centre gives local (20,
        // 0), the point onDraw places there.
        float localX = (float) (dx * Math.cos(angle) - dy * Math.sin(angle)) / scale;
        float localY = (float) (dx * Math.sin(angle) + dy * Math.cos(angle)) / scale;
        return textBounds().contains(localX, localY);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnText(event.getX(), event.getY())) {
                    inEdit = false;
                    invalidate();
                    // Returning false leaves the rest of this gesture to the views beneath.
                    return false;
                }
                touchMode = 1;
                moved = false;
                inEdit = true;
                MainActivity.currentTextSticker = this;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchMode == 1 && event.getPointerCount() == 2) {
                    touchMode = 2;
                    // A pinch counts as moved, so lifting the fingers does not open the editor.
                    moved = true;
                    // Scale and rotation are later computed relative to these starting values, not
                    // accumulated event by event.
                    startSpacing = spacing(event);
                    startAngle = angle(event);
                    startScale = scale;
                    startRotation = rotation;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                        moved = true;
                    }
                    // The centre follows the finger even inside the slop; the slop only decides
                    // whether the touch still counts as a tap.
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                } else if (touchMode == 2 && event.getPointerCount() >= 2 && startSpacing > 0) {
                    // Example: start scale 1 with spacing going from 200 to 100 gives 0.5; 20
                    // would give 0.1 and is held at 0.2. The startSpacing > 0 check avoids
                    // dividing by zero when both fingers start at one spot.
                    scale = Math.max(0.2F, startScale * spacing(event) / startSpacing);
                    rotation = startRotation + angle(event) - startAngle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Mode 3 matches neither move branch, so the remaining finger neither drags nor
                // scales until a new ACTION_DOWN.
                touchMode = 3;
                return true;
            case MotionEvent.ACTION_UP:
                if (touchMode == 1 && !moved) {
                    openEditor();
                }
                touchMode = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                inEdit = false;
                invalidate();
                return true;
            default:
                return touchMode != 0;
        }
    }

    /**
     * Hands this sticker's text, colours and font to the editor activity and opens the text editor
     * in edit mode.
     */
    public void openEditor() {
        // Without a MainActivity context there is nowhere to open the editor, so the tap does
        // nothing.
        if (!(getContext() instanceof MainActivity)) {
            return;
        }
        MainActivity activity = (MainActivity) getContext();
        activity.textStickerColor = textPaint.getColor();
        activity.customTypeface = typeface;
        activity.textStickerBackColor = backTextColor;
        activity.textStickerText = text;
        MainActivity.currentTextSticker = this;
        activity.showTextEditorFragment(true);
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}

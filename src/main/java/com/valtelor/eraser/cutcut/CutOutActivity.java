/*
 * Runs a cut-out editor over one bitmap. A background task fits the source to the screen as
 * scaledBitmap, the original that restore strokes and fill reverts read from, copies it to
 * baseBitmap, the committed state, and to workBitmap, the displayed result drawn through
 * workCanvas, then starts body segmentation. Touches are mapped to bitmap coordinates through the
 * image view's zoom and translation. Finished erase and restore strokes and target-area flood
 * fills become entries in four index-aligned history lists. Undo and redo move entries between
 * these and matching redo lists, redrawPaths replays history over baseBitmap, and saving processes
 * a copy and caches it.
 */
package com.valtelor.eraser.cutcut;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import app.ads.InterstitialAdManager;

import callbacks.AdClosedCallback;
import callbacks.SegmentationFailureListener;
import callbacks.SegmentationSuccessListener;

import androidx.appcompat.app.AppCompatActivity;

import imaging.ImageProcessor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import com.bumptech.glide.request.RequestOptions;

import photoeditor.backgrounderaser.R;

import app.utils.AppUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CutOutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Copy of workBitmap made by saveResult and handed to SaveBitmapTask; it is replaced on each
     * save.
     */
    public static Bitmap resultBitmap;
    /**
     * Brush width in bitmap pixels, set on ACTION_DOWN as brushWidth divided by zoom (60 at zoom 2
     * gives 30) and stored with each committed stroke.
     */
    public int strokeWidthPx;
    /**
     * sourceBitmap is the input, scaledBitmap its screen-fitted copy used as the restore shader
     * and fill-revert source, and baseBitmap the image that old strokes are baked into and every
     * redraw starts from.
     */
    public Bitmap baseBitmap, sourceBitmap, scaledBitmap;
    public SeekBar thresholdSeekBar;
    public SeekBar widthSeekBar;
    public SeekBar offsetSeekBar;
    /**
     * Per-channel RGB tolerance for isSimilarColor; each target-area tap resets it to 25, and
     * releasing the threshold seek bar (range 0 to 50) sets it.
     */
    public int colorThreshold;
    /**
     * Screen-pixel distance subtracted from the touch y before erase and restore points are
     * mapped, so the brush acts away from the finger.
     */
    public int offset;
    public BrushView brushView;
    public ImageView eraseIcon, restoreIcon, whiteIcon, blackIcon, targetAreaIcon, targetBackgroundIcon, transparentIcon, undoButton, redoButton;
    public LinearLayout eraseButton,restoreButton,whiteButton,blackButton,targetAreaButton,targetBackgroundButton,
            transparentButton,backgroundContainer,widthContainer,thresholdContainer;
    /**
     * The bitmap shown in the image view; workCanvas draws into it, and redrawPaths rebuilds it
     * from baseBitmap plus history.
     */
    public Bitmap workBitmap;
    public Canvas workCanvas;
    /**
     * 1 while a one-finger gesture draws, 5 after a multi-touch event, 0 when idle; undo, redo and
     * save act only at 0.
     */
    public int touchState;
    /**
     * On-screen brush diameter; the width seek bar sets it to progress plus 20, giving 20 to 170.
     */
    public float brushWidth;
    // 1 = erase, 2 = restore, 4 = target area (flood fill)
    public int drawMode;
    /**
     * Move events in the current stroke, counted up to moveLimit; reaching the limit sets
     * strokeLimitReached, after which a second finger no longer takes the multi-touch branch for
     * that gesture.
     */
    public int moveCount;
    public int moveLimit;
    /**
     * Set once a move maps strictly inside the bitmap; erase and restore strokes are committed
     * only when it is set.
     */
    public boolean touchOnBitmap;
    // Stroke modes: 1 = erase path, 2 = restore path, 6 = flood filled points, 7 = clip to path
    public Vector<Integer> strokeWidths;
    public Vector<Integer> strokeModes;
    public ArrayList<Path> paths;
    public Path currentPath;
    /**
     * Redo stacks that mirror the four history lists: undo pushes onto their ends, redo pops from
     * their ends, and a new stroke or committed fill clears them.
     */
    public Vector<Integer> redoStrokeWidths;
    public Vector<Integer> redoStrokeModes;
    public ArrayList<Path> redoPaths;
    public ArrayList<Vector<Point>> redoPoints,pointLists;
    /**
     * Pixels cleared by the fill in progress; erase and restore strokes commit it empty, which
     * keeps pointLists aligned with paths by index.
     */
    public Vector<Point> currentPoints;
    /**
     * Bitmap coordinates of the last target-area tap, reused when the threshold changes and the
     * fill is replayed.
     */
    public int seedX;
    public int seedY;
    /**
     * History length at which commitStroke bakes the oldest entry into baseBitmap, so at most this
     * many entries stay undoable.
     */
    public int minStrokeCount;
    public ImageView backButton, shareButton;
    /**
     * While false, undo and redo disable their button when they move the last remaining entry.
     */
    public Boolean lockUndoAtOne = false;
    /**
     * showingPreview is set through resetCanvas; showingOriginal marks that undo swapped in
     * scaledBitmap, which the first branch of redo reverses.
     */
    public Boolean showingPreview = false;
    public Boolean showingOriginal = false;
    public Boolean isChangeMode = false;
    public Point screenSize;
    public int screenWidth, screenHeight;
    public ProgressBar progressBar;
    public RelativeLayout cutoutLayout;
    /**
     * True from a tap inside the bitmap until the fill is done; floodFill clears it on a
     * transparent seed so nothing empty is committed, and threshold changes refill only while it
     * is set.
     */
    public boolean floodPending;
    public TouchImageView imageView;
    /**
     * Tells startFloodFill to revert the last mode-6 entry before filling again from the same
     * seed.
     */
    public boolean replayPending;
    public boolean strokeLimitReached;
    /**
     * Screen offset subtracted from the y of target-area taps, used there instead of offset.
     */
    public float topOffset;

    /**
     * Defaults: erase mode, 60 px brush, 250 px brush offset, tolerance 50, 20-move limit and a
     * 10-entry history cap.
     */
    public CutOutActivity() {
        this.touchState = 0;
        this.brushWidth = 60.0F;
        this.drawMode = 1;
        this.moveLimit = 20;
        this.offset = 250;
        this.colorThreshold = 50;
        this.minStrokeCount = 10;
        this.strokeWidths = new Vector<>();
        this.strokeModes = new Vector<>();
        this.paths = new ArrayList<>();
        this.redoStrokeWidths = new Vector<>();
        this.redoStrokeModes = new Vector<>();
        this.redoPaths = new ArrayList<>();
        this.redoPoints = new ArrayList<>();
        this.pointLists = new ArrayList<>();
        this.thresholdSeekBar = null;
    }

    /**
     * Appends currentPath and currentPoints to history, mapping drawMode 1, 2 and 4 to stroke
     * modes 1, 2 and 6. When history already holds minStrokeCount entries, the oldest entry is
     * first drawn permanently onto baseBitmap and dropped from all four lists, so with the default
     * 10 the history is 9 long before the add and 10 after it.
     */
    public static void commitStroke(CutOutActivity activity) {

        if (activity.paths.size() >= activity.minStrokeCount) {
            int i = 0;
            // The loop runs exactly once, for index 0, the oldest entry.
            for (int maxCount = 1; i < maxCount; i++) {
                int strokeWidth = activity.strokeWidths.get(i);
                int strokeMode = activity.strokeModes.get(i);
                Paint paint = new Paint();
                if (activity.baseBitmap != null) {
                    // SRC with a transparent color replaces the pixels under the stroke with
                    // transparency instead of blending over them.
                    if (strokeMode == 1) {
                        Canvas canvas = new Canvas(activity.baseBitmap);
                        paint.setColor(Color.TRANSPARENT);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setAntiAlias(true);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        paint.setStrokeWidth(strokeWidth);
                        canvas.drawPath(activity.paths.get(i), paint);
                    } else if (strokeMode == 2) {
                        Canvas canvas = new Canvas(activity.baseBitmap);
                        paint.setStrokeWidth(strokeWidth);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setAntiAlias(true);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        BitmapShader shader = new BitmapShader(activity.scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        paint.setColor(Color.WHITE);
                        paint.setShader(shader);
                        canvas.drawPath(activity.paths.get(i), paint);
                    } else if (strokeMode == 6) {
                        Vector<Point> pointVector = activity.pointLists.get(i);
                        for (int j = 0; j < pointVector.size(); j++) {
                            Point point = pointVector.get(j);
                            activity.baseBitmap.setPixel(point.x, point.y, Color.TRANSPARENT);
                        }
                    }
                }
            }
            // All four lists lose index 0 together so they stay aligned.
            activity.pointLists.remove(0);
            activity.paths.remove(0);
            activity.strokeModes.remove(0);
            activity.strokeWidths.remove(0);
        }
        // History was empty, so the entry added below becomes the only undoable one.
        if (activity.paths.size() == 0) {
            activity.undoButton.setEnabled(true);
            activity.redoButton.setEnabled(false);
        }
        int mode = activity.drawMode;
        if (mode == 1) {
            activity.strokeModes.add(1);
        } else if (mode == 2) {
            activity.strokeModes.add(2);
        } else if (mode == 4) {
            activity.strokeModes.add(6);
        }
        activity.strokeWidths.add(Integer.valueOf(activity.strokeWidthPx));
        activity.paths.add(activity.currentPath);
        // Fresh objects are needed because the stored Path and Vector must not be changed by later
        // strokes.
        activity.currentPath = new Path();
        activity.pointLists.add(activity.currentPoints);
        activity.currentPoints = new Vector<>();
    }

    /**
     * Scanline flood fill from point. Every connected pixel similar to the targetColor is set to
     * transparent and recorded in currentPoints, so the fill can later be replayed or reverted.
     * Cleared pixels become 0, which isSimilarColor never matches, so they act as the visited
     * marks that end the loop.
     */
    public static void floodFill(CutOutActivity activity, Bitmap bitmap, Point point, int targetColor) {
        // A fully transparent seed matches nothing in isSimilarColor, so the fill is abandoned and
        // startFloodFill will not commit it.
        if (targetColor == 0) {
            activity.floodPending = false;
            return;
        }
        // Each queued point seeds one row span, which the two inner loops grow left and right.
        LinkedList<Point> queue = new LinkedList<>();
        queue.add(point);

        while (queue.size() > 0) {
            Point leftPoint = queue.poll();
            if (leftPoint != null) {
                // A queued point may already have been cleared by an earlier span; it then no
                // longer matches and is skipped.
                if (activity.isSimilarColor(bitmap.getPixel(leftPoint.x, leftPoint.y), targetColor)) {
                    // rightPoint starts one pixel right of the seed so the rightward scan does not
                    // revisit it.
                    Point rightPoint = new Point(leftPoint.x + 1, leftPoint.y);
                    // The leftward scan covers the seed itself; for each cleared pixel the
                    // matching pixels above and below are queued, e.g. clearing (5,3) may queue
                    // (5,2) and (5,4).
                    while (leftPoint.x >= 0 && activity.isSimilarColor(bitmap.getPixel(leftPoint.x, leftPoint.y), targetColor)) {
                        try {
                            bitmap.setPixel(leftPoint.x, leftPoint.y, Color.TRANSPARENT);
                            activity.currentPoints.add(new Point(leftPoint.x, leftPoint.y));
                            // Row bounds are checked here; the column bound is checked by the loop
                            // condition.
                            if (leftPoint.y > 0 && activity.isSimilarColor(bitmap.getPixel(leftPoint.x, leftPoint.y - 1), targetColor)) {
                                queue.add(new Point(leftPoint.x, leftPoint.y - 1));
                            }
                            if (leftPoint.y < bitmap.getHeight() - 1 && activity.isSimilarColor(bitmap.getPixel(leftPoint.x, leftPoint.y + 1), targetColor)) {
                                queue.add(new Point(leftPoint.x, leftPoint.y + 1));
                            }
                            leftPoint.x--;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The rightward scan starts at the pixel after the seed and stops at the
                    // bitmap width or the first non-matching pixel.
                    while (rightPoint.x < bitmap.getWidth() && activity.isSimilarColor(bitmap.getPixel(rightPoint.x, rightPoint.y), targetColor)) {
                        try {
                            bitmap.setPixel(rightPoint.x, rightPoint.y, Color.TRANSPARENT);
                            activity.currentPoints.add(new Point(rightPoint.x, rightPoint.y));
                            if (rightPoint.y > 0 && activity.isSimilarColor(bitmap.getPixel(rightPoint.x, rightPoint.y - 1), targetColor)) {
                                queue.add(new Point(rightPoint.x, rightPoint.y - 1));
                            }
                            if (rightPoint.y < bitmap.getHeight() - 1 && activity.isSimilarColor(bitmap.getPixel(rightPoint.x, rightPoint.y + 1), targetColor)) {
                                queue.add(new Point(rightPoint.x, rightPoint.y + 1));
                            }
                            rightPoint.x++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the threshold panel, shows the progress bar and locks the seek bar, then runs the fill
     * on the main thread 100 ms later so those changes can draw first; a second 100 ms post
     * restores the controls.
     */
    public final void startFloodFill() {
        thresholdContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        thresholdSeekBar.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                // A changed threshold first reverts the previous flood fill
                if (replayPending) {
                    // The previous fill is the last history entry; its pixels are copied back from
                    // scaledBitmap and the entry removed, so the new fill starts from the image as
                    // it was before it.
                    int last = paths.size() - 1;
                    if (strokeModes.get(last).intValue() == 6) {
                        Vector<Point> points = pointLists.get(last);
                        for (int j = 0; j < points.size(); j++) {
                            Point point = points.get(j);
                            Bitmap bitmap = workBitmap;
                            int x = point.x;
                            int y = point.y;
                            bitmap.setPixel(x, y, scaledBitmap.getPixel(x, y));
                        }
                        pointLists.remove(last);
                        paths.remove(last);
                        strokeModes.remove(last);
                        strokeWidths.remove(last);
                    }
                }
                try {
                    // The target color is read from workBitmap at the seed when the fill runs;
                    // exceptions from the fill are logged and the code continues.
                    floodFill(CutOutActivity.this, workBitmap, new Point(seedX, seedY),
                            workBitmap.getPixel(seedX, seedY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // floodPending still set means the seed was not transparent, so the fill is
                // committed as a mode-6 entry and, as a new edit, clears redo.
                if (floodPending) {
                    commitStroke(CutOutActivity.this);
                    clearRedo();
                    undoButton.setEnabled(true);
                    redoButton.setEnabled(false);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new HideProgressRunnable(), 100L);
            }

            public final class HideProgressRunnable implements Runnable {
                @Override
                public final void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    // The threshold panel comes back only if the user is still in target-area
                    // mode.
                    if (drawMode == 4) {
                        thresholdContainer.setVisibility(View.VISIBLE);
                    }
                    thresholdSeekBar.setEnabled(true);
                }
            }
        }, 100L);
    }

    /**
     * Looks the pattern drawable up by name and falls back to plain white when it does not exist.
     */
    public final void setTransparentBackground() {
        if (getResources().getIdentifier("black_pattern", "drawable", getPackageName()) != 0) {
            cutoutLayout.setBackgroundResource(R.drawable.black_pattern);
        } else {
            cutoutLayout.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Slides a visible view down by its parent's height over 700 ms; visibility is set at once, so
     * repeated calls on a hidden view do nothing.
     */
    public final void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                    Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F);
            animation.setDuration(700L);
            animation.setInterpolator(new AccelerateInterpolator());
            view.startAnimation(animation);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Two colors match when neither is 0 and each RGB channel differs by at most colorThreshold;
     * alpha is ignored. With threshold 25, 0xFF808080 and 0xFF90807A differ by 16, 0 and 6, so
     * they match. Because 0 never matches, cleared pixels end the flood fill.
     */
    public final boolean isSimilarColor(int color, int targetColor) {
        boolean similar = false;
        if (color != 0 && targetColor != 0) {
            if (color == targetColor) {
                return true;
            }
            int redDiff = Math.abs(Color.red(color) - Color.red(targetColor));
            int greenDiff = Math.abs(Color.green(color) - Color.green(targetColor));
            int blueDiff = Math.abs(Color.blue(color) - Color.blue(targetColor));
            int threshold = colorThreshold;
            if (redDiff <= threshold && greenDiff <= threshold && blueDiff <= threshold) {
                similar = true;
            }
        }
        return similar;
    }

    public final void showCreationFailed() {
        // Closes the progress dialog opened for saving before the failure toast appears.
        AppUtils.dismissProgress();
        Toast.makeText(getApplicationContext(), R.string.failedtocreating, Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaving restore mode calls for a redraw that drops the red-tinted original; with no history,
     * baseBitmap alone is copied back.
     */
    public final void selectEraseMode() {
        hideView(backgroundContainer);
        hideView(thresholdContainer);
        showView(widthContainer);
        if (drawMode == 2) {
            drawMode = 1;
            if (paths.size() > 0) {
                redrawPaths(false);
            } else {
                workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                workCanvas.drawBitmap(baseBitmap, 0.0F, 0.0F, null);
            }
        }
        drawMode = 1;
        highlightToolButton(eraseButton);
        brushView.setMode(1);
        brushView.invalidate();
    }

    /**
     * Slides an invisible view up from one parent height below over 700 ms; views already visible
     * are left alone.
     */
    public final void showView(View view) {
        if (view.getVisibility() == View.INVISIBLE) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                    Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
            animation.setDuration(700L);
            animation.setInterpolator(new AccelerateInterpolator());
            view.startAnimation(animation);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On entering restore mode, draws scaledBitmap, a translucent red wash and then the current
     * result on top, so erased areas show the original tinted. The copy is needed because
     * workCanvas draws into workBitmap itself.
     */
    public final void selectRestoreMode() {
        Bitmap bitmap = this.workBitmap;
        if (bitmap != null && drawMode != 2 && scaledBitmap != null) {
            Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
            workCanvas.drawBitmap(scaledBitmap, 0.0F, 0.0F, null);
            workCanvas.drawColor(Color.argb(91, 253, 2, 2));
            workCanvas.drawBitmap(copy, 0.0F, 0.0F, null);
        }
        hideView(backgroundContainer);
        hideView(thresholdContainer);
        showView(widthContainer);
        drawMode = 2;
        highlightToolButton(restoreButton);
        brushView.setMode(1);
        brushView.invalidate();
    }

    /**
     * If undo had swapped in the original and nothing is waiting to be redone, redo redraws
     * baseBitmap instead. Otherwise, when no touch is in progress, the newest redo entry moves
     * back onto history and the image is replayed.
     */
    public final void redo() {
        if (showingOriginal && redoPoints.size() == 0) {
            resetCanvas(baseBitmap, true);
            showingOriginal = Boolean.FALSE;
            redoButton.setEnabled(false);
        } else if (touchState == 0) {
            floodPending = false;
            int size = redoPaths.size();
            if (size != 0) {
                // Popping the last redo entry disables the redo button.
                if (!lockUndoAtOne && size == 1) {
                    redoButton.setEnabled(false);
                }
                size--;
                pointLists.add(redoPoints.remove(size));
                paths.add(redoPaths.remove(size));
                strokeModes.add(redoStrokeModes.remove(size));
                strokeWidths.add(redoStrokeWidths.remove(size));
                if (!undoButton.isEnabled()) {
                    undoButton.setEnabled(true);
                }
                redrawPaths(false);
            }
        }
    }

    /**
     * Clears all four redo lists together so they stay aligned, and disables redo.
     */
    public final void clearRedo() {
        redoButton.setEnabled(false);
        redoPoints.clear();
        redoPaths.clear();
        redoStrokeWidths.clear();
        redoStrokeModes.clear();
    }

    /**
     * Fits the source to the screen width when it is wider than tall, otherwise to the screen
     * height, keeping the aspect ratio; e.g. 4000x3000 on a 1080-pixel-wide screen gives 1080x810
     * at scale 0.27. If either target exceeds the source, the source object itself is returned.
     */
    public final Bitmap scaleSourceBitmap() {
        float width = sourceBitmap.getWidth();
        float height = sourceBitmap.getHeight();
        float targetWidth;
        float targetHeight;
        if (width > height) {
            targetWidth = screenWidth;
            targetHeight = targetWidth * height / width;
        } else {
            targetHeight = screenHeight;
            targetWidth = targetHeight * width / height;
        }
        // Only scale down, never up
        if (!(targetWidth > width) && !(targetHeight > height)) {
            Bitmap bitmap = Bitmap.createBitmap((int) targetWidth, (int) targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            float scale = targetWidth / width;
            Matrix matrix = new Matrix();
            // Both dimensions use the same ratio, so this vertical centering shift comes out as
            // zero apart from float rounding.
            matrix.postTranslate(0.0F, (targetHeight - height * scale) / 2.0F);
            // preScale makes the matrix scale points first and then translate them.
            matrix.preScale(scale, scale);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(sourceBitmap, matrix, paint);
            return bitmap;
        }
        return sourceBitmap;
    }

    /**
     * Resets all four tool icons, then marks the one matching the view id; ids not listed leave
     * all icons unselected.
     */
    public final void highlightToolButton(View view) {
        eraseIcon.setImageResource(R.drawable.erase_btn);
        targetAreaIcon.setImageResource(R.drawable.target_area_btn);
        restoreIcon.setImageResource(R.drawable.restore_button);
        targetBackgroundIcon.setImageResource(R.drawable.ic_background_cut);
        int id = view.getId();
        if (id == R.id.eraseBtn) {
            eraseIcon.setImageResource(R.drawable.erase_selected);
        } else if (id == R.id.targetAreaBtn) {
            targetAreaIcon.setImageResource(R.drawable.target_area_selected);
        } else if (id == R.id.restoreBtn) {
            restoreIcon.setImageResource(R.drawable.restore_selected);
        } else if (id == R.id.targetBackgroundBtn) {
            targetBackgroundIcon.setImageResource(R.drawable.ic_background_cut_selected);
        }
    }

    /**
     * Same pattern for the three background icons.
     */
    public final void highlightBackgroundButton(View view) {
        transparentIcon.setImageResource(R.drawable.ic_back_transparent);
        blackIcon.setImageResource(R.drawable.ic_back_black);
        whiteIcon.setImageResource(R.drawable.ic_back_white);
        int id = view.getId();
        if (id == R.id.iv_trans_btn) {
            transparentIcon.setImageResource(R.drawable.ic_back_transparent_s);
        } else if (id == R.id.iv_black_btn) {
            blackIcon.setImageResource(R.drawable.ic_back_black_s);
        } else if (id == R.id.iv_white_btn) {
            whiteIcon.setImageResource(R.drawable.ic_back_white_s);
        }
    }

    /**
     * Ignored during a touch. In restore mode the image is first redrawn without the red tint so
     * the tint is not saved; a mutable copy then goes to the save task.
     */
    public final void saveResult() {
        if (touchState == 0) {
            if (drawMode == 2 && this.workBitmap != null) {
                redrawPaths(true);
            }
            Bitmap bitmap = this.workBitmap;
            if (bitmap != null) {
                resultBitmap = null;
                resultBitmap = bitmap.copy(bitmap.getConfig(), true);
                new SaveBitmapTask().execute(new Bitmap[]{resultBitmap});
            }
        }
    }

    /**
     * Switching in from another mode cancels a pending fill, so threshold changes do not refill an
     * old seed. From restore mode, drawMode is set to 4 before redrawing so the red tint is left
     * out.
     */
    public final void selectTargetAreaMode() {
        if (drawMode != 4) {
            floodPending = false;
        }
        hideView(backgroundContainer);
        hideView(widthContainer);
        showView(thresholdContainer);
        if (drawMode == 2) {
            drawMode = 4;
            redrawPaths(false);
        }
        brushView.setMode(2);
        drawMode = 4;
        highlightToolButton(targetAreaButton);
        brushView.invalidate();
    }

    /**
     * When showingPreview is set and pointLists is empty, undo shows the original scaledBitmap,
     * disables undo and enables redo. Otherwise, when no touch is in progress, the newest history
     * entry moves to the redo lists and the image is replayed.
     */
    public final void undo() {
        if (showingPreview && pointLists.size() == 0) {
            resetCanvas(scaledBitmap, false);
            showingOriginal = Boolean.TRUE;
            redoButton.setEnabled(true);
        } else if (touchState == 0) {
            floodPending = false;
            int size = paths.size();
            if (size != 0) {
                if (!lockUndoAtOne && size == 1) {
                    undoButton.setEnabled(false);
                }
                size--;
                redoPoints.add(pointLists.remove(size));
                redoPaths.add(paths.remove(size));
                redoStrokeModes.add(strokeModes.remove(size));
                redoStrokeWidths.add(strokeWidths.remove(size));
                if (!redoButton.isEnabled()) {
                    redoButton.setEnabled(true);
                }
                redrawPaths(false);
            }
        }
    }

    /**
     * Replaces the work image with the given bitmap; the flag sets both showingPreview and whether
     * undo is enabled.
     */
    public final void resetCanvas(Bitmap bitmap, boolean undoEnabled) {
        workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        workCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        imageView.setImageBitmap(workBitmap);
        showingPreview = undoEnabled;
        undoButton.setEnabled(undoEnabled);
    }

    /**
     * Hands the finger position, the current offset and a radius of half brushWidth to the brush
     * view and redraws it.
     */
    public final void moveBrush(float x, float y) {
        BrushView brushView = this.brushView;
        brushView.circleOffsetY = offset;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.circleRadius = brushWidth / 2.0F;
        brushView.invalidate();
    }

    @Override
    public final void onBackPressed() {
        // In change mode the caller receives RESULT_CANCELED; otherwise the activity just
        // finishes.
        if (isChangeMode) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.undoBtn) {
            undo();
        } else if (view.getId() == R.id.backBtn) {
            onBackPressed();
        } else if (view.getId() == R.id.redoBtn) {
            redo();
        } else if (view.getId() == R.id.shareBtn) {
            saveResult();
        } else if (view.getId() == R.id.eraseBtn) {
            selectEraseMode();
        } else if (view.getId() == R.id.restoreBtn) {
            // Restore mode needs scaledBitmap as its shader, so a missing or recycled one is
            // rebuilt from sourceBitmap first.
            Bitmap bitmap = this.scaledBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                selectRestoreMode();
            } else if (sourceBitmap != null) {
                this.scaledBitmap = scaleSourceBitmap();
                selectRestoreMode();
            }
        } else if (view.getId() == R.id.targetAreaBtn) {
            selectTargetAreaMode();
        } else if (view.getId() == R.id.targetBackgroundBtn) {
            // The background tool only shows the background panel; it does not change drawMode.
            hideView(thresholdContainer);
            hideView(widthContainer);
            showView(backgroundContainer);
            highlightToolButton(targetBackgroundButton);
        } else if (view.getId() == R.id.iv_trans_btn) {
            setTransparentBackground();
            highlightBackgroundButton(transparentButton);
        } else if (view.getId() == R.id.iv_black_btn) {
            cutoutLayout.setBackgroundResource(R.color.black);
            highlightBackgroundButton(blackButton);
        } else if (view.getId() == R.id.iv_white_btn) {
            cutoutLayout.setBackgroundResource(R.color.white);
            highlightBackgroundButton(whiteButton);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cutcut_activity);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        currentPath = new Path();
        currentPoints = new Vector<>();
        widthContainer = (LinearLayout) findViewById(R.id.widthcontainer);
        backgroundContainer = (LinearLayout) findViewById(R.id.backgroundcontainer);
        thresholdContainer = (LinearLayout) findViewById(R.id.thresholdcontainer);
        thresholdContainer.setVisibility(View.INVISIBLE);
        imageView = (TouchImageView) findViewById(R.id.drawingImageView);
        brushView = (BrushView) findViewById(R.id.brushContainingView);
        shareButton = (ImageView) findViewById(R.id.shareBtn);
        undoButton = (ImageView) findViewById(R.id.undoBtn);
        redoButton = (ImageView) findViewById(R.id.redoBtn);
        backButton = (ImageView) findViewById(R.id.backBtn);
        eraseButton = (LinearLayout) findViewById(R.id.eraseBtn);
        restoreButton = (LinearLayout) findViewById(R.id.restoreBtn);
        targetAreaButton = (LinearLayout) findViewById(R.id.targetAreaBtn);
        eraseIcon = (ImageView) findViewById(R.id.iveraseBtn);
        targetAreaIcon = (ImageView) findViewById(R.id.ivtarget_area_btn);
        restoreIcon = (ImageView) findViewById(R.id.ivrestoreBtn);
        targetBackgroundIcon = (ImageView) findViewById(R.id.ivtarget_background_btn);
        offsetSeekBar = (SeekBar) findViewById(R.id.offsetSeekBar);
        widthSeekBar = (SeekBar) findViewById(R.id.widthSeekBar);
        thresholdSeekBar = (SeekBar) findViewById(R.id.thresholdSeekBar);
        cutoutLayout = (RelativeLayout) findViewById(R.id.rl_cutout);
        transparentIcon = (ImageView) findViewById(R.id.iv_trans);
        blackIcon = (ImageView) findViewById(R.id.iv_black);
        whiteIcon = (ImageView) findViewById(R.id.iv_white);
        transparentButton = (LinearLayout) findViewById(R.id.iv_trans_btn);
        blackButton = (LinearLayout) findViewById(R.id.iv_black_btn);
        whiteButton = (LinearLayout) findViewById(R.id.iv_white_btn);
        targetBackgroundButton = (LinearLayout) findViewById(R.id.targetBackgroundBtn);
        // Screen size in pixels, used to fit the source bitmap and to center the brush at start.
        getWindowManager().getDefaultDisplay().getSize(this.screenSize = new Point());
        // Density is truncated to an int before multiplying, e.g. 2.75 becomes 2, giving 132
        // pixels.
        topOffset = (int) getResources().getDisplayMetrics().density * 66;
        Point size = this.screenSize;
        screenWidth = size.x;
        screenHeight = size.y;
        undoButton.setOnClickListener(view -> onClick(view));
        backButton.setOnClickListener(view -> onClick(view));
        redoButton.setOnClickListener(view -> onClick(view));
        shareButton.setOnClickListener(view -> onClick(view));
        eraseButton.setOnClickListener(view -> onClick(view));
        restoreButton.setOnClickListener(view -> onClick(view));
        targetAreaButton.setOnClickListener(view -> onClick(view));
        targetBackgroundButton.setOnClickListener(this);
        transparentButton.setOnClickListener(this);
        blackButton.setOnClickListener(this);
        whiteButton.setOnClickListener(this);
        // There are three sources. isEdit reloads the last saved result from the cache key
        // "CutCut". isChange loads imageUri with Glide into DrawableLoadCallback. Otherwise the
        // cached "Crop" bitmap is used.
        Bundle extras = getIntent().getExtras();
        isChangeMode = extras.getBoolean("isChange", false);
        if (extras.getBoolean("isEdit", false)) {
            sourceBitmap = BackgroundEraseApplication.bitmapCache.get("CutCut");
            new LoadBitmapTask().execute(new Void[0]);
        } else if (isChangeMode) {
            Uri imageUri = (Uri) extras.getParcelable("imageUri");
            progressBar.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(getApplicationContext()).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new DrawableLoadCallback(this)).submit();
        } else {
            sourceBitmap = BackgroundEraseApplication.bitmapCache.get("Crop");
            new LoadBitmapTask().execute(new Void[0]);
        }
        // The pattern background is the starting backdrop behind the transparent areas.
        setTransparentBackground();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog left open by segmentation or saving.
        AppUtils.dismissProgress();
    }

    /**
     * Rebuilds workBitmap from baseBitmap by replaying every history entry in order; order matters
     * because a restore after an erase brings pixels back. With skipInvalidate false, the red-tint
     * overlay is added in restore mode and the view redrawn; saving passes true.
     */
    public final void redrawPaths(boolean skipInvalidate) {
        workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        workCanvas.drawBitmap(baseBitmap, 0.0F, 0.0F, null);
        for (int i = 0; i < paths.size(); i++) {
            int strokeWidth = strokeWidths.get(i).intValue();
            int strokeMode = strokeModes.get(i).intValue();
            Paint paint = new Paint();
            if (strokeMode == 1) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(strokeWidth);
                workCanvas.drawPath(paths.get(i), paint);
            } else if (strokeMode == 2) {
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                workCanvas.drawPath(paths.get(i), paint);
            } else if (strokeMode == 7) {
                Bitmap work = this.workBitmap;
                Bitmap bitmap = work.copy(work.getConfig(), true);
                new Canvas(bitmap).drawBitmap(this.workBitmap, 0.0F, 0.0F, null);
                Canvas canvas = new Canvas(this.workBitmap);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint clipPaint = new Paint();
                canvas.drawPath(paths.get(i), clipPaint);
                clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, clipPaint);
            } else if (strokeMode == 6) {
                // A fill entry is replayed by clearing each recorded pixel.
                Vector<Point> points = pointLists.get(i);
                for (int j = 0; j < points.size(); j++) {
                    Point point = points.get(j);
                    this.workBitmap.setPixel(point.x, point.y, Color.TRANSPARENT);
                }
            }
        }
        if (!skipInvalidate) {
            if (drawMode == 2) {
                // Show the original image tinted red under the current result while restoring
                Bitmap work = this.workBitmap;
                Bitmap bitmap = work.copy(work.getConfig(), false);
                workCanvas.drawBitmap(scaledBitmap, 0.0F, 0.0F, null);
                workCanvas.drawColor(Color.argb(91, 253, 2, 2));
                workCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            }
            imageView.invalidate();
        }
    }

    /**
     * The image view's current translation; with getCurrentZoom it maps screen points as bitmapX =
     * (x - transform.x) / zoom.
     */
    public final PointF getTransform() {
        return imageView.getTransForm();
    }

    public final float getCurrentZoom() {
        return imageView.getCurrentZoom();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * The work in the background recycles any earlier scaled and work bitmaps and builds new ones
     * from sourceBitmap; the work on the UI thread resets history, controls and brush, then starts
     * segmentation.
     */
    public final class LoadBitmapTask extends AsyncTask<Void, Void, String> {
        @Override
        public final String doInBackground(Void... voids) {
            Bitmap scaled = CutOutActivity.this.scaledBitmap;
            if (scaled != null) {
                scaled.recycle();
                CutOutActivity.this.scaledBitmap = null;
            }
            Bitmap work = CutOutActivity.this.workBitmap;
            if (work != null) {
                work.recycle();
                CutOutActivity.this.workBitmap = null;
            }
            workCanvas = null;
            scaledBitmap = scaleSourceBitmap();
            // A separate mutable ARGB_8888 copy, so baking strokes into baseBitmap does not change
            // scaledBitmap.
            baseBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
            workBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            workCanvas = new Canvas(workBitmap);
            workCanvas.drawBitmap(baseBitmap, 0.0F, 0.0F, null);
            return "Executed";
        }

        @Override
        public final void onPostExecute(String result) {
            progressBar.setVisibility(View.INVISIBLE);
            imageView.setImageBitmap(workBitmap);
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
            pointLists.clear();
            redoPoints.clear();
            paths.clear();
            strokeWidths.clear();
            strokeModes.clear();
            redoPaths.clear();
            redoStrokeWidths.clear();
            redoStrokeModes.clear();
            selectEraseMode();
            Point size = screenSize;
            // Places the brush at the screen center.
            moveBrush(size.x / 2, size.y / 2);
            imageView.setOnTouchListener(new DrawingTouchListener());
            widthSeekBar.setMax(150);
            // Progress is width minus 20, the inverse of WidthSeekBarListener, so 60 becomes 40.
            widthSeekBar.setProgress((int) (brushWidth - 20.0F));
            widthSeekBar.setOnSeekBarChangeListener(new WidthSeekBarListener());
            offsetSeekBar.setMax(350);
            offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekBarListener());
            // The listener is already attached, so the final value 200 reaches offset and the
            // brush view.
            offsetSeekBar.setProgress(offset);
            offsetSeekBar.setProgress(200);
            thresholdSeekBar.setMax(50);
            // Set before its listener is attached; colorThreshold is set to 25 on each target-area
            // tap anyway.
            thresholdSeekBar.setProgress(25);
            thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekBarListener());
            Bitmap bitmap = scaledBitmap;
            if (bitmap != null) {
                AppUtils.showProgress(CutOutActivity.this, 1);
                // Exact body segmentation with foreground only, run on scaledBitmap; success and
                // failure are handled on the UI thread by listener classes that receive this
                // activity.
                MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory().setExact(true)
                        .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
                        .setScene(MLImageSegmentationSetting.FOREGROUND_ONLY).create();
                Task<MLImageSegmentation> task = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
                        .asyncAnalyseFrame(new MLFrame.Creator().setBitmap(bitmap).create());
                SegmentationSuccessListener successListener = new SegmentationSuccessListener(CutOutActivity.this);
                task.addOnSuccessListener(TaskExecutors.uiThread(), successListener);
                SegmentationFailureListener failureListener = new SegmentationFailureListener(CutOutActivity.this);
                task.addOnFailureListener(TaskExecutors.uiThread(), failureListener);
            }
        }
    }

    /**
     * Acts only when the bar is released in target-area mode: the new tolerance is stored and, if
     * a fill is pending, the previous fill is reverted and run again from the same seed.
     */
    public final class ThresholdSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onStopTrackingTouch(SeekBar bar) {
            if (drawMode == 4) {
                colorThreshold = bar.getProgress();
                if (!floodPending) {
                    return;
                }
                if (drawMode == 4) {
                    replayPending = true;
                    startFloodFill();
                }
            }
        }

        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}

        @Override
        public final void onStartTrackingTouch(SeekBar bar) {}
    }

    /**
     * Moves the brush center by the change in offset, e.g. going from 200 to 250 moves centerY
     * down 50 pixels.
     */
    public final class OffsetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            offset = progress;
            float newOffset = progress;
            BrushView brush = brushView;
            float delta = newOffset - brush.circleOffsetY;
            brush.centerY += delta;
            brush.circleOffsetY = newOffset;
            brush.invalidate();
        }

        @Override
        public final void onStartTrackingTouch(SeekBar bar) {}

        @Override
        public final void onStopTrackingTouch(SeekBar bar) {}
    }

    /**
     * Maps a touch at (x, y) to bitmap coordinates ((x - tx) / zoom, (y - offset - ty) / zoom);
     * e.g. (500, 900) with offset 200, translation (100, 50) and zoom 2 gives (200, 325). Erase
     * and restore strokes draw live and commit on release; target-area taps start a fill.
     */
    public final class DrawingTouchListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // A second finger drops the unfinished stroke by replaying history and resetting the
            // path, then hands the event to the image view for zoom and pan.
            if (event.getPointerCount() != 1 && !strokeLimitReached) {
                // Multi-touch: drop the unfinished stroke and let the image view zoom/pan
                if (moveCount > 0) {
                    if (drawMode == 1 || drawMode == 2) {
                        redrawPaths(false);
                        currentPath.reset();
                    }
                    moveCount = 0;
                }
                imageView.onTouchEvent(event);
                // State 5 blocks ACTION_MOVE drawing until the next ACTION_DOWN.
                touchState = 5;
            } else if (action == MotionEvent.ACTION_DOWN) {
                Log.v("CutOutActivity", "MotionEvent.ACTION_DOWN=" + action);
                touchOnBitmap = false;
                imageView.onTouchEvent(event);
                touchState = 1;
                moveCount = 0;
                strokeLimitReached = false;
                if (drawMode == 1 || drawMode == 2) {
                    Log.v("CutOutActivity", "DRAWING_MODE 1,2");
                    float x = event.getX();
                    float y = event.getY();
                    float zoom = getCurrentZoom();
                    float adjustedY = y - offset;
                    // Starting a new stroke discards whatever could be redone.
                    if (redoPaths.size() > 0) {
                        clearRedo();
                    }
                    PointF transform = getTransform();
                    double deltaX = x - transform.x;
                    double scale = zoom;
                    int bitmapY = (int) (float) ((adjustedY - transform.y) / scale);
                    currentPath.moveTo((int) (float) (deltaX / scale), bitmapY);
                    strokeWidthPx = (int) (brushWidth / zoom);
                }
                moveBrush(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (touchState == 1) {
                    Log.v("CutOutActivity", " MotionEvent.ACTION_MOVE " + action);
                    float x = event.getX();
                    float y = event.getY();
                    moveBrush(x, y);
                    if (drawMode == 1 || drawMode == 2) {
                        Bitmap bitmap = workBitmap;
                        int count = moveCount;
                        int limit = moveLimit;
                        // moveCount rises until it equals moveLimit, and the move that reaches the
                        // limit sets the flag.
                        if (count < limit && (moveCount = count + 1) == limit) {
                            strokeLimitReached = true;
                        }
                        float zoom = getCurrentZoom();
                        float adjustedY = y - offset;
                        PointF transform = getTransform();
                        double deltaX = x - transform.x;
                        double scale = zoom;
                        int bitmapX = (int) (float) (deltaX / scale);
                        int bitmapY = (int) (float) ((adjustedY - transform.y) / scale);
                        if (bitmap == null) {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Bounds are strict, so a point on row or column 0 does not count
                                // as on the bitmap.
                                if (!touchOnBitmap && bitmapX > 0 && bitmapX < bitmap.getWidth() && bitmapY > 0
                                        && bitmapY < bitmap.getHeight()) {
                                    touchOnBitmap = true;
                                }
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            }
                        }
                        // The whole path so far is drawn again with the mode's paint after each
                        // move and the view is invalidated.
                        currentPath.lineTo(bitmapX, bitmapY);
                        Paint paint = new Paint();
                        int mode = drawMode;
                        if (mode == 1) {
                            paint.setStrokeWidth(strokeWidthPx);
                            paint.setColor(Color.TRANSPARENT);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setAntiAlias(true);
                            paint.setStrokeJoin(Paint.Join.ROUND);
                            paint.setStrokeCap(Paint.Cap.ROUND);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        } else if (mode == 2) {
                            paint.setStrokeWidth(strokeWidthPx);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setAntiAlias(true);
                            paint.setStrokeJoin(Paint.Join.ROUND);
                            paint.setStrokeCap(Paint.Cap.ROUND);
                            BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            paint.setColor(Color.WHITE);
                            paint.setShader(shader);
                        }
                        Canvas canvas = workCanvas;
                        if (canvas != null) {
                            canvas.drawPath(currentPath, paint);
                            imageView.invalidate();
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                Log.v("CutOutActivity", "MotionEvent.ACTION_POINTER_UP " + action);
                if (touchState == 1) {
                    int mode = drawMode;
                    if (mode == 4) {
                        // Each new seed starts at tolerance 25, and the y is mapped with topOffset
                        // instead of offset; unlike strokes, row and column 0 are accepted here.
                        colorThreshold = 25;
                        thresholdSeekBar.setProgress(25);
                        float x = event.getX();
                        float y = event.getY();
                        floodPending = false;
                        float zoom = getCurrentZoom();
                        float adjustedY = y - topOffset;
                        PointF transform = getTransform();
                        double deltaX = x - transform.x;
                        double scale = zoom;
                        int bitmapX = (int) (float) (deltaX / scale);
                        int bitmapY = (int) (float) ((adjustedY - transform.y) / scale);
                        Bitmap bitmap = workBitmap;
                        if (bitmap != null && bitmapX >= 0 && bitmapX < bitmap.getWidth() && bitmapY >= 0
                                && bitmapY < workBitmap.getHeight()) {
                            floodPending = true;
                            seedX = bitmapX;
                            seedY = bitmapY;
                            replayPending = false;
                            startFloodFill();
                        }
                    } else if ((mode == 1 || mode == 2) && moveCount > 0 && touchOnBitmap) {
                        Log.v("CutOutActivity", "isTouchOnBitmap " + touchOnBitmap);
                        commitStroke(CutOutActivity.this);
                    }
                }
                strokeLimitReached = false;
                moveCount = 0;
                touchState = 0;
            }
            // Also covers an up event taken by the multi-touch branch, which would otherwise leave
            // touchState at 5.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
            }
            return true;
        }
    }

    /**
     * Processes the result in the background and stores it under "CutCut", the key onCreate reads
     * in edit mode. A failure keeps the user on this screen with the failure toast.
     */
    public final class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        public final Boolean doInBackground(Bitmap... bitmaps) {
            Boolean saved;
            try {
                // A failure in processing or caching is caught and reported as false.
                Bitmap bitmap = ImageProcessor.processBitmap(bitmaps[0]);
                BackgroundEraseApplication.bitmapCache.put("CutCut", bitmap);
                saved = Boolean.TRUE;
            } catch (Exception e) {
                saved = Boolean.FALSE;
            }
            return saved;
        }

        @Override
        public final void onPostExecute(Boolean saved) {
            AppUtils.dismissProgress();
            if (!saved) {
                showCreationFailed();
            } else if (isChangeMode) {
                setResult(RESULT_OK);
                finish();
            } else {
                // In normal mode success shows an interstitial, passing an AdClosedCallback built
                // with this activity.
                InterstitialAdManager.getInstance().show(CutOutActivity.this, new AdClosedCallback(CutOutActivity.this), true);
            }
        }

        @Override
        public final void onPreExecute() {
            // Opens the progress dialog that onPostExecute closes.
            AppUtils.showProgress(CutOutActivity.this, 1);
        }
    }

    public final class WidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Width is progress plus 20, so 0 to 150 gives 20 to 170; strokes pick it up at the
            // next ACTION_DOWN, where strokeWidthPx is computed.
            float width = brushWidth = progress + 20.0F;
            BrushView brush = brushView;
            brush.circleRadius = width / 2.0F;
            brush.invalidate();
        }

        @Override
        public final void onStartTrackingTouch(SeekBar bar) {}

        @Override
        public final void onStopTrackingTouch(SeekBar bar) {}
    }
}

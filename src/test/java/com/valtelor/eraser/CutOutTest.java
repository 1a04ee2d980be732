/*
 * Exercises CutOutActivity under Robolectric. openFromCrop writes a drawn 200x100 picture as a
 * PNG, confirms it in CropActivity with iscut 1, and lays the image view out at 400x400 so that
 * zoom and transform have values. The touch helpers build MotionEvents from bitmap pixel
 * coordinates by mapping them through the activity's transform, zoom and brush offset. Results are
 * read back from workBitmap, the recorded paths, strokeModes and strokeWidths. The cases cover
 * automatic cut-out with undo and redo, a failed cut-out followed by manual erase, restore and
 * pinch zoom, the fill threshold with preview backgrounds, and the isChange entry with its
 * activity results.
 */
package com.valtelor.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.cutcut.CutOutActivity;
import com.valtelor.eraser.editphoto.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import host.Phone;
import photoeditor.backgrounderaser.R;

/** The cut-out screen: automatic cut-out, the manual tools, save and back. */
@RunWith(RobolectricTestRunner.class)
public class CutOutTest {
    @After
    public void letTheAppFinish() {
        // Lets pending app work run out through Phone.settle after each test.
        Phone.settle();
    }

    /**
     * The two greys differ by 30 on each channel. The fill test depends on that gap: a fill
     * started on BACK leaves BACK2 at threshold 25 and takes it at 50.
     */
    private static final int BACK = Color.rgb(200, 200, 200);
    private static final int BACK2 = Color.rgb(230, 230, 230);

    /**
     * A 200x100 picture on grey, lighter right of x 170 (close enough that the cut-out finds no
     * foreground in the plain one), with a red block (50..149, 25..74) when withShape.
     */
    private static Bitmap picture(boolean withShape) {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(BACK);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 200; x++) {
                // The block test comes first, so inside 50..149 the pixel is red. The lighter
                // strip only starts at x 170, so the two never overlap.
                if (withShape && x >= 50 && x < 150 && y >= 25 && y < 75) {
                    b.setPixel(x, y, Color.RED);
                } else if (x >= 170) {
                    b.setPixel(x, y, BACK2);
                }
            }
        }
        return b;
    }

    private static Uri file(Bitmap b) throws Exception {
        // nanoTime gives each call its own file name, so a test that writes several pictures does
        // not overwrite an earlier one.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Polls at most 100 times with 100 ms of idle time each, about 10 s of clock. The last
        // assertion checks once more, so a condition still false fails with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Phone.idle(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The background-change path: the picture is cropped whole and the cut-out screen opens. */
    private static CutOutActivity openFromCrop(Bitmap picture) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("iscut", 1).putExtra("imageUri", file(picture));
        CropActivity crop = (CropActivity) Phone.start(in);
        // The crop screen hides its progress bar once the picture is loaded; tapping done earlier
        // would find nothing to crop.
        waitFor(() -> crop.progressBar.getVisibility() == View.GONE);
        crop.findViewById(R.id.imgDone).performClick();
        // The crop screen starts the next activity itself; follow returns that activity, and the
        // class check makes sure the cut-out screen opened.
        Activity next = Phone.follow(crop, 1000);
        assertEquals(CutOutActivity.class, next.getClass());
        CutOutActivity cut = (CutOutActivity) next;
        // The image view has no size until it is measured and laid out. A 400x400 size gives the
        // fit zoom and transform that the touch helpers map through.
        cut.imageView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cut.imageView.layout(0, 0, 400, 400);
        Phone.idle(500);
        return cut;
    }

    private static MotionEvent event(int action, float[]... points) {
        // Each pointer's id is its index, so the second point is pointer 1, matching the pointer
        // index packed into the POINTER_DOWN and POINTER_UP actions below.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. The trailing arguments give no meta or
        // button state, precision 1 in x and y, and zero device, edge flags, source and flags.
        return MotionEvent.obtain(t, t, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Screen point whose stroke lands on bitmap pixel (x, y), given the shift above the finger. */
    private static float[] at(CutOutActivity cut, float x, float y, float shift) {
        // Inverts the view's mapping, screen = transform + pixel * zoom, then adds shift, because
        // the stroke lands shift pixels away from the finger. With transform (0, 100), zoom 2 and
        // shift 100, pixel (20, 50) maps to screen (40, 300).
        PointF t = cut.getTransform();
        float zoom = cut.getCurrentZoom();
        return new float[]{t.x + x * zoom, t.y + y * zoom + shift};
    }

    /** One finger from bitmap pixel a to b in a few moves. */
    private static void stroke(CutOutActivity cut, float[] a, float[] b) {
        View v = cut.imageView;
        // Down at a, five equal moves and up at b. From x 20 to 180 the moves reach 52, 84, 116,
        // 148 and 180, so the path spans exactly a to b.
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at(cut, a[0], a[1], cut.offset)));
        for (int i = 1; i <= 5; i++) {
            float x = a[0] + (b[0] - a[0]) * i / 5;
            float y = a[1] + (b[1] - a[1]) * i / 5;
            v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, at(cut, x, y, cut.offset)));
        }
        v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, at(cut, b[0], b[1], cut.offset)));
    }

    private static void tap(CutOutActivity cut, float[] screen) {
        cut.imageView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, screen));
        cut.imageView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, screen));
    }

    /** The user drags the bar to progress and lets go. */
    private static void slide(SeekBar bar, int progress, SeekBar.OnSeekBarChangeListener listener) {
        // setProgress alone does not call onStopTrackingTouch. Bars that act on each progress
        // change get null; the threshold bar's listener is passed so its release handler runs as a
        // real drag's end would.
        bar.setProgress(progress);
        if (listener != null) {
            listener.onStopTrackingTouch(bar);
        }
    }

    private static int pixel(CutOutActivity cut, int x, int y) {
        return cut.workBitmap.getPixel(x, y);
    }

    @org.junit.Before
    public void noDialogLeftFromAnEarlierTest() {
        // The shared progress dialog is static; an earlier test's environment is gone.
        app.utils.AppUtils.progressDialog = null;
    }

    @Test
    public void automaticCutOutUndoesToTheOriginalAndSaveOpensTheEditor() throws Exception {
        CutOutActivity cut = openFromCrop(picture(true));
        // showingPreview turns true once the automatic cut-out has replaced the picture. Grey at
        // the corner and above the block is then transparent, while the block keeps its red.
        waitFor(() -> cut.showingPreview);
        assertEquals(0, Color.alpha(pixel(cut, 0, 0)));
        assertEquals(0, Color.alpha(pixel(cut, 100, 10)));
        assertEquals(Color.RED, pixel(cut, 100, 50));
        assertTrue(cut.undoButton.isEnabled());
        // The brush offset is what the bar shows.
        assertEquals(cut.offsetSeekBar.getProgress(), cut.offset);

        // Undo brings back the original grey, and redo the cut-out. The automatic result is one
        // undoable step.
        cut.undoButton.performClick();
        assertEquals(BACK, pixel(cut, 0, 0));
        assertTrue(cut.redoButton.isEnabled());
        cut.redoButton.performClick();
        assertEquals(0, Color.alpha(pixel(cut, 0, 0)));
        assertEquals(Color.RED, pixel(cut, 100, 50));

        // Save opens the editor. The cached CutCut is trimmed to the block's bounds, 100x50, and
        // the editor's layer keeps that 2:1 ratio within 2%.
        cut.shareButton.performClick();
        Activity next = Phone.follow(cut, 1000);
        assertEquals(MainActivity.class, next.getClass());
        // The saved layer is the block, trimmed.
        Bitmap saved = BackgroundEraseApplication.bitmapCache.get("CutCut");
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
        Bitmap layer = ((MainActivity) next).userBitmap;
        assertEquals(2f, layer.getWidth() / (float) layer.getHeight(), 0.02f);
    }

    @Test
    public void failedCutOutToastsAndTheBrushesStrokeZoomAndUndo() throws Exception {
        CutOutActivity cut = openFromCrop(picture(false));
        // On the plain picture the cut-out finds no foreground. It shows the failedtocreating
        // toast and leaves the preview off, so the manual tools start from the original.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(cut.getString(R.string.failedtocreating), ShadowToast.getTextOfLatestToast());
        assertFalse(cut.showingPreview);

        // Brush size and offset bars move the brush circle.
        slide(cut.widthSeekBar, 80, null);
        assertEquals(50f, cut.brushView.circleRadius, 0.01f);
        slide(cut.offsetSeekBar, 100, null);
        assertEquals(100, cut.offset);
        assertEquals(100f, cut.brushView.circleOffsetY, 0.01f);

        // An erase line, then a restore line, land on the picture pixels under the brush circle.
        float zoom = cut.getCurrentZoom();
        stroke(cut, new float[]{20, 50}, new float[]{180, 50});
        cut.restoreButton.performClick();
        stroke(cut, new float[]{90, 60}, new float[]{110, 60});
        // The erase stroke is recorded as mode 1 and the restore stroke as mode 2, in drawing
        // order.
        assertEquals(Arrays.asList(1, 2), cut.strokeModes);
        assertEquals((int) (100 / zoom), (int) cut.strokeWidths.get(0));
        assertBounds(cut.paths.get(0), 20, 50, 180, 50);
        assertBounds(cut.paths.get(1), 90, 60, 110, 60);
        assertTrue(cut.undoButton.isEnabled());
        // Two undos empty the path list and disable undo. One redo brings back only the erase
        // stroke and leaves redo enabled for the restore stroke.
        cut.undoButton.performClick();
        cut.undoButton.performClick();
        assertEquals(0, cut.paths.size());
        assertFalse(cut.undoButton.isEnabled());
        cut.redoButton.performClick();
        assertEquals(Arrays.asList(1), cut.strokeModes);
        assertTrue(cut.redoButton.isEnabled());
        // Switching back to erase means the stroke after the zoom is recorded as an erase.
        cut.eraseButton.performClick();

        // Two fingers spreading apart zoom in and shift the picture; no stroke is kept.
        View v = cut.imageView;
        // The fingers start 100 px apart around x 200 and end 200 px apart around x 210, y 220.
        // Spreading doubles the zoom, and moving the midpoint shifts the picture, while no stroke
        // is recorded.
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{150, 200}));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{150, 200}, new float[]{250, 200}));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{110, 220}, new float[]{310, 220}));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{110, 220}, new float[]{310, 220}));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[]{110, 220}));
        assertEquals(2 * zoom, cut.getCurrentZoom(), 0.01f);
        assertEquals(1, cut.paths.size());
        // A stroke after zooming still lands on the picture pixels, at half the width.
        stroke(cut, new float[]{100, 80}, new float[]{120, 80});
        assertEquals(2, cut.paths.size());
        assertBounds(cut.paths.get(1), 100, 80, 120, 80);
        assertEquals((int) (100 / (2 * zoom)), (int) cut.strokeWidths.get(1));
        // The new stroke dropped what was left to redo.
        assertFalse(cut.redoButton.isEnabled());
    }

    private static void assertBounds(Path path, float left, float top, float right, float bottom) {
        // computeBounds with exact set measures the path's real extent, and the 1 px tolerance
        // absorbs rounding from the screen-to-bitmap mapping.
        RectF r = new RectF();
        path.computeBounds(r, true);
        assertEquals(left, r.left, 1);
        assertEquals(top, r.top, 1);
        assertEquals(right, r.right, 1);
        assertEquals(bottom, r.bottom, 1);
    }

    @Test
    public void targetAreaFillFollowsTheThresholdAndBackgroundsPreview() throws Exception {
        CutOutActivity cut = openFromCrop(picture(false));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A failed cut-out leaves the original grey in workBitmap.
        assertEquals(BACK, pixel(cut, 0, 0));

        // The target-area tool shows the threshold bar and starts a fill from the tapped pixel (5,
        // 5). Taps for this tool are shifted by topOffset, not by the brush offset.
        cut.targetAreaButton.performClick();
        assertEquals(View.VISIBLE, cut.thresholdContainer.getVisibility());
        tap(cut, at(cut, 5, 5, cut.topOffset));
        // The fill runs with the progress bar shown and is recorded as one path once the bar is
        // INVISIBLE again. A pixel value of 0 means fully transparent.
        waitFor(() -> cut.paths.size() == 1 && cut.progressBar.getVisibility() == View.INVISIBLE);
        // Threshold 25: the grey goes, edge columns included; the lighter strip stays.
        assertEquals(0, pixel(cut, 0, 50));
        assertEquals(0, pixel(cut, 169, 99));
        assertEquals(BACK2, pixel(cut, 199, 50));

        // Raising the threshold redoes the last fill: now the lighter strip goes too.
        slide(cut.thresholdSeekBar, 50, cut.new ThresholdSeekBarListener());
        waitFor(() -> cut.progressBar.getVisibility() == View.INVISIBLE && pixel(cut, 199, 50) == 0);
        assertEquals(0, pixel(cut, 0, 50));
        assertEquals(1, cut.paths.size());

        // A tap just past the right edge starts no fill and commits no empty stroke.
        PointF t = cut.getTransform();
        // Column 199 ends at 200 * zoom on screen, so adding 0.5 puts the tap half a screen pixel
        // past the right edge. It maps outside the bitmap, starts no fill and leaves the path
        // count at 1.
        tap(cut, new float[]{t.x + 200 * cut.getCurrentZoom() + 0.5f, t.y + 5 * cut.getCurrentZoom() + cut.topOffset});
        Phone.idle(300);
        assertEquals(1, cut.paths.size());
        // Undoing the one fill path brings back both greys.
        cut.undoButton.performClick();
        assertEquals(BACK, pixel(cut, 0, 50));
        assertEquals(BACK2, pixel(cut, 199, 50));

        // The preview backgrounds behind the picture.
        cut.targetBackgroundButton.performClick();
        assertEquals(View.VISIBLE, cut.backgroundContainer.getVisibility());
        cut.blackButton.performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) cut.cutoutLayout.getBackground()).getColor());
        cut.whiteButton.performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) cut.cutoutLayout.getBackground()).getColor());
        cut.transparentButton.performClick();
        assertEquals(R.drawable.black_pattern, shadowOf(cut.cutoutLayout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void startedForAChangeSaveReturnsOkAndBackCancels() throws Exception {
        // Started directly with isChange, the screen skips the crop step, so workBitmap keeps the
        // full 200 px width. Save finishes with RESULT_OK and caches the block trimmed to 100 px.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CutOutActivity.class)
                .putExtra("isChange", true).putExtra("imageUri", file(picture(true)));
        CutOutActivity cut = (CutOutActivity) Phone.start(in);
        waitFor(() -> cut.showingPreview);
        assertEquals(200, cut.workBitmap.getWidth());
        cut.shareButton.performClick();
        waitFor(cut::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertEquals(100, BackgroundEraseApplication.bitmapCache.get("CutCut").getWidth());

        // The same intent opens a fresh screen; its back button finishes it with RESULT_CANCELED.
        CutOutActivity back = (CutOutActivity) Phone.start(in);
        back.backButton.performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }
}

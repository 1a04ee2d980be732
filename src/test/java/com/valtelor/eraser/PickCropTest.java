/*
 * Drives the pick-then-crop journey under Robolectric and checks the crop screen's result.
 * pickFromHome installs a gallery holding one picture, launches the app, clicks a home button and
 * grants its permissions. It then picks the only grid entry and starts the crop screen from the
 * intent the home screen sent. Two tests then choose a ratio, confirm, and check the next screen
 * and the "Crop" bitmap left in the application's bitmap cache; the third starts the crop screen
 * directly with an isChange intent. Every expected size and pixel follows from the 300x200 picture
 * with red columns 75–224 and rows 50–149.
 */
package com.valtelor.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.cutcut.CutOutActivity;
import com.valtelor.eraser.editphoto.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Gallery;
import host.Phone;
import photoeditor.backgrounderaser.R;

/** Pick a picture from home through the picker, crop it, and land in the next screen. */
@RunWith(RobolectricTestRunner.class)
public class PickCropTest {
    /**
     * Runs after each test, so whatever the app still has queued goes through Phone.settle before
     * the next test begins.
     */
    @After
    public void letTheAppFinish() {
        Phone.settle();
    }


    /** White 300x200 picture with a red block in the middle half. */
    private static Bitmap picture() {
        // ARGB_8888 keeps full 8-bit channels, so getPixel later returns exactly Color.RED or
        // Color.WHITE and the tests can compare with assertEquals.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // The block covers 150 of 300 columns and 100 of 200 rows, the middle half in each
        // direction, which the crop tests rely on when they pick sample pixels.
        for (int y = 50; y < 150; y++) {
            for (int x = 75; x < 225; x++) {
                b.setPixel(x, y, Color.RED);
            }
        }
        return b;
    }

    /** From home: the button, the permission, the picker's first picture; returns the crop screen. */
    private static CropActivity pickFromHome(int button, int iscut) throws Exception {
        // The gallery gets exactly one picture, which is why the picker's grid must report a count
        // of 1 below.
        Gallery.install();
        Gallery.add(picture(), "shot");
        Activity home = Phone.launch(3000);
        assertEquals(RBFirstActivity.class, home.getClass());
        home.findViewById(button).performClick();
        Phone.grantRequestedPermissions(home);
        // Clicking the button with permissions granted must have created both working directories
        // before the picker opens.
        assertTrue(new File(BackgroundEraseApplication.instance.primaryImageDir).isDirectory());
        assertTrue(new File(BackgroundEraseApplication.instance.filtersDir).isDirectory());
        Phone.forResult(home, picker -> {
            // The picker's content frame holds the grid as its first child; getView builds the
            // item view for position 0 so performItemClick has a view to pass.
            GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(1, grid.getAdapter().getCount());
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        });
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing "iscut" extra fail this check instead of matching 0.
        assertEquals(iscut, next.getIntExtra("iscut", -1));
        assertEquals("content", ((Uri) next.getParcelableExtra("imageUri")).getScheme());
        CropActivity crop = (CropActivity) Phone.start(next);
        // Polls up to 100 times with 100 ms idles each, about 10 s of looper time, until the
        // progress bar hides; the assert after it fails the test if loading never finished.
        for (int i = 0; i < 100 && crop.progressBar.getVisibility() != View.GONE; i++) {
            Phone.idle(100);
        }
        assertEquals(View.GONE, crop.progressBar.getVisibility());
        return crop;
    }

    /** Red, give or take the editor's filtering. */
    private static boolean red(int c) {
        // Accepts channels within 15 of pure red, so a pixel such as (245, 8, 3) still counts.
        return Color.red(c) > 240 && Color.green(c) < 15 && Color.blue(c) < 15;
    }

    /**
     * A RecyclerView creates no item views until it is measured and laid out; the 2000 px width
     * leaves room for the target position to get a view holder, without which
     * findViewHolderForAdapterPosition would return null.
     */
    private static void chooseRatio(CropActivity crop, int position) {
        RecyclerView ratios = crop.findViewById(R.id.fixed_ratio_list);
        ratios.measure(2000, 200);
        ratios.layout(0, 0, 2000, 200);
        ratios.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Down time and event time are both now and meta state is 0; dispatchTouchEvent sends the
     * event through the view's normal touch handling.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void backgroundChangeCropsAtAFixedRatioAndOpensTheCutOut() throws Exception {
        // The background button must pass iscut 1 to the crop screen.
        CropActivity crop = pickFromHome(R.id.rl_photo_background, 1);
        chooseRatio(crop, 1); // 1:1
        crop.findViewById(R.id.imgDone).performClick();
        Activity next = Phone.follow(crop, 1500);
        assertEquals(CutOutActivity.class, next.getClass());
        Bitmap cropped = BackgroundEraseApplication.bitmapCache.get("Crop");
        // With a 1:1 ratio the 200 px height limits the square to 200x200. Whatever the frame's
        // horizontal offset (0 to 100), cropped x 100 maps to source x 100–200, which lies inside
        // red columns 75–224. Row 10 lies above red row 50.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(100, 100));
        assertEquals(Color.WHITE, cropped.getPixel(100, 10));
    }

    @Test
    public void photoEditCropsAFreeFrameAndOpensTheEditor() throws Exception {
        // The edit button must pass iscut 0.
        CropActivity crop = pickFromHome(R.id.rl_photo_edit, 0);
        chooseRatio(crop, 2); // 4:3, then back to free
        chooseRatio(crop, 0);
        // The user drags the frame's bottom-right corner to the middle of the picture.
        View view = crop.cropView;
        // The view is 600x400, twice the picture in each direction, and is drawn once into an
        // off-screen canvas, as a screen would draw it, before the touches arrive.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 400);
        view.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        // (599, 399) is the view's bottom-right pixel. The drag ends at (300, 200), half of each
        // dimension, in two move steps.
        touch(view, MotionEvent.ACTION_DOWN, 599, 399);
        touch(view, MotionEvent.ACTION_MOVE, 450, 300);
        touch(view, MotionEvent.ACTION_MOVE, 300, 200);
        touch(view, MotionEvent.ACTION_UP, 300, 200);
        crop.findViewById(R.id.imgDone).performClick();
        Activity next = Phone.follow(crop, 1500);
        assertEquals(MainActivity.class, next.getClass());
        Bitmap cropped = BackgroundEraseApplication.bitmapCache.get("Crop");
        // Half of each dimension gives the top-left quarter of 300x200, that is 150x100. Pixel
        // (10, 10) lies outside the red block, while (140, 90) lies inside columns 75–224 and rows
        // 50–149.
        assertEquals(150, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.WHITE, cropped.getPixel(10, 10));
        assertTrue(red(cropped.getPixel(140, 90)));
        // The editor's background is the crop, fitted to the canvas (legacy graphics draw no
        // scaled pixels here, so its shape is what is checked).
        Bitmap background = ((MainActivity) next).mainBitmap;
        // 150/100 = 1.5. The 0.02 tolerance allows rounding when the crop is fitted to the canvas.
        assertEquals(1.5f, background.getWidth() / (float) background.getHeight(), 0.02f);
    }

    @Test
    public void cropForAChangeReturnsOkAndCloseReturns() throws Exception {
        Gallery.install();
        // Uri.fromFile yields a file: URI, unlike the content: URI the picker passes.
        Uri uri = Uri.fromFile(Gallery.add(picture(), "change"));
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("isChange", true).putExtra("imageUri", uri);
        CropActivity crop = (CropActivity) Phone.start(in);
        Phone.idle(500);
        // The banner has loaded into its strip.
        ViewGroup banner = crop.findViewById(R.id.ll_adView);
        // The banner strip's first child must hold exactly one loaded view.
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        crop.findViewById(R.id.imgDone).performClick();
        // Polls up to 50 times with 100 ms idles until the activity finishes after Done.
        for (int i = 0; i < 50 && !crop.isFinishing(); i++) {
            Phone.idle(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The frame was never moved, so the stored crop keeps the picture's full 300 px width.
        assertEquals(300, BackgroundEraseApplication.bitmapCache.get("Crop").getWidth());

        // The same intent starts a fresh crop screen, and its close button must finish it at once.
        CropActivity closed = (CropActivity) Phone.start(in);
        closed.findViewById(R.id.imgClose).performClick();
        assertTrue(closed.isFinishing());
    }
}

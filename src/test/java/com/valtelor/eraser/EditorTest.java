/*
 * Runs MainActivity, the editor, the way a user reaches it. launchPhotoEdit and openPhotoEdit pass
 * through CropActivity with iscut 0; openBackgroundChange caches a cut-out under "CutCut" and
 * starts the editor directly; pick answers the gallery picker through Phone.forResult. The tests
 * drive the tool row, the panels, colour and gradient swatches, layer gestures on the canvas, the
 * exit sheet, blur and saving a sticker to the media store. Legacy graphics records draw calls
 * instead of pixels, so checks read either the fills PaintingCanvas paints or drawLog's text.
 * Expected sizes come from screenWidth and canvasHeight fitted to the crop.
 */
package com.valtelor.eraser;

import static host.Phone.touch;
import static host.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtelor.eraser.adjust.AdjustRequest;
import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.cutcut.CutOutActivity;
import com.valtelor.eraser.editphoto.MainActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.background.ui.HelpViewFragment;
import app.background.ui.TextEditorFragment;
import host.Gallery;
import host.Phone;
import overlay.EffectRequest;
import photoeditor.backgrounderaser.R;

/**
 * The editor (MainActivity and its canvas) run the way a user runs it. Robolectric's default
 * (legacy) graphics keeps no pixels for Canvas drawing (a drawColor reads back as 0), and its
 * native graphics has no Linux Arm build; so PaintingCanvas paints the two fills the editor's
 * backgrounds use, and other drawing is checked through legacy's draw log (drawLog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorTest.PaintingCanvas.class)
public class EditorTest {
    @After
    public void letTheAppFinish() {
        // Lets pending app work run out through Phone.settle after each test.
        Phone.settle();
    }


    /**
     * Legacy graphics only logs drawColor and drawPaint; this canvas also paints their pixels as
     * Skia would for a full-bitmap fill: an opaque colour, or a linear gradient through the
     * shader's colours (kept as colour longs) at even steps.
     */
    @Implements(Canvas.class)
    public static class PaintingCanvas extends ShadowLegacyCanvas {
        private Bitmap target() {
            // The legacy shadow keeps the bitmap a canvas draws into in its private targetBitmap
            // field. A canvas made without a bitmap has none, and both overrides then paint
            // nothing.
            return ReflectionHelpers.getField(this, "targetBitmap");
        }

        @Implementation
        protected void drawColor(int color) {
            super.drawColor(color);
            // Only fully opaque colours are painted, because eraseColor replaces pixels instead of
            // blending. The remove tool's drawColor(0) is therefore only logged, and its pixels
            // still read 0 as legacy graphics leaves them.
            if (target() != null && Color.alpha(color) == 255) {
                target().eraseColor(color);
            }
        }

        @Implementation
        protected void drawPaint(Paint paint) {
            super.drawPaint(paint);
            Bitmap b = target();
            // Only LinearGradient shaders are painted; any other paint stays a log entry alone.
            if (b == null || !(paint.getShader() instanceof LinearGradient)) {
                return;
            }
            Shader g = paint.getShader();
            // The gradient's colours and end points are read by reflection from LinearGradient's
            // private fields. Colours are kept as colour longs and turned into ARGB ints per
            // pixel.
            long[] colors = ReflectionHelpers.getField(g, "mColorLongs");
            float x0 = ReflectionHelpers.getField(g, "mX0"), y0 = ReflectionHelpers.getField(g, "mY0");
            float dx = (float) ReflectionHelpers.getField(g, "mX1") - x0, dy = (float) ReflectionHelpers.getField(g, "mY1") - y0;
            for (int y = 0; y < b.getHeight(); y++) {
                for (int x = 0; x < b.getWidth(); x++) {
                    // t projects the pixel onto the line from (x0, y0) to (x1, y1) and clamps it
                    // to 0..1. With end points (0, 0) and (100, 100), pixel (50, 50) gives (5000 +
                    // 5000) / 20000 = 0.5.
                    float t = Math.max(0, Math.min(1, ((x - x0) * dx + (y - y0) * dy) / (dx * dx + dy * dy)));
                    // at spreads t over the colour stops at even steps. With three colours, t 0.5
                    // gives at 1.0, i = 1 and fraction 0, which is exactly the middle colour. i is
                    // capped at length - 2, so t 1 uses the last pair with fraction 1 instead of
                    // indexing past the end.
                    float at = t * (colors.length - 1);
                    int i = Math.min((int) at, colors.length - 2);
                    b.setPixel(x, y, (int) new ArgbEvaluator().evaluate(at - i, Color.toArgb(colors[i]), Color.toArgb(colors[i + 1])));
                }
            }
        }
    }


    /** A photo file of one colour, as the user's gallery would hold it. */
    private static Uri photo(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The PNG goes to the app's cache directory and is passed on as a file Uri, the form
        // CropActivity's imageUri extra takes in these tests.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Home's photo edit step: the crop screen (iscut 0) confirmed, then the editor it opens. */
    private static MainActivity openPhotoEdit(Uri photo) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("iscut", 0).putExtra("imageUri", photo);
        CropActivity crop = (CropActivity) Phone.start(in);
        waitFor(() -> crop.progressBar.getVisibility() == View.GONE);
        crop.findViewById(R.id.imgDone).performClick();
        Activity[] next = new Activity[1];
        // follow is retried in 100 ms steps until the activity it returns is the editor; the array
        // slot carries the result out of the lambda.
        waitFor(() -> (next[0] = Phone.follow(crop, 100)) instanceof MainActivity);
        MainActivity main = (MainActivity) next[0];
        Phone.idle(500);
        return main;
    }

    /** From the launcher: home, photo edit, the permission, the picker, the crop, the editor. */
    private static MainActivity launchPhotoEdit(String name, int w, int h, int color) throws Exception {
        // The launcher path has to land on the home screen, RBFirstActivity, before photo edit can
        // be tapped.
        Activity home = Phone.launch(6000);
        assertTrue(home instanceof RBFirstActivity);
        home.findViewById(R.id.rl_photo_edit).performClick();
        Phone.grantRequestedPermissions(home);
        pick(home, name, w, h, color);
        // Photo edit sends the picked photo to the crop screen with iscut 0. That mode makes the
        // crop become the editor's background rather than going to the cut-out screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("iscut", -1));
        CropActivity crop = (CropActivity) Phone.start(next);
        waitFor(() -> crop.progressBar.getVisibility() == View.GONE);
        crop.findViewById(R.id.imgDone).performClick();
        Activity[] editor = new Activity[1];
        waitFor(() -> (editor[0] = Phone.follow(crop, 100)) instanceof MainActivity);
        Phone.idle(500);
        return (MainActivity) editor[0];
    }

    /** The cut-out screen's save step: the result cached as "CutCut", the editor opened bare. */
    private static MainActivity openBackgroundChange(Bitmap cutOut) {
        BackgroundEraseApplication.bitmapCache.put("CutCut", cutOut);
        MainActivity main = (MainActivity) Phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Phone.idle(500);
        // The help overlay is shown in the fragment slot on a first run; closing it keeps later
        // tool taps and back presses aimed at the editor.
        if (shownFragment(main) instanceof HelpViewFragment) {
            main.onBackPressed(); // the user closes the first-run help overlay
            Phone.idle(100);
        }
        return main;
    }

    private static Bitmap cutOut(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    /** Lets a slide animation run its frames to the end. */
    private static void settle() {
        // Five idles of 200 ms give the panel animations about a second to reach their end
        // positions.
        for (int i = 0; i < 5; i++) {
            Phone.idle(200);
        }
    }

    /** Taps the tool with this label in the tool row. */
    private static void tool(MainActivity main, int label) {
        RecyclerView row = main.findViewById(R.id.rvPieceControl);
        // The row is laid out 2000 px wide so that every tool has a child view. Tools are matched
        // by label, because the row holds 7 tools in photo edit and 11 in background change.
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 2000, 100);
        String text = main.getString(label);
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            if (text.contentEquals(((TextView) item.findViewById(R.id.txtTool)).getText())) {
                item.performClick();
                Phone.idle(300);
                return;
            }
        }
        // A label missing from the row fails the test instead of leaving the tap silently undone.
        fail("no tool " + text);
    }

    private static int toolCount(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.rvPieceControl)).getAdapter().getItemCount();
    }

    /** A photo of one colour put in the phone's gallery; the picker the editor started shows
     * it first, and the user taps it. */
    private static void pick(Activity caller, String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Gallery.install sets up the phone's media store for the picker, and the added photo is
        // what the picker's grid shows at position 0.
        Gallery.install();
        Gallery.add(b, name);
        // forResult runs the picker the caller started and returns its result to the caller. The
        // grid is the first child of the picker's content view, and clicking item 0 picks the
        // photo.
        Phone.forResult(caller, picker -> {
            GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            grid.performItemClick(null, 0, 0);
        });
    }

    /** On the cut-out screen, once the image is in, the user taps save. */
    private static void saveCutOut(CutOutActivity cut) throws Exception {
        // Save is tapped only once workBitmap exists and the progress bar is no longer visible,
        // plus a second of idle time, so the screen has its picture in before saving.
        waitFor(() -> cut.workBitmap != null && cut.progressBar.getVisibility() != View.VISIBLE);
        Phone.idle(1000);
        cut.findViewById(R.id.shareBtn).performClick();
    }

    private static Fragment shownFragment(MainActivity main) {
        // The help overlay, the filter and adjust screens and the text editor all appear in the
        // fl_texteditorfragment slot, so one lookup tells which of them is shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
    }

    /** Lays the colour list out wide enough for every item and taps the one at position. */
    private static void tapSwatch(RecyclerView list, int position) {
        // 8000 px of width gives every swatch, 53 in the colour list, a holder, so any position
        // can be tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 8000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        Phone.idle(100);
    }

    /** Each channel within 2 of the expected colour. */
    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 cover blue, green, red and alpha in turn. The tolerance of 2
        // absorbs rounding in the gradient interpolation.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff)) <= 2);
        }
    }

    private static String drawLog(Bitmap bitmap) {
        // The shadow bitmap's description is the legacy draw log: the text of the operations that
        // produced the bitmap, which later checks search for substrings.
        return shadowOf(bitmap).getDescription();
    }


    @Test
    public void photoEditOpensTheCropAsBackgroundWithHelpAndTooltipOnce() throws Exception {
        MainActivity main = launchPhotoEdit("p", 200, 100, Color.BLUE);
        BackgroundEraseApplication app = BackgroundEraseApplication.instance;
        // The crop, scaled to fit the screen width and the height left between the bars.
        Bitmap background = main.canvasView.backgroundBitmap;
        Bitmap crop = BackgroundEraseApplication.bitmapCache.get("Crop");
        float fit = Math.min(main.screenWidth / (float) crop.getWidth(), main.canvasHeight / (float) crop.getHeight());
        assertEquals(Math.round(crop.getWidth() * fit), background.getWidth());
        assertEquals(Math.round(crop.getHeight() * fit), background.getHeight());
        // The background's log containing the crop's log shows it was drawn from that crop.
        assertTrue(drawLog(background).contains(drawLog(crop)));
        // Photo edit has no separate layer. The application's canvas size equals the background,
        // and canvasContainer is set to that width with canvasView as its first child.
        assertNull(main.canvasView.userBitmap);
        assertEquals(background.getWidth(), app.canvasWidth);
        assertEquals(background.getHeight(), app.canvasHeight);
        assertEquals(app.canvasWidth, main.canvasContainer.getLayoutParams().width);
        assertSame(main.canvasView, main.canvasContainer.getChildAt(0));
        assertEquals(7, toolCount(main));
        // The help overlay and the save tooltip show the first time only.
        assertTrue(shownFragment(main) instanceof HelpViewFragment);
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        main.onBackPressed();
        Phone.idle(100);
        assertNull(shownFragment(main));

        // A second photo edit shows no overlay, and the latest popup is still the first tooltip
        // object, so no new tooltip appeared.
        MainActivity again = openPhotoEdit(photo("p.png", 200, 100, Color.BLUE));
        assertNull(shownFragment(again));
        assertSame(tooltip, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void backgroundChangePutsTheCutOutOverAnAssetBackground() {
        AdView.failingLoads = 1; // the banner's first load fails and is retried in place
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        // After the failed first load and its retry, the banner has one child view.
        assertEquals(1, main.adView.getChildCount());
        Bitmap background = main.canvasView.backgroundBitmap;
        // Decoded from an asset (legacy graphics decodes webp as 100x100), then scaled.
        assertTrue(drawLog(background), drawLog(background).contains("Bitmap transformed by Matrix"));
        // The cut-out is scaled to fit the canvas.
        Bitmap layer = main.canvasView.userBitmap;
        // The 100x200 cut-out is scaled to the background's height with its ratio kept, so a 294
        // px high background gives a 147x294 layer.
        assertEquals(background.getHeight(), layer.getHeight());
        assertEquals(background.getHeight() / 2, layer.getWidth());
        // Background change shows 11 tools where photo edit shows 7.
        assertEquals(11, toolCount(main));
    }

    @Test
    public void solidColoursAndThePickerDialogFillTheBackground() {
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        tool(main, R.string.background);
        main.findViewById(R.id.txt_color_background_btn).performClick();
        RecyclerView swatches = main.normalColorRecycler;
        // The colour list holds 53 entries. Position 15 fills the background with #F86064, and
        // that bitmap is also stored as mainBitmap.
        assertEquals(53, swatches.getAdapter().getItemCount());
        tapSwatch(swatches, 15);
        Bitmap background = main.canvasView.backgroundBitmap;
        assertEquals(Color.parseColor("#F86064"), background.getPixel(10, 10));
        assertSame(background, main.mainBitmap);

        // Position 0 opens the picker; its OK button applies the colour set on it (pure green).
        tapSwatch(swatches, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> bars = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(bars, "Hue", View.FIND_VIEWS_WITH_TEXT);
        android.view.ViewGroup picker = (android.view.ViewGroup) bars.get(0).getParent();
        ((SeekBar) picker.getChildAt(picker.indexOfChild(bars.get(0)) + 1)).setProgress(120);
        ((SeekBar) picker.getChildAt(picker.indexOfChild(bars.get(0)) + 3)).setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(100);
        assertEquals(Color.GREEN, main.canvasView.backgroundBitmap.getPixel(10, 10));
    }

    @Test
    public void gradientsDrawAllTheirColours() {
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        tool(main, R.string.background);
        main.findViewById(R.id.txt_color_background_btn).performClick();
        RecyclerView gradients = main.gradientRecycler;
        // The gradient list holds 22 entries. With PaintingCanvas filling the gradient, the first
        // corner pixel, the centre and the opposite corner read the three stops: at the centre t
        // is 0.5, which lands exactly on the middle colour.
        assertEquals(22, gradients.getAdapter().getItemCount());
        // Gradient 1 runs #0a49bd, #cd36a1, #f75e63 from the top-left to the bottom-right corner.
        tapSwatch(gradients, 1);
        Bitmap background = main.canvasView.backgroundBitmap;
        int w = background.getWidth();
        int h = background.getHeight();
        assertNear(Color.parseColor("#0a49bd"), background.getPixel(0, 0));
        assertNear(Color.parseColor("#cd36a1"), background.getPixel(w / 2, h / 2));
        assertNear(Color.parseColor("#f75e63"), background.getPixel(w - 1, h - 1));
    }

    /** Where the layer's point (x, y) is on the canvas now. */
    private static float[] onCanvas(MainActivity main, float x, float y) {
        float[] p = {x, y};
        // matrices.get(0) is the layer's matrix, so mapping through it turns a layer point into
        // canvas coordinates.
        main.canvasView.matrices.get(0).mapPoints(p);
        return p;
    }

    @Test
    public void layerDragsPinchesRotatesFlipsAndEditReopensTheCutOut() throws Exception {
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        View canvas = main.canvasView;
        Bitmap layer = main.canvasView.userBitmap; // 147 x 294, centred on 294 x 294
        float[] centre = onCanvas(main, layer.getWidth() / 2f, layer.getHeight() / 2f);
        // A one-finger drag by (20, 10) moves the layer's centre by exactly that amount.
        touch(canvas, MotionEvent.ACTION_DOWN, 150, 150);
        touch(canvas, MotionEvent.ACTION_MOVE, 170, 160);
        touch(canvas, MotionEvent.ACTION_UP, 170, 160);
        float[] moved = onCanvas(main, layer.getWidth() / 2f, layer.getHeight() / 2f);
        assertEquals(centre[0] + 20, moved[0], 0.01);
        assertEquals(centre[1] + 10, moved[1], 0.01);

        // Two fingers 100 px apart spread to 200 px: twice the size.
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 150);
        // The << binds tighter than |, so the action carries pointer index 1, the second finger.
        // Fingers 100 px apart that spread to 200 px double MSCALE_X.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 150, 200, 150);
        touch(canvas, MotionEvent.ACTION_MOVE, 50, 150, 250, 150);
        touch(canvas, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 150, 250, 150);
        touch(canvas, MotionEvent.ACTION_UP, 50, 150);
        float[] v = new float[9];
        main.canvasView.matrices.get(0).getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.01);

        // The same two fingers turned a quarter: the layer turns a quarter.
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 150);
        // The fingers go from a horizontal pair to a vertical pair of the same length, 100 px. The
        // matrix then turns by 90 degrees, read from atan2(MSKEW_Y, MSCALE_X), while the scale
        // from hypot stays 2.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 150, 200, 150);
        touch(canvas, MotionEvent.ACTION_MOVE, 150, 100, 150, 200);
        touch(canvas, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 100, 150, 200);
        touch(canvas, MotionEvent.ACTION_UP, 150, 100);
        main.canvasView.matrices.get(0).getValues(v);
        assertEquals(90, Math.abs(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]))), 0.5);
        assertEquals(2f, (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);

        // The flip handle sits on the layer's top-right corner, the edit handle on its top-left.
        canvas.draw(new Canvas(Bitmap.createBitmap(294, 294, Bitmap.Config.ARGB_8888)));
        float[] flip = onCanvas(main, layer.getWidth(), 0);
        touch(canvas, MotionEvent.ACTION_DOWN, flip[0], flip[1]);
        touch(canvas, MotionEvent.ACTION_UP, flip[0], flip[1]);
        // Flipping replaces the layer with a new bitmap whose log shows a horizontal scale of -1.
        assertNotSame(layer, main.canvasView.userBitmap);
        assertTrue(drawLog(main.canvasView.userBitmap).contains("scale -1.0 1.0"));

        canvas.draw(new Canvas(Bitmap.createBitmap(294, 294, Bitmap.Config.ARGB_8888)));
        float[] edit = onCanvas(main, 0, 0);
        touch(canvas, MotionEvent.ACTION_DOWN, edit[0], edit[1]);
        touch(canvas, MotionEvent.ACTION_UP, edit[0], edit[1]);
        // The edit handle reopens CutOutActivity with isEdit set. The bitmap it caches under
        // "CutCut" on save becomes the editor's layer, the very same object.
        Bitmap[] saved = new Bitmap[1];
        Phone.forResult(main, screen -> {
            CutOutActivity cut = (CutOutActivity) screen;
            assertTrue(cut.getIntent().getBooleanExtra("isEdit", false));
            try {
                saveCutOut(cut);
                waitFor(cut::isFinishing);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            saved[0] = BackgroundEraseApplication.bitmapCache.get("CutCut");
        });
        assertSame(saved[0], main.canvasView.userBitmap);
    }

    @Test
    public void eachToolReachesItsCaseAndBackClosesIt() {
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        // Panels: the tool slides its panel up, back slides it down and rests the state.
        int[][] panels = {
                {R.string.background, R.id.rl_backgroundoption},
                {R.string.Light_Fx, R.id.rl_effect},
                {R.string.overlaye, R.id.rl_overlay},
                {R.string.stickers, R.id.ll_stickerview},
                {R.string.blur, R.id.ll_SeekbarBlur},
        };
        // Under the host the panels lay out only after onCreate's posted slide-down has run, so
        // each panel is opened, closed, then opened and closed again.
        for (int[] panel : panels) {
            View view = main.findViewById(panel[1]);
            for (int round = 0; round < 2; round++) {
                tool(main, panel[0]);
                settle();
                assertEquals(main.getString(panel[0]), 0, view.getTranslationY(), 0.5);
                assertTrue(main.navigationState != 1);
                main.onBackPressed();
                settle();
                assertEquals(1, main.navigationState);
                assertTrue(view.getHeight() > 0);
                assertEquals(main.getString(panel[0]), view.getHeight(), view.getTranslationY(), 0.5);
            }
        }
        // The background panel opened on its portrait tab.
        assertEquals(View.VISIBLE, main.portraitBackgroundContainer.getVisibility());

        // Screens: the tool opens its fragment, back closes it.
        Object[][] screens = {
                {R.string.filter, EffectRequest.class},
                {R.string.Adjust, AdjustRequest.class},
                {R.string.text, TextEditorFragment.class},
        };
        // Filter, adjust and text open their fragment in the shared slot. Back removes it and
        // returns navigationState to 1.
        for (Object[] screen : screens) {
            tool(main, (Integer) screen[0]);
            assertTrue(((Class<?>) screen[1]).isInstance(shownFragment(main)));
            main.onBackPressed();
            Phone.idle(500);
            assertNull(shownFragment(main));
            assertEquals(1, main.navigationState);
        }

        // Remove makes the background transparent; change opens the picker.
        tool(main, R.string.remove);
        assertEquals(0, Color.alpha(main.canvasView.backgroundBitmap.getPixel(10, 10)));
        assertTrue(drawLog(main.canvasView.backgroundBitmap).contains("draw color 0"));
        // Change starts the Matisse picker for a result and leaves navigationState at 1.
        tool(main, R.string.change);
        assertEquals(MatisseActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(1, main.navigationState);
    }

    @Test
    public void backWithNothingOpenShowsTheExitSheet() throws Exception {
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        // Back with no panel or screen open expands the exit sheet. Its close icon hides the sheet
        // without finishing the activity.
        BottomSheetBehavior<?> sheet = main.exitSheet;
        main.onBackPressed();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        main.findViewById(R.id.iv_close_dialog).performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // Save on the sheet caches the composed image as "SavedFinal", at the canvas view's width,
        // and starts SaveActivity.
        main.findViewById(R.id.txt_save).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SaveActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(main.canvasView.getWidth(), BackgroundEraseApplication.bitmapCache.get("SavedFinal").getWidth());

        main.onBackPressed();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // Cancel on the sheet finishes the editor.
        main.findViewById(R.id.txt_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void galleryPhotoIsCroppedIntoTheBackground() throws Exception {
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        // The layer is kept to check later that it survives the background change.
        Bitmap layer = main.canvasView.userBitmap;
        tool(main, R.string.background);
        main.findViewById(R.id.txt_gallery_btn).performClick();
        pick(main, "g", 300, 150, Color.GREEN);
        // The gallery photo goes through CropActivity with isChange, and the crop finishes back to
        // the editor instead of starting a new one.
        Phone.forResult(main, screen -> {
            CropActivity crop = (CropActivity) screen;
            assertTrue(crop.getIntent().getBooleanExtra("isChange", false));
            try {
                waitFor(() -> crop.progressBar.getVisibility() == View.GONE);
                crop.findViewById(R.id.imgDone).performClick();
                waitFor(crop::isFinishing);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The crop, fitted to the canvas room, is the new background under the same layer.
        Bitmap crop = BackgroundEraseApplication.bitmapCache.get("Crop");
        float fit = Math.min(main.screenWidth / (float) crop.getWidth(), main.canvasHeight / (float) crop.getHeight());
        Bitmap background = main.canvasView.backgroundBitmap;
        assertEquals(Math.round(crop.getWidth() * fit), background.getWidth());
        assertEquals(Math.round(crop.getHeight() * fit), background.getHeight());
        assertTrue(drawLog(background).contains(drawLog(crop)));
        assertSame(main.mainBitmap, background);
        assertTrue(drawLog(main.canvasView.userBitmap).contains(drawLog(layer)));
    }

    @Test
    public void blurStartsFromTheCurrentBackground() throws Exception {
        // The colour is applied and the panel closed before blur, so blur must start from the
        // coloured background and not from the first one.
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        tool(main, R.string.background);
        main.findViewById(R.id.txt_color_background_btn).performClick();
        tapSwatch(main.normalColorRecycler, 15);
        main.onBackPressed();
        Bitmap coloured = main.canvasView.backgroundBitmap;
        tool(main, R.string.blur);
        main.blurSeek.setProgress(10);
        // Blurring produces a new bitmap and leaves mainBitmap as the unblurred colour, so further
        // blur changes start again from it.
        waitFor(() -> main.canvasView.backgroundBitmap != coloured);
        // A blur of one colour is that colour: it came from the colour, not the first background.
        assertEquals(Color.parseColor("#F86064"), main.canvasView.backgroundBitmap.getPixel(100, 100));
        assertSame(coloured, main.mainBitmap);

        // Blurring the removed (transparent) background keeps it transparent.
        main.onBackPressed();
        tool(main, R.string.remove);
        tool(main, R.string.blur);
        Bitmap removed = main.canvasView.backgroundBitmap;
        main.blurSeek.setProgress(5);
        waitFor(() -> main.canvasView.backgroundBitmap != removed);
        assertEquals(0, Color.alpha(main.canvasView.backgroundBitmap.getPixel(100, 100)));
    }

    @Test
    public void changePhotoCropsOrCutsOutIntoTheLayer() throws Exception {
        // Photo edit (cut mode 0): the picked photo is cropped and becomes the canvas.
        MainActivity edit = openPhotoEdit(photo("p.png", 200, 100, Color.BLUE));
        edit.onBackPressed(); // the help overlay
        tool(edit, R.string.change);
        pick(edit, "c", 100, 100, Color.GREEN);
        Phone.forResult(edit, screen -> {
            CropActivity crop = (CropActivity) screen;
            try {
                waitFor(() -> crop.progressBar.getVisibility() == View.GONE);
                crop.findViewById(R.id.imgDone).performClick();
                waitFor(crop::isFinishing);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(edit.canvasView.backgroundBitmap.getWidth(), edit.canvasView.backgroundBitmap.getHeight());

        // Background change (cut mode 1): the picked photo is cut out and replaces the layer.
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        tool(main, R.string.change);
        pick(main, "c", 100, 100, Color.GREEN);
        Phone.forResult(main, screen -> {
            CutOutActivity cut = (CutOutActivity) screen;
            assertEquals("content", ((Uri) cut.getIntent().getParcelableExtra("imageUri")).getScheme());
            try {
                saveCutOut(cut);
                waitFor(cut::isFinishing);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertSame(BackgroundEraseApplication.bitmapCache.get("CutCut"), main.canvasView.userBitmap);
    }

    @Test
    public void saveStickerWritesTheLayerAsPngToPictures() throws Exception {
        // Gallery.install gives the media store in which the sticker's row and file are written.
        Gallery store = Gallery.install();
        MainActivity main = openBackgroundChange(cutOut(100, 200));
        // Saving the sticker shows save_success, leaves navigationState at 1 and adds one row: a
        // Sticker<digits>.png PNG under Pictures, whose file decodes at the layer's size.
        tool(main, R.string.save_sticker);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.navigationState);
        assertEquals(1, Gallery.rows.size());
        Uri saved = Gallery.rows.keySet().iterator().next();
        ContentValues row = Gallery.rows.get(saved);
        assertTrue(row.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME).matches("Sticker\\d+\\.png"));
        assertEquals("image/png", row.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_PICTURES, row.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));
        Bitmap png = BitmapFactory.decodeFile(store.file(saved).getPath());
        assertEquals(main.canvasView.userBitmap.getWidth(), png.getWidth());
        assertEquals(main.canvasView.userBitmap.getHeight(), png.getHeight());

        // A media store that refuses the new row: no success is claimed.
        Gallery.refuseInserts = true;
        tool(main, R.string.save_sticker);
        waitFor(() -> main.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()));

        // A new row that cannot be opened for writing (a folder takes its file): none either.
        Gallery.refuseInserts = false;
        // A folder named media2 next to the first file takes the path the next row's file would
        // use, so opening it for writing fails. The toast is reset first so the wait sees only the
        // new message.
        assertTrue(new File(store.file(saved).getParentFile(), "media2").mkdirs());
        ShadowToast.reset();
        tool(main, R.string.save_sticker);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
    }
}

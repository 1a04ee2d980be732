package com.valtelor.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.cutcut.CutOutActivity;
import com.valtelor.eraser.editphoto.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import photoeditor.backgrounderaser.R;

/** Crop, cut-out and save screens run the way a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class CropCutSaveTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** White picture with a red block in the middle half. */
    private static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int y = h / 4; y < 3 * h / 4; y++) {
            for (int x = w / 4; x < 3 * w / 4; x++) {
                b.setPixel(x, y, Color.RED);
            }
        }
        return b;
    }

    private static Uri pictureFile() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture(200, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private static Intent nextStarted(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void tap(CutOutActivity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void cropConfirmCachesTheCropAndOpensTheCutOut() throws Exception {
        Intent in = new Intent().putExtra("iscut", 1).putExtra("imageUri", pictureFile());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, in).setup().get();
        waitFor(() -> crop.progressBar.getVisibility() == View.GONE);
        RecyclerView ratios = crop.findViewById(R.id.fixed_ratio_list);
        ratios.measure(2000, 200);
        ratios.layout(0, 0, 2000, 200);
        ratios.findViewHolderForAdapterPosition(0).itemView.performClick();
        crop.findViewById(R.id.imgDone).performClick();
        Intent next = nextStarted(crop);
        assertEquals(CutOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(200, BackgroundEraseApplication.bitmapCache.get("Crop").getWidth());

        // The cut-out screen segments the crop: background gone, person kept, undo enabled.
        CutOutActivity cut = Robolectric.buildActivity(CutOutActivity.class, next).setup().get();
        waitFor(() -> cut.showingPreview);
        assertEquals(0, Color.alpha(cut.workBitmap.getPixel(0, 0)));
        assertEquals(Color.RED, cut.workBitmap.getPixel(100, 50));
        assertTrue(cut.undoButton.isEnabled());
        // The brush offset is what the bar shows.
        assertEquals(cut.offsetSeekBar.getProgress(), cut.offset);
    }

    @Test
    public void cropStartedForAChangeReturnsOk() throws Exception {
        Intent in = new Intent().putExtra("isChange", true).putExtra("imageUri", pictureFile());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, in).setup().get();
        waitFor(() -> crop.progressBar.getVisibility() == View.GONE);
        crop.findViewById(R.id.imgDone).performClick();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNotNull(BackgroundEraseApplication.bitmapCache.get("Crop"));
    }

    @Test
    public void targetAreaFillClearsEdgeColumnsAndSaveOpensTheEditor() throws Exception {
        BackgroundEraseApplication.bitmapCache.put("Crop", picture(200, 100));
        CutOutActivity cut = Robolectric.buildActivity(CutOutActivity.class, new Intent().putExtra("isChange", false)).setup().get();
        cut.imageView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cut.imageView.layout(0, 0, 400, 400);
        waitFor(() -> cut.showingPreview);
        cut.undo(); // back to the original, white background included
        int w = cut.workBitmap.getWidth();
        int h = cut.workBitmap.getHeight();
        assertEquals(Color.WHITE, cut.workBitmap.getPixel(0, 0));

        cut.findViewById(R.id.targetAreaBtn).performClick();
        float zoom = cut.getCurrentZoom();
        PointF t = cut.getTransform();
        tap(cut, t.x + 5 * zoom, t.y + 5 * zoom + cut.topOffset);
        waitFor(() -> cut.paths.size() == 1 && cut.progressBar.getVisibility() == View.INVISIBLE);
        assertEquals(0, cut.workBitmap.getPixel(0, 0));
        assertEquals(0, cut.workBitmap.getPixel(w - 1, h - 1));
        assertEquals(0, cut.workBitmap.getPixel(0, h / 2));
        assertEquals(Color.RED, cut.workBitmap.getPixel(w / 2, h / 2));

        // A tap just past the right edge starts no fill and commits no empty stroke.
        tap(cut, t.x + w * zoom + 0.5f, t.y + 5 * zoom + cut.topOffset);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, cut.paths.size());

        cut.findViewById(R.id.shareBtn).performClick();
        Intent next = nextStarted(cut);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Bitmap result = BackgroundEraseApplication.bitmapCache.get("CutCut");
        assertEquals(w / 2, result.getWidth()); // trimmed to the red block
        assertEquals(h / 2, result.getHeight());
    }

    @Test
    public void cutOutStartedForAChangeLoadsTheUri() throws Exception {
        Intent in = new Intent().putExtra("isChange", true).putExtra("imageUri", pictureFile());
        CutOutActivity cut = Robolectric.buildActivity(CutOutActivity.class, in).setup().get();
        waitFor(() -> cut.showingPreview);
        assertEquals(200, cut.workBitmap.getWidth());
        cut.findViewById(R.id.shareBtn).performClick();
        waitFor(cut::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
    }

    @Test
    public void saveWritesThePngAndShares() throws Exception {
        BackgroundEraseApplication.bitmapCache.put("SavedFinal", picture(300, 200));
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class).setup().get();
        waitFor(() -> save.savedText.getVisibility() == View.VISIBLE);
        assertNotNull(save.savedUri);
        save.findViewById(R.id.ivShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(save).getNextStartedActivity().getAction());
        save.findViewById(R.id.ivWhats).performClick();
        Intent whatsApp = shadowOf(save).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(save.savedUri, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));

        // The review request runs 2 s in; then delete through the confirmation dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save.findViewById(R.id.ivhomedelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }
}

/*
 * Robolectric tests that drive the photo editor against a stub server, checking the Light FX,
 * overlay, filter and adjust tools. openEditor starts the server and the home screen, puts a red
 * 100×200 bitmap in the shared cache and opens MainActivity in one of two modes. The other helpers
 * then reach into the UI: tool taps a row item by its label, strip waits until a fragment's list
 * has items, and tap and lock lay that list out to reach one of its view holders. Each test checks
 * what taps, tabs and sliders do to the canvas overlays, the user layer, the reward flags and the
 * purchase icon.
 */
package com.valtelor.eraser;

import static host.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.adjust.AdjustRequest;
import com.valtelor.eraser.editphoto.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import app.background.ui.EffectCategoryFragment;
import app.background.ui.OverlayCategoryFragment;
import app.utils.AppUtils;
import host.Phone;
import overlay.EffectRequest;
import photoeditor.backgrounderaser.R;
import stubserver.StubServer;

/** Light FX and overlays from the realtime database, and the Filter and Adjust screens (jobs 9, 10). */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    /**
     * Runs after every test, so whatever Phone.settle waits for is done before the next test
     * builds a new editor.
     */
    @After
    public void letTheAppFinish() {
        Phone.settle();
    }



    /** The editor as the crop step opens it for a photo edit ("iscut" 0, the crop as background)
     * or the cut-out step for a background change ("iscut" 1, the cut-out as layer). */
    static MainActivity openEditor(int iscut) throws Exception {
        // The server must be up before any screen opens, because the strips read their categories
        // and items from it.
        StubServer.start();
        Activity home = Phone.start(new Intent(RuntimeEnvironment.getApplication(), RBFirstActivity.class));
        // Only 0 picks the photo-edit card; any other value picks the background card and, below,
        // the "CutCut" cache key.
        home.findViewById(iscut == 0 ? R.id.rl_photo_edit : R.id.rl_photo_background).performClick();
        // The card click asks for permissions, and the flow only goes on once they are granted.
        Phone.grantRequestedPermissions(home);
        Bitmap photo = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The bitmap has to be in the cache before MainActivity starts, because the key chosen
        // here must match the mode given by the "iscut" extra.
        BackgroundEraseApplication.bitmapCache.put(iscut == 0 ? "Crop" : "CutCut", photo);
        MainActivity editor = (MainActivity) Phone.start(new Intent(home, MainActivity.class).putExtra("iscut", iscut));
        Phone.idle(500);
        // The one-time help overlay goes with a tap.
        editor.findViewById(R.id.rl_helpview).performClick();
        Phone.idle(300);
        return editor;
    }

    /**
     * A RecyclerView has no bound view holders until it is measured and laid out, so
     * findViewHolderForAdapterPosition would return null; EXACTLY specs fix the size at w by h
     * from the origin.
     */
    static void layOut(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** Taps the tool row's item with the given label. */
    static void tool(MainActivity editor, int label) {
        RecyclerView tools = editor.findViewById(R.id.rvPieceControl);
        // 4000 pixels is meant to be wide enough for every item in the row to be bound; an item
        // left unbound gives a null holder and a NullPointerException in the loop.
        layOut(tools, 4000, 200);
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            View item = tools.findViewHolderForAdapterPosition(i).itemView;
            // Items are matched by their shown text against the localized string for the label id,
            // and the first match is tapped.
            if (((android.widget.TextView) item.findViewById(R.id.txtTool)).getText().toString().equals(editor.getString(label))) {
                item.performClick();
                return;
            }
        }
        fail("no tool " + editor.getString(label));
    }

    /** The first shown fragment of the type, once its strip has items. */
    static <T extends Fragment> T strip(Activity activity, androidx.fragment.app.FragmentManager fm, Class<T> type) throws Exception {
        // A one-slot array lets the lambda hand the fragment back, since a lambda may only capture
        // effectively final locals.
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : fm.getFragments()) {
                // Fragments with no view yet, or no longer, are skipped instead of being
                // dereferenced.
                RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.rvoverlayimage);
                // A fragment of the right type with an empty or missing adapter keeps the wait
                // going, so callers always get a strip that has already loaded.
                if (type.isInstance(f) && list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Taps the strip's item at position (its thumbnail). */
    static void tap(Fragment strip, int position) {
        RecyclerView list = strip.getView().findViewById(R.id.rvoverlayimage);
        // Scrolling first lets a position past the first screenful get a holder in the layout that
        // follows.
        list.scrollToPosition(position);
        layOut(list, 4000, 300);
        // The click goes to the ivImage thumbnail, not to the item root, so the item's click
        // handling is expected on that view.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivImage).performClick();
    }

    /**
     * Returns the lock icon of the item at position; unlike tap it does not scroll, so the
     * position must fit in the 4000-pixel layout.
     */
    static View lock(Fragment strip, int position) {
        RecyclerView list = strip.getView().findViewById(R.id.rvoverlayimage);
        layOut(list, 4000, 300);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_lock);
    }

    @Test
    public void lightFxItemsDrawOnTheCanvasWithModeAndOpacity() throws Exception {
        // Photo-edit mode, so effects draw over the crop as background.
        MainActivity editor = openEditor(0);
        tool(editor, R.string.Light_Fx);
        EffectCategoryFragment glow = strip(editor, editor.getSupportFragmentManager(), EffectCategoryFragment.class);
        assertEquals(2, editor.effectCategoryTabLayout.getTabCount());
        assertEquals(7, editor.effectModeTabLayout.getTabCount());
        // "original", five items, the last two locked; the list is cached for the day.
        assertEquals(6, glow.recyclerView.getAdapter().getItemCount());
        assertEquals("original", glow.adapter.items.get(0).getUrl());
        assertEquals(View.VISIBLE, lock(glow, 5).getVisibility());
        // The cache stamps are compared with AppUtils.getCurrentDate, so both the item list and
        // the category list count as fetched today.
        assertEquals(AppUtils.getCurrentDate(), app.background.ui.AppPrefs.getString(editor, "LightFxglowdate"));
        assertEquals(AppUtils.getCurrentDate(), app.background.ui.AppPrefs.getString(editor, "EFFECTCATEGORYDATAPORTDATE"));
        assertEquals(5, ((java.util.List<?>) app.background.ui.AppPrefs.getObject(editor, "LightFxglow")).size());
        assertEquals(2, ((java.util.List<?>) app.background.ui.AppPrefs.getObject(editor, "CATEGORYDATAEFFECT")).size());

        // Position 1 is the first real item after "original"; its image is downloaded into
        // effectDir under the category name and position, hence the wait and the glow_1 file
        // check.
        tap(glow, 1);
        waitFor(() -> editor.canvasView.firstOverlay != null);
        assertTrue(new File(BackgroundEraseApplication.instance.effectDir + "/glow/glow_1").isFile());
        // Glow's opacity (80) and its item's mode (4, Screen) are shown on the slider and the tabs.
        assertEquals(80, editor.effectSeek.getProgress());
        assertEquals(80, editor.canvasView.firstOverlayAlpha);
        assertEquals(4, editor.effectModeTabLayout.getSelectedTabPosition());
        assertSame(AppUtils.getXfermodes().get(4), editor.canvasView.firstOverlayXfermode);
        assertEquals(View.GONE, editor.purchaseIcon.getVisibility());

        // Tab positions are not Xfermode indices: tab 4 maps to list entry 4, but tab 6 maps to
        // entry 17.
        editor.effectModeTabLayout.getTabAt(6).select();
        assertSame(AppUtils.getXfermodes().get(17), editor.canvasView.firstOverlayXfermode);
        editor.effectSeek.setProgress(30);
        assertEquals(30, editor.canvasView.firstOverlayAlpha);

        // A locked item sets its reward flag; "original" takes the effect and the flag away.
        Bitmap unlocked = editor.canvasView.firstOverlay;
        tap(glow, 5);
        waitFor(() -> editor.canvasView.firstOverlay != unlocked);
        assertTrue(editor.rewardEffectFlag);
        assertEquals(View.VISIBLE, editor.purchaseIcon.getVisibility());
        tap(glow, 0);
        // No wait is needed here, because "original" clears the overlay at once, without a
        // download.
        assertNull(editor.canvasView.firstOverlay);
        assertFalse(editor.rewardEffectFlag);
        assertEquals(View.GONE, editor.purchaseIcon.getVisibility());
    }

    @Test
    public void overlayItemsDrawAsSecondOverlayAndOriginalClearsTheirFlag() throws Exception {
        MainActivity editor = openEditor(0);
        tool(editor, R.string.overlaye);
        OverlayCategoryFragment frames = strip(editor, editor.getSupportFragmentManager(), OverlayCategoryFragment.class);
        assertEquals(2, editor.overlayCategoryTabLayout.getTabCount());
        // Six items, with the lock at position 4 here, not 5 as in the glow strip.
        assertEquals(6, frames.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lock(frames, 4).getVisibility());

        tap(frames, 4);
        waitFor(() -> editor.canvasView.secondOverlay != null);
        assertTrue(new File(BackgroundEraseApplication.instance.overlayDir + "/frames/frames_4").isFile());
        // A fresh overlay item starts at full opacity, 100, not at a category value as glow's 80
        // does.
        assertEquals(100, editor.canvasView.secondOverlayAlpha);
        assertTrue(editor.rewardOverlayFlag);
        assertEquals(View.VISIBLE, editor.purchaseIcon.getVisibility());
        // A frame is a PNG item: the Multiply tab may not blend it, Screen may.
        editor.overlayModeTabLayout.getTabAt(2).select();
        // A null Xfermode means the tab's blend was refused for this item.
        assertNull(editor.canvasView.secondOverlayXfermode);
        editor.overlayModeTabLayout.getTabAt(4).select();
        assertSame(AppUtils.getXfermodes().get(4), editor.canvasView.secondOverlayXfermode);
        editor.overlaySeek.setProgress(40);
        assertEquals(40, editor.canvasView.secondOverlayAlpha);

        // As with Light FX, "original" clears the second overlay and its reward flag without a
        // wait.
        tap(frames, 0);
        assertNull(editor.canvasView.secondOverlay);
        assertFalse(editor.rewardOverlayFlag);
        assertEquals(View.GONE, editor.purchaseIcon.getVisibility());
    }

    /** Taps the tool and returns the screen it opens over the canvas. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openTool(MainActivity editor, int label) {
        // The cast to T is unchecked, so a caller naming the wrong fragment type gets a
        // ClassCastException only where it assigns the result.
        tool(editor, label);
        Phone.idle(500);
        return (T) editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
    }

    static Bitmap preview(EffectRequest filter) {
        // Assumes the filter screen shows its preview as a BitmapDrawable; any other drawable
        // would fail the cast.
        return ((BitmapDrawable) filter.imageView.getDrawable()).getBitmap();
    }

    @Test
    public void filterBlendsAnItemAndDonePutsItOnTheLayerBackCancels() throws Exception {
        // Background-change mode, so the cut-out is the user layer that filters change.
        MainActivity editor = openEditor(1);
        Bitmap layer = editor.canvasView.getUserBitmap();
        EffectRequest filter = openTool(editor, R.string.filter);
        // The preview starts as the very same layer object, so any later assertNotSame or != shows
        // that a filter has run.
        assertSame(layer, preview(filter));
        overlay.OverlayFragment items = strip(editor, filter.getChildFragmentManager(), overlay.OverlayFragment.class);
        assertEquals(7, items.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lock(items, 5).getVisibility());

        // A locked item, then "original", then done: the layer is as it was and nothing asks for the reward.
        tap(items, 5);
        waitFor(() -> preview(filter) != layer);
        // The filtered preview keeps the layer's width.
        assertEquals(layer.getWidth(), preview(filter).getWidth());
        assertTrue(new File(BackgroundEraseApplication.instance.filtersDir + "/filter/filter_5").isFile());
        tap(items, 0);
        // "original" puts back the same bitmap object, not a copy, so done can leave the layer
        // untouched.
        assertSame(layer, preview(filter));
        filter.getView().findViewById(R.id.iv_filter_done).performClick();
        Phone.idle(500);
        assertSame(layer, editor.canvasView.getUserBitmap());
        assertEquals(View.GONE, editor.purchaseIcon.getVisibility());

        // The locked item and done: the save asks for the reward.
        EffectRequest locked = openTool(editor, R.string.filter);
        tap(strip(editor, locked.getChildFragmentManager(), overlay.OverlayFragment.class), 5);
        waitFor(() -> preview(locked) != layer);
        Bitmap chosen = preview(locked);
        locked.getView().findViewById(R.id.iv_filter_done).performClick();
        Phone.idle(500);
        // Done with the locked item puts the preview bitmap itself on the layer, closes the tool
        // and shows the purchase icon.
        assertSame(chosen, editor.canvasView.getUserBitmap());
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment));
        assertEquals(View.VISIBLE, editor.purchaseIcon.getVisibility());

        // Back leaves the layer as it was.
        EffectRequest again = openTool(editor, R.string.filter);
        tap(strip(editor, again.getChildFragmentManager(), overlay.OverlayFragment.class), 3);
        waitFor(() -> preview(again) != chosen);
        // Back drops the previewed filter; navigationState is expected to be 1 after the tool
        // closes.
        editor.onBackPressed();
        Phone.idle(500);
        assertSame(chosen, editor.canvasView.getUserBitmap());
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment));
        assertEquals(1, editor.navigationState);

        // Light FX's "original" takes away only its own effect: the locked filter still asks for the reward.
        tool(editor, R.string.Light_Fx);
        // Tapping Light FX "original" clears only its own reward flag, so the icon stays on for
        // the filter chosen earlier.
        tap(strip(editor, editor.getSupportFragmentManager(), EffectCategoryFragment.class), 0);
        assertEquals(View.VISIBLE, editor.purchaseIcon.getVisibility());
    }

    @Test
    public void aReadThatFailsAfterItsStripIsGoneIsDropped() throws Exception {
        // Opens all three strips first, so that each one has a page and a list to lose later.
        MainActivity editor = openEditor(1);
        androidx.fragment.app.FragmentManager fm = editor.getSupportFragmentManager();
        tool(editor, R.string.Light_Fx);
        EffectCategoryFragment glow = strip(editor, fm, EffectCategoryFragment.class);
        tool(editor, R.string.overlaye);
        OverlayCategoryFragment frames = strip(editor, fm, OverlayCategoryFragment.class);
        EffectRequest filter = openTool(editor, R.string.filter);
        overlay.OverlayFragment items = strip(editor, filter.getChildFragmentManager(), overlay.OverlayFragment.class);

        // Each strip reads again with the server gone, and its page is removed before the
        // failure comes back, as when the user has left.
        StubServer.stop();
        items.loadFromNetwork();
        glow.fetchModels();
        frames.loadFromNetwork();
        filter.getChildFragmentManager().beginTransaction().remove(items).commitNow();
        fm.beginTransaction().remove(glow).remove(frames).commitNow();
        Phone.idle(1000);
        assertFalse(items.isAdded() || glow.isAdded() || frames.isAdded());
    }

    @Test
    public void adjustSlidersAndDoneApplyBackCancels() throws Exception {
        MainActivity editor = openEditor(1);
        Bitmap layer = editor.canvasView.getUserBitmap();
        AdjustRequest adjust = openTool(editor, R.string.Adjust);
        assertNotNull(adjust.getView());
        // All three sliders start at 100.
        for (SeekBar bar : new SeekBar[] {adjust.brightnessSeek, adjust.contrastSeek, adjust.saturationSeek}) {
            assertEquals(100, bar.getProgress());
        }
        adjust.brightnessSeek.setProgress(150);
        // Moving a slider rebuilds the preview at once; no wait is needed before reading it.
        Bitmap adjusted = ((BitmapDrawable) adjust.imageView.getDrawable()).getBitmap();
        assertNotSame(layer, adjusted);
        adjust.getView().findViewById(R.id.iv_adjust_done).performClick();
        Phone.idle(500);
        // Done puts the adjusted preview bitmap itself on the layer.
        assertSame(adjusted, editor.canvasView.getUserBitmap());

        AdjustRequest again = openTool(editor, R.string.Adjust);
        again.saturationSeek.setProgress(0);
        // Close drops the saturation change, so the layer is still the bitmap from the first done,
        // and the tool's container is emptied.
        again.getView().findViewById(R.id.iv_adjust_close).performClick();
        Phone.idle(500);
        assertSame(adjusted, editor.canvasView.getUserBitmap());
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment));
    }
}

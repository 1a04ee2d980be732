package com.valtelor.eraser;

import static host.Phone.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.editphoto.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.background.ui.OnlineFontFragment;
import app.background.ui.StickerCategoryFragment;
import app.background.ui.TextEditorFragment;
import app.sticker.StickerView;
import app.text.TextStickerView;
import host.Phone;
import photoeditor.backgrounderaser.R;

/** Stickers, the text editor and online fonts, run from the start command. */
@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {
    @After
    public void letTheAppFinish() {
        Phone.settle();
    }


    /** Home, photo edit with permissions granted, then the editor as the crop screen opens it. */
    public static MainActivity editor() throws Exception {
        Activity home = Phone.launch(3000);
        home.findViewById(R.id.rl_photo_edit).performClick();
        Phone.grantRequestedPermissions(home);
        // The picker it opens stands for the crop screen's part: the editor starts as crop starts it.
        while (shadowOf(home).getNextStartedActivity() != null) {
            Phone.idle(10);
        }
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        BackgroundEraseApplication.bitmapCache.put("Crop", photo);
        MainActivity editor = (MainActivity) Phone.start(new Intent(home, MainActivity.class).putExtra("iscut", 0));
        Phone.idle(500);
        editor.onBackPressed(); // the one-time help overlay
        Phone.idle(300);
        return editor;
    }

    /** Taps the tool row's item with this label. */
    public static void tool(MainActivity editor, int label) {
        RecyclerView row = editor.findViewById(R.id.rvPieceControl);
        String text = editor.getString(label);
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            row.scrollToPosition(i);
            Phone.idle(50);
            RecyclerView.ViewHolder h = row.findViewHolderForAdapterPosition(i);
            if (h != null && text.contentEquals(((TextView) h.itemView.findViewById(R.id.txtTool)).getText())) {
                h.itemView.performClick();
                Phone.idle(300);
                return;
            }
        }
        throw new AssertionError("no tool " + text);
    }


    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** The sticker's corners on screen: top-left, top-right, bottom-left, bottom-right. */
    static float[] corners(StickerView s) {
        int w = s.sourceBitmap.getWidth();
        int h = s.sourceBitmap.getHeight();
        float[] p = {0, 0, w, 0, 0, h, w, h};
        s.matrix.mapPoints(p);
        return p;
    }

    /** Opens the sticker panel and taps the first sticker of the page shown. */
    public static StickerView addSticker(MainActivity editor) {
        return addSticker(editor, "shapes");
    }

    /** The same from the tab of the category with this id. */
    static StickerView addSticker(MainActivity editor, String category) {
        tool(editor, R.string.stickers);
        Phone.idle(1500);
        if (!category.equals("shapes")) {
            item(editor.categoryTabRecycler, 1).findViewById(R.id.img_tabview).performClick();
            Phone.idle(500);
        }
        RecyclerView.ViewHolder first = null;
        for (int i = 0; i < 50 && first == null; i++) {
            Phone.idle(100);
            for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
                if (f instanceof StickerCategoryFragment && f.isResumed()
                        && category.equals(((StickerCategoryFragment) f).categoryId)) {
                    first = ((StickerCategoryFragment) f).recyclerView.findViewHolderForAdapterPosition(0);
                }
            }
        }
        int before = editor.canvasContainer.getChildCount();
        first.itemView.findViewById(R.id.ivSubCategory).performClick();
        for (int i = 0; i < 50 && editor.canvasContainer.getChildCount() == before; i++) {
            Phone.idle(100);
        }
        Phone.idle(300);
        return (StickerView) editor.canvasContainer.getChildAt(editor.canvasContainer.getChildCount() - 1);
    }

    @Test
    public void stickerFromTheDatabaseDragsPinchesResizesFlipsRaisesAndDeletes() throws Exception {
        MainActivity editor = editor();
        StickerView a = addSticker(editor);
        // The tab strip and the pages hold the database's categories.
        assertEquals(2, editor.categoryTabRecycler.getAdapter().getItemCount());
        assertEquals(2, editor.stickerPager.getAdapter().getItemCount());
        assertEquals(editor.currentSticker, a);
        assertTrue(a.inEdit);
        View box = editor.canvasContainer;

        // Drag by (-40, -40).
        float[] c = corners(a);
        float cx = (c[0] + c[6]) / 2, cy = (c[1] + c[7]) / 2;
        touch(box, MotionEvent.ACTION_DOWN, cx, cy);
        touch(box, MotionEvent.ACTION_MOVE, cx - 40, cy - 40);
        touch(box, MotionEvent.ACTION_UP, cx - 40, cy - 40);
        c = corners(a);
        assertEquals(cx - 40, (c[0] + c[6]) / 2, 0.5);
        assertEquals(cy - 40, (c[1] + c[7]) / 2, 0.5);

        // The flip handle (bottom-left) mirrors the picture.
        frame(box);
        Bitmap before = a.sourceBitmap;
        tap(box, c[4], c[5]);
        // (Robolectric's legacy graphics, the one mode on every host, draws no matrix copy, so
        // only the new picture of the same size is checked.)
        assertTrue(a.sourceBitmap != before);
        assertEquals(before.getWidth(), a.sourceBitmap.getWidth());
        float[] still = corners(a);
        assertEquals(c[0], still[0], 0.01);

        // The resize handle (bottom-right), dragged inwards, shrinks it.
        frame(box);
        float size = side(a);
        touch(box, MotionEvent.ACTION_DOWN, c[6], c[7]);
        touch(box, MotionEvent.ACTION_MOVE, c[6] - 10, c[7] - 10);
        touch(box, MotionEvent.ACTION_UP, c[6] - 10, c[7] - 10);
        assertTrue(side(a) < size - 5);

        // Two fingers spread and turn it.
        c = corners(a);
        cx = (c[0] + c[6]) / 2;
        cy = (c[1] + c[7]) / 2;
        size = side(a);
        touch(box, MotionEvent.ACTION_DOWN, cx - 20, cy);
        touch(box, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy);
        touch(box, MotionEvent.ACTION_MOVE, cx - 30, cy - 10, cx + 30, cy + 10);
        touch(box, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 30, cy - 10, cx + 30, cy + 10);
        touch(box, MotionEvent.ACTION_UP, cx - 30, cy - 10);
        assertEquals(size * Math.hypot(60, 20) / 40, side(a), 1);
        c = corners(a);
        assertEquals(Math.toDegrees(Math.atan2(20, 60)), Math.toDegrees(Math.atan2(c[3] - c[1], c[2] - c[0])), 0.5);

        // A second sticker: only it shows the handles.
        StickerView b = addSticker(editor, "badges");
        assertEquals(1, editor.stickerPager.getCurrentItem());
        assertTrue(b.inEdit);
        assertTrue(!a.inEdit);
        frame(box);
        // A finger just outside the first's hidden top-left, flip and resize handles neither
        // raises, flips nor selects it (it is refused, so it gets no more events); a tap on its
        // hidden delete corner deletes nothing.
        float[] ac = corners(a);
        Bitmap picture = a.sourceBitmap;
        for (int k : new int[] {0, 4, 6}) {
            touch(a, MotionEvent.ACTION_DOWN, ac[k] + (ac[k] - (ac[0] + ac[6]) / 2) / 20, ac[k + 1] + (ac[k + 1] - (ac[1] + ac[7]) / 2) / 20);
        }
        assertTrue(picture == a.sourceBitmap && !a.inEdit && editor.canvasContainer.getChildAt(1) == a);
        tap(a, ac[2], ac[3]);
        assertEquals(3, editor.canvasContainer.getChildCount());
        assertTrue(a.sourceBitmap != null && b.sourceBitmap != null);
        // The top-left handle brings it to the front and selects it; then its delete handle
        // removes it alone.
        tap(a, ac[0], ac[1]);
        assertEquals(a, editor.canvasContainer.getChildAt(2));
        assertTrue(a.inEdit && !b.inEdit);
        frame(box);
        tap(a, ac[2], ac[3]);
        assertEquals(2, editor.canvasContainer.getChildCount());
        assertEquals(b, editor.canvasContainer.getChildAt(1));
    }

    /** Draws a frame, as the screen does; the handles' touch areas follow what was drawn. */
    static void frame(View box) {
        box.draw(new Canvas(Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static float side(StickerView s) {
        float[] c = corners(s);
        return (float) Math.hypot(c[2] - c[0], c[3] - c[1]);
    }

    /** The item at pos once the list has it laid out. */
    public static View item(RecyclerView list, int pos) {
        for (int i = 0; i < 50; i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
            if (h != null) {
                return h.itemView;
            }
            list.scrollToPosition(pos);
            Phone.idle(100);
        }
        throw new AssertionError("no item " + pos);
    }

    static Fragment shown(MainActivity editor) {
        Phone.idle(300);
        return editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
    }

    @Test
    public void textEditorAddsATextStickerThatMovesAndReopensForEditing() throws Exception {
        MainActivity editor = editor();
        tool(editor, R.string.text);
        TextEditorFragment text = (TextEditorFragment) shown(editor);
        assertEquals(23, text.backgroundList.getAdapter().getItemCount());
        text.textInput.setText("Hello");
        item(text.backgroundList, 3).findViewById(R.id.imageView).performClick();
        int colour = text.textColor;
        assertTrue(colour != Color.WHITE);
        text.backgroundCheckIcon.performClick(); // background on: white text on the colour
        assertEquals(colour, text.backColor);
        text.fontIcon.performClick();
        assertEquals(3, text.fontList.getAdapter().getItemCount()); // the asset fonts
        item(text.fontList, 1).findViewById(R.id.tvOffline).performClick();
        Typeface font = text.typeface;
        assertTrue(font != null);
        text.getView().findViewById(R.id.ivAddTextSticker).performClick();
        TextStickerView sticker = MainActivity.currentTextSticker;
        assertEquals(sticker, editor.canvasContainer.getChildAt(editor.canvasContainer.getChildCount() - 1));
        assertEquals("Hello", sticker.text);
        assertEquals(colour, sticker.backTextColor);
        assertEquals(font, sticker.typeface);
        assertTrue(!(shown(editor) instanceof TextEditorFragment));

        // A drag moves it; a cancel (as before a save) ends the gesture.
        View box = editor.canvasContainer;
        float x = sticker.centerX, y = sticker.centerY;
        touch(box, MotionEvent.ACTION_DOWN, x, y);
        touch(box, MotionEvent.ACTION_MOVE, x - 40, y + 30);
        editor.dispatchCancelTouch();
        assertEquals(0, sticker.touchMode);
        assertEquals(x - 40, sticker.centerX, 0.1);
        assertEquals(y + 30, sticker.centerY, 0.1);

        // A tap opens the editor on its text, colours and font; done changes it.
        tap(box, sticker.centerX, sticker.centerY);
        text = (TextEditorFragment) shown(editor);
        assertEquals("Hello", text.textInput.getText().toString());
        assertEquals(colour, text.backColor);
        assertEquals(font, text.typeface);
        text.textInput.setText("Bye");
        text.getView().findViewById(R.id.ivAddTextSticker).performClick();
        assertEquals("Bye", sticker.text);
        assertEquals(sticker, MainActivity.currentTextSticker);
    }

    @Test
    public void onlineFontDownloadsAndJoinsTheEditorsList() throws Exception {
        MainActivity editor = editor();
        tool(editor, R.string.text);
        TextEditorFragment text = (TextEditorFragment) shown(editor);
        text.getView().findViewById(R.id.iv_OnlineText).performClick();
        OnlineFontFragment online = (OnlineFontFragment) shown(editor);
        View row = item(online.fontList, 0);
        TextView label = row.findViewById(R.id.txtDownload);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(3, online.fontList.getAdapter().getItemCount());
        label.performClick();
        File font = new File(BackgroundEraseApplication.instance.externalFontsDir, "dejavuserifcondensed-bold.ttf");
        for (int i = 0; i < 100 && label.getVisibility() == View.VISIBLE; i++) {
            Phone.idle(100);
            Phone.startServices();
        }
        assertTrue(font.length() > 1000);
        assertEquals(View.INVISIBLE, ((TextView) item(online.fontList, 0).findViewById(R.id.txtDownload)).getVisibility());
        editor.onBackPressed();
        assertEquals(text, shown(editor));
        assertEquals(4, text.fontList.getAdapter().getItemCount());
    }
}

/*
 * Drives the editor's background panel under Robolectric against StubServer. openEditor goes from
 * the home screen through the storage permission into MainActivity, with a red 100x200 cut-out
 * cached under "CutCut", and tool taps the Background tool. The other helpers lay views out by
 * hand so that RecyclerView holders exist before they are clicked. The tests cover the portrait
 * and landscape tabs, paging, premium marks, new-category badges written back to preferences, and
 * the error panels with retry. Some tests seed CATEGORYDATAPORTN and CATEGORYDATAPORTDATE first:
 * the stored list and its date decide whether the editor uses the stored list or asks the server.
 */
package com.valtelor.eraser;

import static host.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.model.ImageCategoryBackground;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import app.background.ui.LandscapeSubCategoryFragment;
import app.background.ui.PortraitSubCategoryFragment;
import app.utils.AppUtils;
import host.Phone;
import photoeditor.backgrounderaser.R;
import stubserver.StubServer;

/** The editor's background panel: portrait and landscape photos from the server (job 7). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
    @After
    public void letTheAppFinish() {
        // Runs after every test, so whatever the app left pending is worked off through
        // Phone.settle before the next test starts.
        Phone.settle();
    }



    /** The editor as the cut-out step opens it, after the home screen got its storage permission. */
    static MainActivity openEditor() throws Exception {
        // The server is started before any screen opens, so the category requests the editor makes
        // find it answering.
        StubServer.start();
        Activity home = Phone.start(new Intent(RuntimeEnvironment.getApplication(), RBFirstActivity.class));
        // Tapping the background option makes the home screen request storage permission; granting
        // it lets the flow go on, as the editor is reached after that grant.
        home.findViewById(R.id.rl_photo_background).performClick();
        Phone.grantRequestedPermissions(home);
        Bitmap person = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        person.eraseColor(Color.RED);
        // MainActivity started with iscut 1 takes its layer from the shared bitmap cache under
        // "CutCut", so the bitmap has to be there before the start.
        BackgroundEraseApplication.bitmapCache.put("CutCut", person);
        MainActivity editor = (MainActivity) Phone.start(new Intent(home, MainActivity.class).putExtra("iscut", 1));
        // Half a second of idle time lets the editor run the work its start-up queued before the
        // test touches its views.
        Phone.idle(500);
        return editor;
    }

    /** Taps the tool row's item at position (2 is "Background" in the cut-out editor). */
    static void tool(MainActivity editor, int position) {
        RecyclerView tools = editor.findViewById(R.id.rvPieceControl);
        // Without a layout pass findViewHolderForAdapterPosition returns null; 4000 px of width
        // leaves room for every tool in the row to get a holder.
        layOut(tools, 4000, 200);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void layOut(View v, int w, int h) {
        // Measuring with EXACTLY specs and then laying out at the same size gives the view that
        // size, whatever its layout parameters ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** The shown page fragment of the given category, once its view exists. */
    static <T extends Fragment> T page(MainActivity editor, Class<T> type, String categoryId) throws Exception {
        // A one-slot array lets the lambda hand the found fragment out, since locals a lambda
        // captures must be effectively final.
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
                // The category is read by reflection from a public field named category, so each
                // type passed here must declare one. Matching its _id picks the one page of that
                // category among all pages the fragment manager holds, and the view check skips
                // pages not yet created.
                if (type.isInstance(f) && f.getView() != null
                        && ((ImageCategoryBackground) type.getField("category").get(f)).get_id().equals(categoryId)) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    static View cell(RecyclerView grid, int position) {
        // Scrolling first makes the adapter bind that position. The 320x400 layout then creates
        // its holder, and binding the last cell is what asks for the next page.
        grid.scrollToPosition(position);
        layOut(grid, 320, 400);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static View badge(TabLayout tabs, int position) {
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.txt_highlight);
    }

    /** Taps the cell and waits until the canvas shows the photo saved under dir/id.png. */
    static void setBackground(MainActivity editor, RecyclerView grid, int position, String dir, String id) throws Exception {
        // The old bitmap is kept so the wait compares by identity: it ends as soon as the canvas
        // holds a different bitmap object.
        Bitmap before = editor.canvasView.getBackgroundBitmap();
        cell(grid, position).findViewById(R.id.ivImage).performClick();
        waitFor(() -> editor.canvasView.getBackgroundBitmap() != before);
        File file = new File(dir, id + ".png");
        assertTrue(file.isFile());
        // The saved file is scaled the way the editor scales backgrounds, to screenWidth by
        // canvasHeight, and only the resulting size is compared with the canvas.
        Bitmap expected = AppUtils.scaleBitmap(BitmapFactory.decodeFile(file.getPath()), editor.screenWidth, editor.canvasHeight);
        assertEquals(expected.getWidth(), editor.canvasView.getBackgroundBitmap().getWidth());
        assertEquals(expected.getHeight(), editor.canvasView.getBackgroundBitmap().getHeight());
    }

    /** A category list in the shape the app caches it, from the stub server's data. */
    static String cachedReply(String type, JSONArray categories) throws Exception {
        // The stored form wraps the list in a success reply, with data holding the JSON text
        // encrypted by AppUtils.encrypt; the badge test later reads it back with AppUtils.decrypt.
        return new JSONObject().put("success", true).put("message", "cached")
                .put("data", AppUtils.encrypt(categories.toString())).toString();
    }

    static JSONArray serverCategories(String type) throws Exception {
        // The path is relative to the working directory of the test run, so the tests expect to
        // run from the folder that contains stubs.
        return new JSONArray(Files.readString(Path.of("stubs/server/data/api/categories/" + type + ".json")));
    }

    @Test
    public void portraitTabsPageThroughAndSetABackground() throws Exception {
        MainActivity editor = openEditor();
        tool(editor, 2);
        // portraitAdapter is set only after the categories have come in; the four tabs are the
        // four portrait categories, and the fetch stamps today's date under CATEGORYDATAPORTDATE.
        waitFor(() -> editor.portraitAdapter != null);
        assertEquals(4, editor.portraitTabLayout.getTabCount());
        assertEquals(AppUtils.getCurrentDate(), app.background.ui.AppPrefs.getString(editor, "CATEGORYDATAPORTDATE"));

        PortraitSubCategoryFragment all = page(editor, PortraitSubCategoryFragment.class, "portrait-all");
        waitFor(() -> all.recyclerView.getAdapter() != null);
        // The first page holds 10 photos in a 4-column grid. Binding cell 9, the last one, makes
        // the fragment fetch page two, which brings the count to 20.
        assertEquals(10, all.recyclerView.getAdapter().getItemCount());
        assertEquals(4, all.layoutManager.getSpanCount());
        // The end of the grid loads the next page.
        cell(all.recyclerView, 9);
        waitFor(() -> all.recyclerView.getAdapter().getItemCount() == 20);

        // Every third photo is premium: it shows the badge, and choosing it the purchase icon.
        assertEquals(View.INVISIBLE, cell(all.recyclerView, 0).findViewById(R.id.img_premium).getVisibility());
        assertEquals(View.VISIBLE, cell(all.recyclerView, 2).findViewById(R.id.img_premium).getVisibility());
        setBackground(editor, all.recyclerView, 0, BackgroundEraseApplication.instance.primaryImageDir, "portrait-nature-1");
        assertEquals(View.GONE, editor.purchaseIcon.getVisibility());
        setBackground(editor, all.recyclerView, 2, BackgroundEraseApplication.instance.primaryImageDir, "portrait-nature-3");
        assertEquals(View.VISIBLE, editor.purchaseIcon.getVisibility());
    }

    @Test
    public void landscapeTabSetsABackground() throws Exception {
        MainActivity editor = openEditor();
        tool(editor, 2);
        waitFor(() -> editor.portraitAdapter != null);
        // The landscape tab loads its own category list into landscapeAdapter and shows
        // landscapeBackgroundContainer.
        editor.landscapeTab.performClick();
        waitFor(() -> editor.landscapeAdapter != null);
        assertEquals(4, editor.landscapeTabLayout.getTabCount());
        assertEquals(View.VISIBLE, editor.landscapeBackgroundContainer.getVisibility());

        // Tab 3 is the sky category with 6 photos. Its photo 1 is saved in secondaryImageDir,
        // while the portrait photos above were read from primaryImageDir.
        editor.landscapeTabLayout.getTabAt(3).select();
        LandscapeSubCategoryFragment sky = page(editor, LandscapeSubCategoryFragment.class, "landscape-sky");
        waitFor(() -> sky.recyclerView.getAdapter() != null);
        assertEquals(6, sky.recyclerView.getAdapter().getItemCount());
        setBackground(editor, sky.recyclerView, 1, BackgroundEraseApplication.instance.secondaryImageDir, "landscape-sky-2");
        // A landscape photo scaled into the canvas ends up wider than it is tall.
        assertTrue(editor.canvasView.getBackgroundBitmap().getWidth() > editor.canvasView.getBackgroundBitmap().getHeight());
    }

    @Test
    public void newBadgesShowAndTheSeenOnesAreStoredOnClose() throws Exception {
        // Yesterday's copy had other image counts for Nature and City: both come back as new.
        JSONArray old = serverCategories("portrait");
        // Categories 1 and 2 get counts other than the server's, and the date is set to an old
        // day, so the editor fetches again and compares. Category 0 keeps its count and gets no
        // badge.
        old.getJSONObject(1).put("imageCount", 5);
        old.getJSONObject(2).put("imageCount", 3);
        app.background.ui.AppPrefs.putString(RuntimeEnvironment.getApplication(), "CATEGORYDATAPORTN", cachedReply("portrait", old));
        app.background.ui.AppPrefs.putString(RuntimeEnvironment.getApplication(), "CATEGORYDATAPORTDATE", "01 01 2020");

        MainActivity editor = openEditor();
        tool(editor, 2);
        waitFor(() -> editor.portraitAdapter != null);
        TabLayout tabs = editor.portraitTabLayout;
        assertEquals(View.GONE, badge(tabs, 0).getVisibility());
        assertEquals(View.VISIBLE, badge(tabs, 1).getVisibility());
        assertEquals(View.VISIBLE, badge(tabs, 2).getVisibility());

        // Selecting tab 1 hides its badge. Closing the panel stores the list again, encrypted,
        // with aBoolean false for the seen category 1, true for the unseen category 2, and the
        // server's count of 12 for category 1.
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, badge(tabs, 1).getVisibility());
        editor.findViewById(R.id.imgdclosebackground).performClick();
        JSONObject stored = new JSONObject(app.background.ui.AppPrefs.getString(editor, "CATEGORYDATAPORTN"));
        JSONArray list = new JSONArray(AppUtils.decrypt(stored.getString("data")));
        assertFalse(list.getJSONObject(1).getBoolean("aBoolean"));
        assertTrue(list.getJSONObject(2).getBoolean("aBoolean"));
        assertEquals(12, list.getJSONObject(1).getInt("imageCount"));

        // Within the day the stored list is used as it is, badge included, without asking again.
        MainActivity again = (MainActivity) Phone.start(new Intent(editor, MainActivity.class).putExtra("iscut", 1));
        Phone.idle(500);
        tool(again, 2);
        waitFor(() -> again.portraitAdapter != null);
        assertEquals(View.GONE, badge(again.portraitTabLayout, 1).getVisibility());
        assertEquals(View.VISIBLE, badge(again.portraitTabLayout, 2).getVisibility());
    }

    @Test
    public void errorsShowTheErrorPanelAndRetryRecovers() throws Exception {
        // A cached category the server no longer knows: its page shows the server's message.
        JSONArray cached = serverCategories("portrait");
        // Renaming category 1 to an id the server does not know, with today's date, makes the
        // editor use this list without refetching. The page request for portrait-gone then gets
        // the server's error message, which the page shows in its error layout.
        cached.getJSONObject(1).put("_id", "portrait-gone");
        app.background.ui.AppPrefs.putString(RuntimeEnvironment.getApplication(), "CATEGORYDATAPORTN", cachedReply("portrait", cached));
        app.background.ui.AppPrefs.putString(RuntimeEnvironment.getApplication(), "CATEGORYDATAPORTDATE", AppUtils.getCurrentDate());
        MainActivity editor = openEditor();
        tool(editor, 2);
        waitFor(() -> editor.portraitAdapter != null);
        editor.portraitTabLayout.getTabAt(1).select();
        PortraitSubCategoryFragment gone = page(editor, PortraitSubCategoryFragment.class, "portrait-gone");
        waitFor(() -> gone.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("Unknown category: portrait-gone", gone.messageText.getText().toString());

        // The server cannot be reached: the landscape panel shows the app's message.
        StubServer.stop();
        editor.landscapeTab.performClick();
        waitFor(() -> editor.landscapeErrorLayout.getVisibility() == View.VISIBLE);
        assertEquals(editor.getString(R.string.internetmesage), ((TextView) editor.findViewById(R.id.txtfragment_land)).getText().toString());

        // Back on line, retry loads the tabs.
        StubServer.start();
        // Retry asks again; once landscapeAdapter is set, the error layout is GONE and the four
        // landscape tabs are there.
        editor.findViewById(R.id.buttonretry_land).performClick();
        waitFor(() -> editor.landscapeAdapter != null);
        assertEquals(View.GONE, editor.landscapeErrorLayout.getVisibility());
        assertEquals(4, editor.landscapeTabLayout.getTabCount());
    }
}

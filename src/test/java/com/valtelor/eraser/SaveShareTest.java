package com.valtelor.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.valtelor.eraser.editphoto.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ads.InterstitialAdManager;
import app.background.ui.EffectCategoryFragment;
import app.sticker.StickerView;
import app.utils.AppPrefs;
import host.Gallery;
import host.Phone;
import photoeditor.backgrounderaser.R;

/** Save, share and delete from the editor, the premium gate with its rewarded video, and the
 * app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    @After
    public void letTheAppFinish() {
        Phone.settle();
    }


    @Test
    public void editorSaveOpensTheSaveScreenWhichWritesSharesDeletesAndGoesHome() throws Exception {
        Gallery media = Gallery.install();
        MainActivity editor = StickerTextTest.editor();
        StickerView sticker = StickerTextTest.addSticker(editor);
        assertTrue(sticker.inEdit);
        InterstitialAdManager.lastShownTime = 0; // no interstitial within the interval yet
        long lastAd = InterstitialAdManager.lastShownTime;
        editor.findViewById(R.id.ll_save_p).performClick();
        SaveActivity save = (SaveActivity) Phone.follow(editor, 1500);
        // Handles off, the canvas stored, the interstitial shown.
        assertTrue(!sticker.inEdit);
        Bitmap canvas = BackgroundEraseApplication.bitmapCache.get("SavedFinal");
        assertEquals(BackgroundEraseApplication.instance.canvasWidth, canvas.getWidth());
        assertTrue(InterstitialAdManager.lastShownTime > lastAd);
        // The review prompt (the Play Store played by the library's fake) comes 2 s in.
        save.reviewManager = new FakeReviewManager(save);
        Phone.idle(3000);
        assertEquals(View.VISIBLE, save.savedText.getVisibility());
        assertTrue(save.adContainer.getChildAt(0) instanceof AdView); // the banner
        assertEquals("Pictures", Gallery.rows.get(save.savedUri).getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        Bitmap png = BitmapFactory.decodeFile(media.file(save.savedUri).getPath());
        assertEquals(canvas.getWidth(), png.getWidth());
        assertEquals("Y", AppPrefs.getString(save, "isRate"));

        // Any app: the chooser with the share text and the short link.
        save.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + BackgroundEraseApplication.remoteConfig.getString("RMB_ShortLink")));
        assertEquals(save.savedUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // WhatsApp not installed: the toast; Instagram installed: the picture goes to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        save.findViewById(R.id.ivWhats).performClick();
        assertEquals(save.getString(R.string.actvity_not_found), ShadowToast.getTextOfLatestToast());
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Share");
        shadowOf(save.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(save.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        save.findViewById(R.id.ivstory).performClick();
        Intent sent = shadowOf(save).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Delete asks first, then removes the picture.
        save.findViewById(R.id.ivhomedelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle(100);
        assertTrue(!media.file(save.savedUri).exists());

        // Home: back to the home screen with the cache cleared; the interstitial shown at the save
        // is inside remote config's interval, so none shows now.
        lastAd = InterstitialAdManager.lastShownTime;
        save.findViewById(R.id.ivhome).performClick();
        Activity home = Phone.follow(save, 500);
        assertTrue(home instanceof RBFirstActivity);
        assertEquals(0, BackgroundEraseApplication.bitmapCache.size());
        assertEquals(lastAd, InterstitialAdManager.lastShownTime);
    }

    @Test
    public void lockedEffectSavesOnlyAfterTheRewardedVideo() throws Exception {
        MainActivity editor = StickerTextTest.editor();
        StickerTextTest.tool(editor, R.string.Light_Fx);
        RecyclerView.ViewHolder locked = null;
        for (int i = 0; i < 60 && locked == null; i++) {
            Phone.idle(100);
            for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
                if (f instanceof EffectCategoryFragment && f.isResumed() && ((EffectCategoryFragment) f).recyclerView.getAdapter() != null) {
                    StickerTextTest.item(((EffectCategoryFragment) f).recyclerView, 4);
                    locked = ((EffectCategoryFragment) f).recyclerView.findViewHolderForAdapterPosition(4);
                }
            }
        }
        locked.itemView.findViewById(R.id.ivImage).performClick();
        Phone.idle(1500);
        View icon = editor.findViewById(R.id.ic_purchase);
        assertEquals(View.VISIBLE, icon.getVisibility());
        View saveButton = editor.findViewById(R.id.ll_save_p);

        // Close and buy only hide the sheet: nothing is bought, nothing saved, the icon stays.
        saveButton.performClick();
        settle(editor, BottomSheetBehavior.STATE_EXPANDED);
        editor.findViewById(R.id.iv_closedialog).performClick();
        settle(editor, BottomSheetBehavior.STATE_HIDDEN);
        saveButton.performClick();
        settle(editor, BottomSheetBehavior.STATE_EXPANDED);
        editor.findViewById(R.id.llbuynow).performClick();
        settle(editor, BottomSheetBehavior.STATE_HIDDEN);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(Phone.follow(editor, 500) == editor);

        // Watch video: the stand-in grants the reward, it is stored, and the save goes on.
        saveButton.performClick();
        settle(editor, BottomSheetBehavior.STATE_EXPANDED);
        editor.findViewById(R.id.llwatchvideo).performClick();
        Phone.idle(500);
        assertEquals(View.GONE, icon.getVisibility());
        assertTrue(AppPrefs.getFlag(editor, "is_video_show"));
        saveButton.performClick();
        assertTrue(Phone.follow(editor, 1500) instanceof SaveActivity);
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackButNotFromThePicker() throws Exception {
        // Home as the splash screen opens it (Robolectric never stops the finished splash).
        Activity home = Phone.start(new Intent(RuntimeEnvironment.getApplication(), RBFirstActivity.class));
        Phone.idle(300);
        BackgroundEraseApplication.AppOpenAdManager manager = BackgroundEraseApplication.appOpenAdManager;
        AppOpenAd ad = manager.appOpenAd;
        assertTrue(ad != null);
        // Back from the picker: no ad.
        BackgroundEraseApplication.isPickerOpened = true;
        backAndForth(home);
        assertEquals(ad, manager.appOpenAd);
        // Back from elsewhere: the ad shows, and the next one loads.
        backAndForth(home);
        assertTrue(manager.appOpenAd != null && manager.appOpenAd != ad);
        assertTrue(!manager.isShowingAd);
    }

    @Test
    public void aBannerThatFailsIsReplacedOnceByANewOne() throws Exception {
        Gallery.install();
        BackgroundEraseApplication.bitmapCache.put("SavedFinal", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class);
        AdView.failingLoads = 1;
        SaveActivity save = (SaveActivity) Phone.start(intent);
        Phone.idle(300);
        // The failed view is gone; the retry's new one loaded.
        assertEquals(0, AdView.failingLoads);
        assertEquals(1, save.adContainer.getChildCount());
        assertEquals(1, ((AdView) save.adContainer.getChildAt(0)).getChildCount());
        // Two failures: one retry only, and still one view in the container.
        AdView.failingLoads = 2;
        save = (SaveActivity) Phone.start(intent);
        Phone.idle(300);
        assertEquals(1, save.adContainer.getChildCount());
        assertEquals(0, ((AdView) save.adContainer.getChildAt(0)).getChildCount());
        assertEquals(0, AdView.failingLoads);
    }

    @Test
    public void aSaveThatCannotBeWrittenIsNotShownAsSaved() throws Exception {
        Gallery.install();
        // A folder takes the file of the store's next row, so the row cannot be opened for writing.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "media1").mkdirs());
        BackgroundEraseApplication.bitmapCache.put("SavedFinal", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class);
        SaveActivity save = (SaveActivity) Phone.start(intent);
        Phone.waitFor(() -> save.progressBar.getVisibility() != View.VISIBLE);
        assertNull(save.savedUri);
        assertEquals(save.getString(R.string.please_try_again), save.savedText.getText().toString());
        // A store that refuses the row.
        Gallery.refuseInserts = true;
        SaveActivity refused = (SaveActivity) Phone.start(intent);
        Phone.waitFor(() -> refused.progressBar.getVisibility() != View.VISIBLE);
        assertEquals(save.getString(R.string.please_try_again), refused.savedText.getText().toString());
    }

    /** The app goes to the background and comes back. */
    static void backAndForth(Activity activity) {
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(activity);
        ins.callActivityOnStop(activity);
        ins.callActivityOnRestart(activity);
        ins.callActivityOnStart(activity);
        ins.callActivityOnResume(activity);
        Phone.idle(300);
    }

    static void settle(MainActivity editor, int state) {
        for (int i = 0; i < 30 && editor.saveSheet.getState() != state; i++) {
            Phone.idle(100);
        }
        assertEquals(state, editor.saveSheet.getState());
    }
}

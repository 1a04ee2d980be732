package com.valtelor.eraser.editphoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.ads.RewardedAdManager;
import app.background.ui.AppPrefs;
import app.background.ui.HelpViewFragment;
import app.background.ui.LandscapeSubCategoryFragment;
import app.background.ui.OnlineFontFragment;
import app.background.ui.EffectCategoryFragment;
import app.background.ui.OverlayCategoryFragment;
import app.background.ui.PortraitSubCategoryFragment;
import app.background.ui.StickerCategoryFragment;
import app.background.ui.TextEditorFragment;
import app.dialog.ExitSaveClickListener;
import app.dialog.WatchVideoClickListener;
import app.dialog.ExitCancelClickListener;
import app.dialog.BuyClickListener;
import app.dialog.ExitCloseClickListener;
import app.dialog.TargetAreaClickListener;
import app.editor.AdClosedListener;
import app.editor.BackgroundAdapter;
import app.editor.BitmapLoadRunnable;
import app.editor.CallbackAdapter;
import app.editor.ColorPickedListener;
import app.editor.DialogDismissListener;
import app.editor.HelpFragmentRunnable;
import app.editor.JsonResponseRunnable;
import app.editor.MultiClickListener;
import app.editor.ResponseRunnable;
import app.editor.SwatchAdapter;
import app.editor2.ImageEditorView;
import app.state.EditorMode;
import callback.EditorHost;
import app.sticker.StickerView;
import app.text.TextStickerView;
import app.tools.ToolPanelFragment;
import app.utils.ActivityResultHandler;
import app.utils.AppUtils;
import app.utils.CallbackDispatcher;
import app.utils.MultiCallback;
import modes.ModeIndex;
import overlay.EffectRequest;
import tabs.OverlayTabStrategy;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.BaseActivity;
import com.valtelor.eraser.adjust.AdjustRequest;
import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.cutcut.CutOutActivity;
import com.valtelor.eraser.model.BackgroundModel;
import com.valtelor.eraser.model.CategoryBackground;
import com.valtelor.eraser.model.CategoryModel;
import com.valtelor.eraser.model.ImageCategoryBackground;
import com.valtelor.eraser.model.ImageCategoryRequest;
import com.valtelor.eraser.model.ImageCategoryStoreModel;
import com.valtelor.eraser.model.ImageDataBackground;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.auth.FirebaseAuth;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.squareup.picasso.Picasso;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import showcase.ShowcaseConfig;
import storage.StoryStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photoeditor.backgrounderaser.R;

/**
 * Unchecked covers the raw Collection casts of Gson results and the AppPrefs.getObject reads into
 * typed category lists below.
 */
@SuppressWarnings("unchecked")
public class MainActivity extends BaseActivity implements View.OnClickListener, EffectRequest.EffectListener,
        AdjustRequest.AdjustListener, ToolsAdapter.ToolClickListener, ToolPanelFragment.ToolPanelListener, EditorHost {
    /**
     * Static so other classes can reach the active text sticker; dispatchCancelTouch sends it a
     * cancel event, and onBackPressed clears it before the exit sheet opens.
     */
    public static TextStickerView currentTextSticker;
    /**
     * Bottom sheet behaviour of exitDialogLayout, hidden in onCreate and expanded by onBackPressed
     * when no panel or fragment is open.
     */
    public BottomSheetBehavior<LinearLayout> exitSheet;
    /**
     * Layout of saveSheet, the watch-video or buy sheet that the save button opens while the
     * purchase icon is showing.
     */
    public LinearLayout adSheetContainer;
    public View galleryIndicatorView;
    public LinearLayout bannerAdContainer;
    public View backgroundIndicatorView;
    /**
     * Holds canvasView; resizeCanvasLayout sizes it to the canvas and saveCanvasAsImage draws it
     * into the saved bitmap.
     */
    public FrameLayout canvasContainer;
    /**
     * Display width in pixels, the target width when setupEditCanvas scales the background, and
     * the item width handed to the background and sticker pagers.
     */
    public int screenWidth;
    /**
     * Pixel height left for the canvas after onCreate subtracts two toolbar dimensions and the
     * banner area; setupEditCanvas uses it as the target height.
     */
    public int canvasHeight;
    /**
     * Null until setupEffectPager runs; applyEffectBackground reads the category opacity from its
     * list, and showEffectCategories treats null as not yet shown.
     */
    public EffectCategoryAdapter effectPagerAdapter;
    public OverlayCategoryAdapter overlayPagerAdapter;
    public int textStickerColor;
    /**
     * Registered in onCreate and used by startCropActivity, so its result goes to CallbackAdapter,
     * while editResultLauncher sends a result from the same crop screen to MultiCallback.
     */
    public ActivityResultLauncher<Intent> cropResultLauncher;
    public int textStickerBackColor;
    public ActivityResultLauncher<Intent> cutOutResultLauncher;
    public String textStickerText;
    public ActivityResultLauncher<Intent> editResultLauncher;
    public Typeface customTypeface;
    /**
     * Rebuilt by setupEditCanvas on each call; most handlers check it for null before drawing on
     * it.
     */
    public ImageEditorView canvasView;
    /**
     * Solid swatch adapter; its selectedPosition is cleared when a gradient is applied, and
     * onBackgroundTabSelected rebuilds both swatch adapters if either is null.
     */
    public SwatchAdapter solidColorAdapter;
    /**
     * Porter-Duff mode for the effect layer, looked up in AppUtils.getXfermodes();
     * applyEffectImage hands it to the canvas together with the image.
     */
    public PorterDuffXfermode effectXfermode;
    public BackgroundAdapter gradientAdapter;
    public PorterDuffXfermode overlayXfermode;
    /**
     * applyEffectImage selects the mode tab whose getBlendModes() entry equals this value, and the
     * mode tab listener compares it with the tapped tab's position.
     */
    public int effectModeId;
    public int overlayModeId;
    /**
     * Its visibility gates saving: while it is shown, the save button opens the watch-video or buy
     * sheet instead of saving.
     */
    public ImageView purchaseIcon;
    /**
     * Replaced by each sticker fetch or cache read; the sticker adapters keep the list they were
     * built with.
     */
    public ArrayList<CategoryModel> stickerCategories;
    public ArrayList<CategoryBackground> effectCategories;
    public ArrayList<CategoryBackground> overlayCategories;
    public StickerCategoryAdapter stickerAdapter;
    public AdView adView;
    public LinearLayout stickerNoInternetLayout;
    public LinearLayout saveButtonLayout;
    /**
     * Most recent blur job; the blur slider cancels it before starting a new one, so only the
     * latest radius reaches the canvas.
     */
    public BlurTask blurTask;
    public LinearLayout blurSeekLayout;
    public LinearLayout overlayNoInternetLayout;
    public TextView colorTab;
    public LinearLayout effectNoInternetLayout;
    public TextView portraitTab;
    public LinearLayout exitDialogLayout;
    public TextView landscapeTab;
    public LinearLayout galleryTabLayout;
    public TextView portraitErrorText;
    public StickerView currentSticker;
    public TextView landscapeErrorText;
    public ProgressBar stickerProgress;
    public TextView galleryTab;
    public ProgressBar overlayProgress;
    public TextView backgroundTab;
    public ProgressBar effectProgress;
    public LinearLayout colorOverlayLayout;
    public TabLayout effectCategoryTabLayout;
    public RelativeLayout landscapeBackgroundContainer;
    public TabLayout effectModeTabLayout;
    public RelativeLayout portraitBackgroundContainer;
    public TabLayout overlayModeTabLayout;
    public RelativeLayout backgroundOptionsPanel;
    public TabLayout overlayCategoryTabLayout;
    public ViewPager2 portraitPager;
    public RelativeLayout topBarLayout;
    public ViewPager2 landscapePager;
    public RelativeLayout effectPanel;
    public TabLayout portraitTabLayout;
    public RelativeLayout overlayPanel;
    public TabLayout landscapeTabLayout;
    public RelativeLayout stickerPanel;
    /**
     * Null until the portrait tabs are built; showPortraitCategories uses null to decide whether
     * to parse the cached response.
     */
    public PortraitPagerAdapter portraitAdapter;
    public RecyclerView categoryTabRecycler;
    public LandscapePagerAdapter landscapeAdapter;
    public ViewPager2 effectPager;
    public ProgressBar portraitProgress;
    public ViewPager2 stickerPager;
    public ProgressBar landscapeProgress;
    public ViewPager2 overlayPager;
    public RecyclerView gradientRecycler;
    public SeekBarCompat effectSeek;
    public RecyclerView normalColorRecycler;
    public SeekBarCompat blurSeek;
    public ConstraintLayout portraitErrorLayout;
    public SeekBarCompat overlaySeek;
    public ConstraintLayout landscapeErrorLayout;
    public StickerTabAdapter stickerTabAdapter;
    /**
     * Each item's aBoolean drives its tab highlight and is written back to the cache when the
     * panel closes after a highlighted tab was opened.
     */
    public ArrayList<ImageCategoryBackground> portraitCategories;
    public BottomSheetBehavior<LinearLayout> saveSheet;
    public ArrayList<ImageCategoryBackground> landscapeCategories;
    /**
     * Bundled background images; setupEditCanvas picks one at random when no background bitmap was
     * handed in.
     */
    public String[] assetBackgroundPaths = {"bg/bg1.webp", "bg/bg2.webp", "bg/bg3.jpg", "bg/bg4.webp", "bg/bg5.webp",
            "bg/bg6.webp", "bg/bg7.webp", "bg/bg8.webp", "bg/bg9.webp"};
    /**
     * overlayPngFlag and effectPngFlag copy the chosen model's png value; while one is 1, its mode
     * tabs refuse any mode whose blend-mode value is 2.
     */
    public int overlayPngFlag = 0;
    public int effectPngFlag = 0;
    public boolean rewardEarned = false;
    /**
     * updateRewardVideoIcon shows the purchase icon while this flag or any of the three reward
     * flags below is true; setupEditCanvas clears all four, and a solid color or gradient clears
     * only this one.
     */
    public boolean premiumFlag = false;
    public boolean rewardEffectFlag = false;
    public boolean rewardColorFlag = false;
    public boolean rewardOverlayFlag = false;
    /**
     * 1 is the resting state, in which back opens the exit sheet; other values go through
     * ModeIndex.ordinal and ActionTypeMap to pick the panel that back closes.
     */
    public int navigationState = 1;
    /**
     * Unblurred background at canvas size; the blur slider always blurs this bitmap, and each new
     * color, gradient or canvas setup replaces it.
     */
    public Bitmap mainBitmap = null;
    /**
     * Cut-out image taken from the bitmap cache when cutMode is not 0; setupEditCanvas rescales it
     * to the canvas size.
     */
    public Bitmap userBitmap = null;
    public int overlayOpacity = 100;
    public int effectOpacity = 100;
    /**
     * Read from the "iscut" extra; it also decides whether a picked gallery image goes to the crop
     * screen (0) or to the cut-out screen (any other value).
     */
    public int cutMode = 0;
    /**
     * Adaptive banner height in dp, set by loadBannerAd and converted to pixels in onCreate.
     */
    public int bannerHeight = 0;
    public boolean bannerLoadFailed = false;
    /**
     * Slider value that BlurTask reads as its first-pass radius; 0 produces an unblurred copy.
     */
    public int blurRadius = 0;
    /**
     * Set when a highlighted category tab is opened; closing the background panel then writes the
     * lists back to the cache so the highlight stays cleared.
     */
    public boolean newCategorySeen = false;
    /**
     * Set by the gallery tab before the picker opens, so the next pick goes to the edit crop
     * instead of the cutMode route; the flag is cleared when that pick arrives.
     */
    public boolean pickFromGalleryFlag = false;
    public Random rand = new Random();

    /**
     * Parses a server response into landscapeCategories and flags the categories whose image count
     * changed since the cached copy. The "data" string is decrypted to a JSON array; an empty
     * array shows the response's "message" as the error instead of tabs, and a JSONException is
     * only printed, leaving the list empty.
     */
    public static void applyLandscapeCategoriesJson(MainActivity activity, JSONObject json) {
        activity.landscapeCategories = new ArrayList<>();
        activity.landscapeErrorLayout.setVisibility(View.GONE);
        try {
            JSONArray array = new JSONArray(AppUtils.decrypt(json.getString("data")));
            if (array.length() > 0) {
                Type type = new ImageCategoryListTypeToken().getType();
                activity.landscapeCategories.addAll((Collection) AppUtils.getGson().fromJson(array.toString(), type));
                // The comparison runs only when a cached response exists and its date has expired,
                // the same moment at which the cache is replaced below.
                if (!AppPrefs.getString(activity.getApplicationContext(), "CATEGORYDATALANDN").equals("")) {
                    activity.getApplicationContext();
                    if (AppUtils.isExpired(AppPrefs.getString(activity.getApplicationContext(), "CATEGORYDATALANDDATE"))) {
                        JSONObject cachedJson = new JSONObject(AppPrefs.getString(activity, "CATEGORYDATALANDN"));
                        JSONArray cachedArray = new JSONArray(AppUtils.decrypt(cachedJson.getString("data")));
                        ArrayList<ImageCategoryBackground> cached = new ArrayList<>(
                                (Collection<ImageCategoryBackground>) AppUtils.getGson().fromJson(cachedArray.toString(), type));
                        if (cached.size() > 0) {
                            for (int i = 0; i < cached.size(); i++) {
                                for (int j = 0; j < activity.landscapeCategories.size(); j++) {
                                    // A fresh category is flagged when the cached entry with the
                                    // same _id had a different image count and was not itself
                                    // flagged. Example: cached id A with 10 images and fresh A
                                    // with 12, so fresh A gets aBoolean TRUE and its tab shows the
                                    // highlight.
                                    if (cached.get(i).get_id().equals(activity.landscapeCategories.get(j).get_id())
                                            && cached.get(i).getImageCount() != activity.landscapeCategories.get(j).getImageCount()
                                            && !cached.get(i).getaBoolean()) {
                                        activity.landscapeCategories.get(j).setaBoolean(Boolean.TRUE);
                                        // Ids are matched one to one, so the inner scan stops at
                                        // the first match.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                activity.getApplicationContext();
                // The fresh response is stored only when the cache has expired or is empty, so an
                // unexpired cache keeps its old date and contents.
                if (AppUtils.isExpired(AppPrefs.getString(activity.getApplicationContext(), "CATEGORYDATALANDDATE"))
                        || AppPrefs.getString(activity.getApplicationContext(), "CATEGORYDATALANDN").equals("")) {
                    AppPrefs.putString(activity.getApplicationContext(), "CATEGORYDATALANDN", json.toString());
                    AppPrefs.putString(activity.getApplicationContext(), "CATEGORYDATALANDDATE", AppUtils.getCurrentDate());
                }
                // Tabs are built from the fresh list even when the cache was not rewritten.
                activity.setupLandscapeTabs();
            } else {
                activity.showLandscapeError(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Portrait twin of applyLandscapeCategoriesJson, using the CATEGORYDATAPORTN and
     * CATEGORYDATAPORTDATE keys and the portrait views.
     */
    public static void applyPortraitCategoriesJson(MainActivity activity, JSONObject json) {
        activity.portraitCategories = new ArrayList<>();
        activity.portraitErrorLayout.setVisibility(View.GONE);
        try {
            JSONArray array = new JSONArray(AppUtils.decrypt(json.getString("data")));
            if (array.length() > 0) {
                Type type = new ImageCategoryListTypeToken().getType();
                activity.portraitCategories.addAll((Collection) AppUtils.getGson().fromJson(array.toString(), type));
                if (!AppPrefs.getString(activity.getApplicationContext(), "CATEGORYDATAPORTN").equals("")) {
                    activity.getApplicationContext();
                    if (AppUtils.isExpired(AppPrefs.getString(activity.getApplicationContext(), "CATEGORYDATAPORTDATE"))) {
                        JSONObject cachedJson = new JSONObject(AppPrefs.getString(activity, "CATEGORYDATAPORTN"));
                        JSONArray cachedArray = new JSONArray(AppUtils.decrypt(cachedJson.getString("data")));
                        ArrayList<ImageCategoryBackground> cached = new ArrayList<>(
                                (Collection<ImageCategoryBackground>) AppUtils.getGson().fromJson(cachedArray.toString(), type));
                        if (cached.size() > 0) {
                            for (int i = 0; i < cached.size(); i++) {
                                for (int j = 0; j < activity.portraitCategories.size(); j++) {
                                    if (cached.get(i).get_id().equals(activity.portraitCategories.get(j).get_id())
                                            && cached.get(i).getImageCount() != activity.portraitCategories.get(j).getImageCount()
                                            && !cached.get(i).getaBoolean()) {
                                        activity.portraitCategories.get(j).setaBoolean(Boolean.TRUE);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                activity.getApplicationContext();
                if (AppUtils.isExpired(AppPrefs.getString(activity.getApplicationContext(), "CATEGORYDATAPORTDATE"))
                        || AppPrefs.getString(activity.getApplicationContext(), "CATEGORYDATAPORTN").equals("")) {
                    AppPrefs.putString(activity.getApplicationContext(), "CATEGORYDATAPORTN", json.toString());
                    AppPrefs.putString(activity.getApplicationContext(), "CATEGORYDATAPORTDATE", AppUtils.getCurrentDate());
                }
                activity.setupPortraitTabs();
            } else {
                activity.showPortraitError(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and hides the no-internet layout when a network is available; otherwise stops
     * the spinner and shows the layout, whose click handler calls the matching show method again.
     */
    public final boolean toggleOfflineView(View layoutView, View progressBar) {
        if (AppUtils.isNetworkAvailable(this)) {
            layoutView.setVisibility(View.GONE);
            return true;
        }
        progressBar.setVisibility(View.INVISIBLE);
        layoutView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Picks the landscape source: a fetch when the cached date has expired or no response is
     * cached, the cached response when the pager has no adapter yet, and otherwise only hiding the
     * spinner because the tabs already exist.
     */
    public final void showLandscapeCategories() {
        landscapeProgress.setVisibility(View.VISIBLE);
        getApplicationContext();
        if (AppUtils.isExpired(AppPrefs.getString(getApplicationContext(), "CATEGORYDATALANDDATE"))) {
            fetchLandscapeCategories();
        } else if (AppPrefs.getString(getApplicationContext(), "CATEGORYDATALANDN").equals("")) {
            fetchLandscapeCategories();
        } else if (landscapeAdapter == null) {
            try {
                parseLandscapeCategories(new JSONObject(AppPrefs.getString(this, "CATEGORYDATALANDN")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            landscapeProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only while the "is_video_show" flag is false. With all four reward flags false the icon
     * is hidden; with any of them set, a rewarded ad is loaded with the remote-config id and the
     * icon is shown, so saving asks for a video or purchase.
     */
    public final void updateRewardVideoIcon() {
        FirebaseAuth auth = BackgroundEraseApplication.auth;
        if (!app.utils.AppPrefs.getFlag(getApplicationContext(), "is_video_show")) {
            if (!premiumFlag && !rewardOverlayFlag && !rewardEffectFlag && !rewardColorFlag) {
                purchaseIcon.setVisibility(View.GONE);
            } else {
                RewardedAdManager.getInstance().loadAd(this, BackgroundEraseApplication.remoteConfig.getString("RMB_RewardVideo"));
                purchaseIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills a bitmap of the canvas size that setupEditCanvas stored on the application with one
     * color, and makes it both the background and mainBitmap, so blur then starts from this color.
     * With no canvas view the bitmap is dropped and nothing changes.
     */
    public final void fillCanvasWithColor(int color) {
        BackgroundEraseApplication application = BackgroundEraseApplication.instance;
        Bitmap solidColorBitmap = Bitmap.createBitmap(application.canvasWidth, application.canvasHeight,
                Bitmap.Config.ARGB_8888);
        new Canvas(solidColorBitmap).drawColor(color);
        ImageEditorView editorView = canvasView;
        if (editorView != null) {
            editorView.setBackgroundBitmap(solidColorBitmap);
            mainBitmap = solidColorBitmap;
            premiumFlag = false;
            updateRewardVideoIcon();
        }
    }

    /**
     * Prepares the effect layer for a chosen model: the opacity comes from the effect adapter's
     * category at position, the blend mode and png flag come from the model, and the image lives
     * at effectDir/categoryId/id, downloaded first when missing (download type 1). showAd becomes
     * rewardEffectFlag, so the purchase icon updates before the image arrives.
     */
    public final void applyEffectBackground(BackgroundModel chooseModel, boolean showAd, String categoryId, int position) {
        AppUtils.showProgress(this, 1);
        effectOpacity = (int) effectPagerAdapter.categories.get(position).getOpacity();
        String basePath = BackgroundEraseApplication.instance.effectDir + "/" + categoryId;
        // With the category folder present the file may already be stored; without it the folder
        // is created and the image is always downloaded.
        if (AppUtils.fileExists(basePath)) {
            AppUtils.showProgress(this, 1);
            rewardEffectFlag = showAd;
            int modeId = (int) chooseModel.getMode();
            effectPngFlag = (int) chooseModel.getPng();
            effectModeId = modeId;
            effectXfermode = AppUtils.getXfermodes().get(effectModeId);
            updateRewardVideoIcon();
            String filePath = basePath + "/" + chooseModel.getId();
            if (AppUtils.fileExists(filePath)) {
                applyEffectImage(filePath);
            } else {
                downloadImage(chooseModel.getUrl(), basePath, chooseModel.getId(), 1);
            }
        } else {
            rewardEffectFlag = showAd;
            int modeId = (int) chooseModel.getMode();
            effectPngFlag = (int) chooseModel.getPng();
            effectModeId = modeId;
            effectXfermode = AppUtils.getXfermodes().get(effectModeId);
            updateRewardVideoIcon();
            getApplicationContext();
            AppUtils.ensureDir(basePath);
            downloadImage(chooseModel.getUrl(), basePath, chooseModel.getId(), 1);
        }
    }

    /**
     * Overlay twin of applyEffectBackground: the same steps with overlayDir, the overlay adapter
     * and the overlay flags, and download type 2 so the file lands in the second canvas layer.
     */
    public final void applyOverlayBackground(BackgroundModel chooseModel, boolean showAd, String categoryId, int position) {
        AppUtils.showProgress(this, 1);
        overlayOpacity = (int) overlayPagerAdapter.categories.get(position).getOpacity();
        String basePath = BackgroundEraseApplication.instance.overlayDir + "/" + categoryId;
        if (AppUtils.fileExists(basePath)) {
            AppUtils.showProgress(this, 1);
            rewardOverlayFlag = showAd;
            int modeId = (int) chooseModel.getMode();
            overlayPngFlag = (int) chooseModel.getPng();
            overlayModeId = modeId;
            overlayXfermode = AppUtils.getXfermodes().get(overlayModeId);
            updateRewardVideoIcon();
            String filePath = basePath + "/" + chooseModel.getId();
            if (AppUtils.fileExists(filePath)) {
                applyOverlayImage(filePath);
            } else {
                downloadImage(chooseModel.getUrl(), basePath, chooseModel.getId(), 2);
            }
        } else {
            rewardOverlayFlag = showAd;
            int modeId = (int) chooseModel.getMode();
            overlayPngFlag = (int) chooseModel.getPng();
            overlayModeId = modeId;
            overlayXfermode = AppUtils.getXfermodes().get(overlayModeId);
            updateRewardVideoIcon();
            getApplicationContext();
            AppUtils.ensureDir(basePath);
            downloadImage(chooseModel.getUrl(), basePath, chooseModel.getId(), 2);
        }
    }

    /**
     * Adds the AdView to the banner container, sizes it as an anchored adaptive banner for the
     * full screen width in dp, and starts the load. Example: 1080 px wide at density 3 requests
     * 360 dp. bannerHeight is set here synchronously, and onCreate relies on that when it sizes
     * the canvas right after this call.
     */
    public final void loadBannerAd(String id) {
        adView.setAdUnitId(id);
        bannerAdContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (outMetrics.widthPixels / outMetrics.density));
        bannerHeight = adSize.getHeight();
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(LoadAdError adError) {
                MainActivity activity = MainActivity.this;
                // bannerLoadFailed limits the retry to one, so a second failure does not start
                // another load. The retry reloads the AdView already in the container.
                if (!activity.bannerLoadFailed) {
                    activity.bannerLoadFailed = true;
                    activity.adView.loadAd(new AdRequest.Builder().build());
                }
            }

            @Override
            public final void onAdClicked() {
            }

            @Override
            public final void onAdClosed() {
            }

            @Override
            public final void onAdLoaded() {
            }

            @Override
            public final void onAdOpened() {
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Portrait twin of showLandscapeCategories, keyed on CATEGORYDATAPORTDATE and
     * CATEGORYDATAPORTN.
     */
    public final void showPortraitCategories() {
        portraitProgress.setVisibility(View.VISIBLE);
        getApplicationContext();
        if (AppUtils.isExpired(AppPrefs.getString(getApplicationContext(), "CATEGORYDATAPORTDATE"))) {
            fetchPortraitCategories();
        } else if (AppPrefs.getString(getApplicationContext(), "CATEGORYDATAPORTN").equals("")) {
            fetchPortraitCategories();
        } else if (portraitAdapter == null) {
            try {
                parsePortraitCategories(new JSONObject(AppPrefs.getString(this, "CATEGORYDATAPORTN")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            portraitProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the sticker category node once, ordered by key, and replaces stickerCategories with
     * its children. Only a non-empty result builds the list (first time only) and is cached with
     * today's date; an empty result or a cancelled read leaves the spinner as it was.
     */
    public final void fetchStickerCategories() {
        BackgroundEraseApplication.database.child(AppUtils.stickerCategoryPath).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                MainActivity.this.stickerCategories = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    CategoryModel model = child.getValue(CategoryModel.class);
                    MainActivity.this.stickerCategories.add(model);
                }
                if (MainActivity.this.stickerCategories.size() >= 1) {
                    MainActivity activity = MainActivity.this;
                    // With an adapter already set, the new list is only cached; the shown adapters
                    // keep the list they were built with.
                    if (activity.stickerAdapter == null) {
                        activity.setupStickerList();
                    }
                    AppPrefs.putObject(MainActivity.this.getApplicationContext(), "CATEGORYDATASTICKER",
                            MainActivity.this.stickerCategories);
                    AppPrefs.putString(MainActivity.this.getApplicationContext(), "STICKERCATEGORYDATAPORTDATE",
                            AppUtils.getCurrentDate());
                }
            }

            @Override
            public final void onCancelled(DatabaseError error) {
            }
        });
    }

    public final void showEffectCategories() {
        effectProgress.setVisibility(View.VISIBLE);
        getApplicationContext();
        // Expired data fetches again without a network check. A missing cache fetches only when
        // toggleOfflineView reports a connection; otherwise it shows the no-internet layout, whose
        // click calls this method again.
        if (AppUtils.isExpired(AppPrefs.getString(getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE"))) {
            fetchEffectCategories();
        } else if (AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAEFFECT") == null) {
            if (toggleOfflineView(effectNoInternetLayout, effectProgress)) {
                fetchEffectCategories();
            }
        } else if (effectPagerAdapter == null) {
            effectCategories = (ArrayList<CategoryBackground>) AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAEFFECT");
            setupEffectPager();
        } else {
            effectProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The same one-shot Firebase read as fetchStickerCategories, on the LightFx/Category node,
     * filling effectCategories and the CATEGORYDATAEFFECT cache.
     */
    public final void fetchEffectCategories() {
        DatabaseReference database = BackgroundEraseApplication.database;
        String id = AppUtils.deviceId;
        database.child("LightFx/Category").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                MainActivity.this.effectCategories = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    CategoryBackground background = child.getValue(CategoryBackground.class);
                    MainActivity.this.effectCategories.add(background);
                }
                if (MainActivity.this.effectCategories.size() >= 1) {
                    MainActivity activity = MainActivity.this;
                    if (activity.effectPagerAdapter == null) {
                        activity.setupEffectPager();
                    }
                    AppPrefs.putObject(MainActivity.this.getApplicationContext(), "CATEGORYDATAEFFECT",
                            MainActivity.this.effectCategories);
                    AppPrefs.putString(MainActivity.this.getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE",
                            AppUtils.getCurrentDate());
                }
            }

            @Override
            public final void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Loads a portrait or landscape background image. premiumFlag takes the item's premium state,
     * and showAd picks the secondary image folder instead of the primary one. The local name is
     * the item id plus the URL's extension; a stored file is decoded on a new thread by
     * BitmapLoadRunnable, otherwise it is downloaded with type 3, which ends in the same runnable.
     */
    public final void applyImageBackground(ImageDataBackground photoData, boolean showAd) {
        premiumFlag = photoData.isPremium();
        AppUtils.showProgress(this, 1);
        String basePath;
        if (showAd) {
            basePath = BackgroundEraseApplication.instance.secondaryImageDir;
        } else {
            basePath = BackgroundEraseApplication.instance.primaryImageDir;
        }
        String photoFilePath = basePath + "/" + photoData.get_id() + AppUtils.getFileExtension(photoData.getUrl());
        if (AppUtils.fileExists(photoFilePath)) {
            new Thread(new BitmapLoadRunnable(this, photoFilePath)).start();
        } else {
            downloadImage(photoData.getUrl(), basePath, photoData.get_id() + AppUtils.getFileExtension(photoData.getUrl()), 3);
        }
    }

    /**
     * Posts an encrypted request with the saved country code and the type "landscape". A
     * successful reply goes to the UI thread through ResponseRunnable with 0; an HTTP error shows
     * its status message, and a network failure shows the no-internet text unless the activity is
     * finishing.
     */
    public final void fetchLandscapeCategories() {
        ImageCategoryRequest userCategoryRequest = new ImageCategoryRequest();
        userCategoryRequest.setCountry(app.utils.AppPrefs.getString(this, "CountryCode"));
        userCategoryRequest.setType("landscape");
        BackgroundEraseApplication.api.getCategories(AppUtils.encryptToPayLoad(AppUtils.getGson().toJson(userCategoryRequest)))
                .enqueue(new LandscapeResponseHandler() {
                    @Override
                    public final void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            MainActivity.this.runOnUiThread(new ResponseRunnable(this, response, 0));
                        } else {
                            MainActivity.this.showLandscapeError(response.message());
                        }
                    }

                    @Override
                    public final void onFailure(Call<String> call, Throwable th) {
                        call.cancel();
                        if (!MainActivity.this.isFinishing()) {
                            MainActivity activity = MainActivity.this;
                            activity.showLandscapeError(activity.getResources().getString(R.string.internetmesage));
                        }
                    }
                });
    }

    /**
     * Overlay twin of showEffectCategories, keyed on OVERLAYCATEGORYDATAPORTDATE and
     * CATEGORYDATAOVERLAY.
     */
    public final void showOverlayCategories() {
        overlayProgress.setVisibility(View.VISIBLE);
        getApplicationContext();
        if (AppUtils.isExpired(AppPrefs.getString(getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE"))) {
            fetchOverlayCategories();
        } else if (AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAOVERLAY") == null) {
            if (toggleOfflineView(overlayNoInternetLayout, overlayProgress)) {
                fetchOverlayCategories();
            }
        } else if (overlayPagerAdapter == null) {
            overlayCategories = (ArrayList<CategoryBackground>) AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAOVERLAY");
            setupOverlayPager();
        } else {
            overlayProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One-shot read of Overlay/Category into overlayCategories and its cache, as in
     * fetchEffectCategories.
     */
    public final void fetchOverlayCategories() {
        DatabaseReference database = BackgroundEraseApplication.database;
        String id = AppUtils.deviceId;
        database.child("Overlay/Category").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                MainActivity.this.overlayCategories = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    CategoryBackground background = child.getValue(CategoryBackground.class);
                    MainActivity.this.overlayCategories.add(background);
                }
                if (MainActivity.this.overlayCategories.size() >= 1) {
                    MainActivity activity = MainActivity.this;
                    if (activity.overlayPagerAdapter == null) {
                        activity.setupOverlayPager();
                    }
                    AppPrefs.putObject(MainActivity.this.getApplicationContext(), "CATEGORYDATAOVERLAY",
                            MainActivity.this.overlayCategories);
                    AppPrefs.putString(MainActivity.this.getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE",
                            AppUtils.getCurrentDate());
                }
            }

            @Override
            public final void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Portrait version of fetchLandscapeCategories with the type "portrait"; a successful reply
     * goes through JsonResponseRunnable.
     */
    public final void fetchPortraitCategories() {
        ImageCategoryRequest userCategoryRequest = new ImageCategoryRequest();
        userCategoryRequest.setCountry(app.utils.AppPrefs.getString(this, "CountryCode"));
        userCategoryRequest.setType("portrait");
        BackgroundEraseApplication.api.getCategories(AppUtils.encryptToPayLoad(AppUtils.getGson().toJson(userCategoryRequest)))
                .enqueue(new PortraitResponseHandler() {
                    @Override
                    public final void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            MainActivity.this.runOnUiThread(new JsonResponseRunnable(this, response));
                        } else {
                            MainActivity.this.showPortraitError(response.message());
                        }
                    }

                    @Override
                    public final void onFailure(Call<String> call, Throwable th) {
                        call.cancel();
                        if (!MainActivity.this.isFinishing()) {
                            MainActivity activity = MainActivity.this;
                            activity.showPortraitError(activity.getResources().getString(R.string.internetmesage));
                        }
                    }
                });
    }

    /**
     * Sticker version of the same cache-or-fetch choice, keyed on STICKERCATEGORYDATAPORTDATE and
     * CATEGORYDATASTICKER.
     */
    public final void showStickerCategories() {
        stickerProgress.setVisibility(View.VISIBLE);
        getApplicationContext();
        if (AppUtils.isExpired(AppPrefs.getString(getApplicationContext(), "STICKERCATEGORYDATAPORTDATE"))) {
            fetchStickerCategories();
        } else if (AppPrefs.getObject(getApplicationContext(), "CATEGORYDATASTICKER") == null) {
            if (toggleOfflineView(stickerNoInternetLayout, stickerProgress)) {
                fetchStickerCategories();
            }
        } else if (stickerAdapter == null) {
            stickerCategories = (ArrayList<CategoryModel>) AppPrefs.getObject(getApplicationContext(), "CATEGORYDATASTICKER");
            setupStickerList();
        } else {
            stickerProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the spinner with the error text and retry layout; the buttonretry click runs
     * showPortraitCategories again.
     */
    public final void showPortraitError(String message) {
        portraitProgress.setVisibility(View.GONE);
        portraitErrorText.setText(message);
        portraitErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Landscape counterpart; its retry button, buttonretry_land, runs showLandscapeCategories.
     */
    public final void showLandscapeError(String message) {
        landscapeProgress.setVisibility(View.GONE);
        landscapeErrorText.setText(message);
        landscapeErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the fragment over the editor in fl_texteditorfragment with slide animations for enter,
     * exit and their back-stack reverses, and puts it on the back stack so onBackPressed can pop
     * it.
     */
    public final void replaceFragmentWithSlide(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_left, R.anim.slide_right, R.anim.slide_right);
        fragmentTransaction.add(R.id.fl_texteditorfragment, fragment, null);
        fragmentTransaction.addToBackStack("Transaction");
        fragmentTransaction.commit();
    }

    /**
     * Adds a TextEditorFragment tagged with its class name, which is the tag onBackPressed uses to
     * find it when a font fragment closes. isEdit travels as the "isEditNot" argument.
     */
    public final void showTextEditorFragment(boolean isEdit) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment textEditorFragment = new TextEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditNot", isEdit);
        textEditorFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fl_texteditorfragment, textEditorFragment, TextEditorFragment.class.getName());
        fragmentTransaction.addToBackStack(TextEditorFragment.class.getName());
        fragmentTransaction.commit();
    }

    public final void requestStoragePermission() {
        // Below Q, when the first store check fails, the picker opens at once and sets
        // isPickerOpened. In every other path isPickerOpened is cleared and set to true only if
        // the picker is then opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (AppUtils.getStoryStore(this).isGranted()) {
                BackgroundEraseApplication.isPickerOpened = false;
                if (!AppUtils.getStoryStore(this).hasAccess(this)) {
                    BackgroundEraseApplication.isPickerOpened = true;
                    AppUtils.openMatisse(this);
                }
            } else {
                BackgroundEraseApplication.isPickerOpened = true;
                AppUtils.openMatisse(this);
            }
        } else {
            BackgroundEraseApplication.isPickerOpened = false;
            if (!AppUtils.getStoryStore(this).hasAccess(this)) {
                BackgroundEraseApplication.isPickerOpened = true;
                AppUtils.openMatisse(this);
            }
        }
    }

    /**
     * Builds the canvas. The background is mainBitmap or, when that is null, a random bundled
     * asset; it is scaled toward screenWidth by canvasHeight, and the scaled size becomes the
     * application's canvasWidth and canvasHeight, which the color fills, gradient fills and
     * resizeCanvasLayout read.
     */
    public final void setupEditCanvas() {
        AppUtils.showProgress(this, 1);
        Bitmap sourceBitmap = mainBitmap;
        Bitmap scaleBitmap;
        if (sourceBitmap == null) {
            Context context = getApplicationContext();
            String[] paths = assetBackgroundPaths;
            int last = paths.length - 1;
            // nextInt(last + 1) is nextInt(9) for the nine paths, giving indexes 0 to 8.
            String assetPath = paths[rand.nextInt(last + 1)];
            String empty = AppUtils.deviceId;
            Bitmap backgroundBitmap;
            try (InputStream assetStream = context.getAssets().open(assetPath)) {
                backgroundBitmap = BitmapFactory.decodeStream(assetStream);
            } catch (IOException e) {
                Log.e("", "");
                backgroundBitmap = null;
            }
            scaleBitmap = AppUtils.scaleBitmap(backgroundBitmap, screenWidth, canvasHeight);
        } else {
            scaleBitmap = AppUtils.scaleBitmap(sourceBitmap, screenWidth, canvasHeight);
        }
        int width = scaleBitmap.getWidth();
        int height = scaleBitmap.getHeight();
        BackgroundEraseApplication application = BackgroundEraseApplication.instance;
        application.canvasWidth = width;
        application.canvasHeight = height;
        Bitmap unscaledUserBitmap = userBitmap;
        if (unscaledUserBitmap != null) {
            // The user image is scaled to the background's final size so both layers line up.
            userBitmap = AppUtils.scaleBitmap(unscaledUserBitmap, width, height);
        }
        // The canvas-sized background is what the blur slider starts from.
        mainBitmap = scaleBitmap;
        canvasView = new ImageEditorView(this, scaleBitmap, userBitmap, this);
        // Runs after the size is stored, because it reads the application's canvas size.
        resizeCanvasLayout();
        // Clearing first makes a rebuilt canvas replace the old view instead of stacking on top of
        // it.
        canvasContainer.removeAllViews();
        canvasContainer.addView(canvasView);
        AppUtils.dismissProgress();
        // A new canvas starts with no reward-gated items, so all four flags reset before the icon
        // is updated.
        premiumFlag = false;
        rewardEffectFlag = false;
        rewardColorFlag = false;
        rewardOverlayFlag = false;
        updateRewardVideoIcon();
        // First run only: the help fragment is added once and the flag saved;
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        if (!app.utils.AppPrefs.getFlag(getApplicationContext(), "IsHelpTemplate")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_texteditorfragment, new HelpViewFragment(), null);
            fragmentTransaction.addToBackStack(HelpViewFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
            app.utils.AppPrefs.putBoolean(getApplicationContext(), "IsHelpTemplate", true);
        }
    }

    public final void popFragmentBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    /**
     * Used when the text editor closes; it sets the window's fullscreen flag again as the fragment
     * is popped.
     */
    public final void popFragmentBackStackFullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    /**
     * Sends a synthetic ACTION_CANCEL at (0,0) to the current text sticker so any gesture in
     * progress ends before saving or adding a sticker.
     */
    public final void dispatchCancelTouch() {
        View view = currentTextSticker;
        if (view != null) {
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L,
                    MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0));
        }
    }

    /**
     * Switches between the portrait, landscape and color background tabs. The chosen tab loads its
     * content and gets the selected style and shape, the other two lose theirs, and the two pager
     * containers and the color layout are shown or hidden to match.
     */
    public final void onBackgroundTabSelected(View view) {
        if (view.getId() == R.id.txt_potrait_background_btn) {
            showPortraitCategories();
            portraitBackgroundContainer.setVisibility(View.VISIBLE);
            landscapeBackgroundContainer.setVisibility(View.INVISIBLE);
            colorOverlayLayout.setVisibility(View.INVISIBLE);
            portraitTab.setTextAppearance(this, R.style.TabTextStyleBackgroundSelected);
            landscapeTab.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            colorTab.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            portraitTab.setBackgroundResource(R.drawable.left_rounded_bl_back);
            landscapeTab.setBackgroundResource(0);
            colorTab.setBackgroundResource(0);
        } else if (view.getId() == R.id.txt_landscape_background_btn) {
            showLandscapeCategories();
            landscapeBackgroundContainer.setVisibility(View.VISIBLE);
            portraitBackgroundContainer.setVisibility(View.INVISIBLE);
            colorOverlayLayout.setVisibility(View.INVISIBLE);
            landscapeTab.setTextAppearance(this, R.style.TabTextStyleBackgroundSelected);
            colorTab.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            portraitTab.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            landscapeTab.setBackgroundResource(R.drawable.selected_border_top_bottom_tab);
            portraitTab.setBackgroundResource(0);
            colorTab.setBackgroundResource(0);
        } else if (view.getId() == R.id.txt_color_background_btn) {
            colorTab.setTextAppearance(this, R.style.TabTextStyleBackgroundSelected);
            portraitTab.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            landscapeTab.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            landscapeTab.setBackgroundResource(0);
            portraitTab.setBackgroundResource(0);
            colorTab.setBackgroundResource(R.drawable.right_rounded_bl_back);
            colorOverlayLayout.setVisibility(View.VISIBLE);
            // The color lists are built lazily on the first visit; the maps live on the
            // application object, so they are filled once per process and shared by later
            // adapters.
            if (solidColorAdapter == null || gradientAdapter == null) {
                BackgroundEraseApplication application = BackgroundEraseApplication.instance;
                if (application.solidColors == null) {
                    application.solidColors = new HashMap<>();
                    // 53 solid swatches, keyed 0 to 52.
                    application.solidColors.put(0, new int[]{Color.parseColor("#FFFFFF")});
                    application.solidColors.put(1, new int[]{Color.parseColor("#FFFFFF")});
                    application.solidColors.put(2, new int[]{Color.parseColor("#BBBBBB")});
                    application.solidColors.put(3, new int[]{Color.parseColor("#4E4E4E")});
                    application.solidColors.put(4, new int[]{Color.parseColor("#212121")});
                    application.solidColors.put(5, new int[]{Color.parseColor("#000000")});
                    application.solidColors.put(6, new int[]{Color.parseColor("#FFF1CC")});
                    application.solidColors.put(7, new int[]{Color.parseColor("#FEE67E")});
                    application.solidColors.put(8, new int[]{Color.parseColor("#F7B264")});
                    application.solidColors.put(9, new int[]{Color.parseColor("#E5D9C3")});
                    application.solidColors.put(10, new int[]{Color.parseColor("#A6835F")});
                    application.solidColors.put(11, new int[]{Color.parseColor("#77482F")});
                    application.solidColors.put(12, new int[]{Color.parseColor("#3F312A")});
                    application.solidColors.put(13, new int[]{Color.parseColor("#FFD9CE")});
                    application.solidColors.put(14, new int[]{Color.parseColor("#FFAC9F")});
                    application.solidColors.put(15, new int[]{Color.parseColor("#F86064")});
                    application.solidColors.put(16, new int[]{Color.parseColor("#D63747")});
                    application.solidColors.put(17, new int[]{Color.parseColor("#FF8449")});
                    application.solidColors.put(18, new int[]{Color.parseColor("#FA4624")});
                    application.solidColors.put(19, new int[]{Color.parseColor("#FFF1FA")});
                    application.solidColors.put(20, new int[]{Color.parseColor("#FFF1E5")});
                    application.solidColors.put(21, new int[]{Color.parseColor("#FFA5B8")});
                    application.solidColors.put(22, new int[]{Color.parseColor("#FF69A2")});
                    application.solidColors.put(23, new int[]{Color.parseColor("#FF3277")});
                    application.solidColors.put(24, new int[]{Color.parseColor("#9BE6F5")});
                    application.solidColors.put(25, new int[]{Color.parseColor("#66E1FC")});
                    application.solidColors.put(26, new int[]{Color.parseColor("#D82327")});
                    application.solidColors.put(27, new int[]{Color.parseColor("#EAD4D6")});
                    application.solidColors.put(28, new int[]{Color.parseColor("#D8A5D5")});
                    application.solidColors.put(29, new int[]{Color.parseColor("#C264AB")});
                    application.solidColors.put(30, new int[]{Color.parseColor("#AE398C")});
                    application.solidColors.put(31, new int[]{Color.parseColor("#6D1888")});
                    application.solidColors.put(32, new int[]{Color.parseColor("#91D0F5")});
                    application.solidColors.put(33, new int[]{Color.parseColor("#7EAAE6")});
                    application.solidColors.put(34, new int[]{Color.parseColor("#245DA4")});
                    application.solidColors.put(35, new int[]{Color.parseColor("#66E1FC")});
                    application.solidColors.put(36, new int[]{Color.parseColor("#00AFCD")});
                    application.solidColors.put(37, new int[]{Color.parseColor("#01427B")});
                    application.solidColors.put(38, new int[]{Color.parseColor("#DCEFE9")});
                    application.solidColors.put(39, new int[]{Color.parseColor("#ADD0C4")});
                    application.solidColors.put(40, new int[]{Color.parseColor("#2CB09E")});
                    application.solidColors.put(41, new int[]{Color.parseColor("#00897B")});
                    application.solidColors.put(42, new int[]{Color.parseColor("#00664F")});
                    application.solidColors.put(43, new int[]{Color.parseColor("#245DA4")});
                    application.solidColors.put(44, new int[]{Color.parseColor("#192685")});
                    application.solidColors.put(45, new int[]{Color.parseColor("#21097E")});
                    application.solidColors.put(46, new int[]{Color.parseColor("#CEE5AB")});
                    application.solidColors.put(47, new int[]{Color.parseColor("#A2CF8D")});
                    application.solidColors.put(48, new int[]{Color.parseColor("#A0B148")});
                    application.solidColors.put(49, new int[]{Color.parseColor("#698435")});
                    application.solidColors.put(50, new int[]{Color.parseColor("#2A6335")});
                    application.solidColors.put(51, new int[]{Color.parseColor("#ffbb00")});
                    application.solidColors.put(52, new int[]{Color.parseColor("#D6C595")});
                }
                solidColorAdapter = new SwatchAdapter(this, application.solidColors);
                normalColorRecycler.setAdapter(solidColorAdapter);
                if (application.gradientColors == null) {
                    application.gradientColors = new HashMap<>();
                    // 22 gradients, keyed 0 to 21, each with two or three stops.
                    application.gradientColors.put(0, new int[]{Color.parseColor("#ff9d46"), Color.parseColor("#fe5b7a")});
                    application.gradientColors.put(1, new int[]{Color.parseColor("#0a49bd"), Color.parseColor("#cd36a1"),
                            Color.parseColor("#f75e63")});
                    application.gradientColors.put(2, new int[]{Color.parseColor("#3fd4f5"), Color.parseColor("#f08887"),
                            Color.parseColor("#fe6152")});
                    application.gradientColors.put(3, new int[]{Color.parseColor("#6ba3f1"), Color.parseColor("#39e5fa"),
                            Color.parseColor("#abfaaf")});
                    application.gradientColors.put(4, new int[]{Color.parseColor("#6fe4d2"), Color.parseColor("#8d86e5")});
                    application.gradientColors.put(5, new int[]{Color.parseColor("#8ff6e3"), Color.parseColor("#d5f6a7")});
                    application.gradientColors.put(6, new int[]{Color.parseColor("#9bf0eb"), Color.parseColor("#4dccc3")});
                    application.gradientColors.put(7, new int[]{Color.parseColor("#9f84f9"), Color.parseColor("#e6c2fa"),
                            Color.parseColor("#8edfd7")});
                    application.gradientColors.put(8, new int[]{Color.parseColor("#20b5e0"), Color.parseColor("#3c43d1")});
                    application.gradientColors.put(9, new int[]{Color.parseColor("#28b7b5"), Color.parseColor("#beec89")});
                    application.gradientColors.put(10, new int[]{Color.parseColor("#37bd52"), Color.parseColor("#02ac7c"),
                            Color.parseColor("#00458c")});
                    application.gradientColors.put(11, new int[]{Color.parseColor("#69c2fe"), Color.parseColor("#f6c0f2")});
                    application.gradientColors.put(12, new int[]{Color.parseColor("#73cdce"), Color.parseColor("#b9d6ba"),
                            Color.parseColor("#f7ad75")});
                    application.gradientColors.put(13, new int[]{Color.parseColor("#73d885"), Color.parseColor("#c9e078"),
                            Color.parseColor("#ed83b0")});
                    application.gradientColors.put(14, new int[]{Color.parseColor("#5848f1"), Color.parseColor("#8cc7e5")});
                    application.gradientColors.put(15, new int[]{Color.parseColor("#7684fe"), Color.parseColor("#e27df7")});
                    application.gradientColors.put(16, new int[]{Color.parseColor("#f2a3f6"), Color.parseColor("#d929e4")});
                    application.gradientColors.put(17, new int[]{Color.parseColor("#fa7592"), Color.parseColor("#ff998a")});
                    application.gradientColors.put(18, new int[]{Color.parseColor("#fd7492"), Color.parseColor("#ffdf36")});
                    application.gradientColors.put(19, new int[]{Color.parseColor("#fdd2fd"), Color.parseColor("#fbcbbf")});
                    application.gradientColors.put(20, new int[]{Color.parseColor("#fead92"), Color.parseColor("#fe7fd0")});
                    application.gradientColors.put(21, new int[]{Color.parseColor("#feae28"), Color.parseColor("#ff389d")});
                }
                gradientAdapter = new BackgroundAdapter(this, application.gradientColors);
                gradientRecycler.setAdapter(gradientAdapter);
            }
            landscapeBackgroundContainer.setVisibility(View.INVISIBLE);
            portraitBackgroundContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches between the background and gallery tabs by text color and indicator; only the
     * gallery tab shows the gallery layout.
     */
    public final void onGalleryTabSelected(View view) {
        if (view.getId() == R.id.txt_background_btn) {
            backgroundTab.setTextColor(getResources().getColor(R.color.yellow));
            galleryTab.setTextColor(getResources().getColor(R.color.black));
            backgroundIndicatorView.setVisibility(View.VISIBLE);
            galleryIndicatorView.setVisibility(View.INVISIBLE);
            galleryTabLayout.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.txt_gallery_btn) {
            galleryTab.setTextColor(getResources().getColor(R.color.yellow));
            backgroundTab.setTextColor(getResources().getColor(R.color.black));
            backgroundIndicatorView.setVisibility(View.INVISIBLE);
            galleryIndicatorView.setVisibility(View.VISIBLE);
            galleryTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the portrait pager and its tab strip from portraitCategories. A tab listener colors
     * the selected tab, and the mediator makes one custom tab view per category, showing a
     * highlight for flagged categories and a title localized by the "local" preference.
     */
    public final void setupPortraitTabs() {
        portraitProgress.setVisibility(View.INVISIBLE);
        portraitAdapter = new PortraitPagerAdapter(this, portraitCategories, screenWidth);
        portraitPager.setAdapter(portraitAdapter);
        // Keeps the pager out of instance-state saving.
        portraitPager.setSaveEnabled(false);
        portraitTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    View bottomView = view.findViewById(R.id.bottom_view);
                    ((TextView) view.findViewById(R.id.txt_catname))
                            .setTextColor(MainActivity.this.getResources().getColor(R.color.yellow));
                    bottomView.setVisibility(View.VISIBLE);
                    // Opening a flagged category clears its flag and highlight and sets
                    // newCategorySeen, so closing the panel writes this back to the cache.
                    if (MainActivity.this.portraitCategories.get(tab.getPosition()).getaBoolean()) {
                        MainActivity.this.portraitCategories.get(tab.getPosition()).setaBoolean(Boolean.FALSE);
                        view.findViewById(R.id.txt_highlight).setVisibility(View.GONE);
                        MainActivity.this.newCategorySeen = true;
                    }
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    View bottomView = view.findViewById(R.id.bottom_view);
                    TextView title = (TextView) view.findViewById(R.id.txt_catname);
                    bottomView.setVisibility(View.INVISIBLE);
                    title.setTextColor(MainActivity.this.getResources().getColor(R.color.off_CDCDCD));
                }
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // true, true: the tabs follow adapter changes, and tab taps scroll the pager smoothly.
        new TabLayoutMediator(portraitTabLayout, portraitPager, true, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public final void onConfigureTab(TabLayout.Tab tab, int position) {
                // Inflated without a parent; the tab adopts it as its custom view.
                View tabView = LayoutInflater.from(MainActivity.this).inflate(R.layout.tab_item_template, null, false);
                TextView title = (TextView) tabView.findViewById(R.id.txt_catname);
                View highlight = tabView.findViewById(R.id.txt_highlight);
                if (MainActivity.this.portraitCategories.get(position).getaBoolean()) {
                    highlight.setVisibility(View.VISIBLE);
                } else {
                    highlight.setVisibility(View.GONE);
                }
                title.setText(AppUtils.getLocalizedImageCategory(app.utils.AppPrefs.getString(MainActivity.this, "local"),
                        MainActivity.this.portraitCategories.get(position)));
                tab.setCustomView(tabView);
            }
        }).attach();
    }

    /**
     * Turns off the handles of the last selected sticker, if there is one.
     */
    public final void disableEditMode() {
        StickerView editView = currentSticker;
        if (editView != null) {
            editView.setInEdit(false);
        }
    }

    /**
     * Builds the adapter only once; later calls just hide the spinner, since the adapter keeps the
     * list it was built with. CallbackDispatcher configures the effect category tabs.
     */
    public final void setupEffectPager() {
        effectProgress.setVisibility(View.INVISIBLE);
        if (effectPagerAdapter == null) {
            effectPagerAdapter = new EffectCategoryAdapter(this, effectCategories);
            effectPager.setAdapter(effectPagerAdapter);
            new TabLayoutMediator(effectCategoryTabLayout, effectPager, true, true, new CallbackDispatcher(this)).attach();
        }
    }

    /**
     * Landscape twin of setupPortraitTabs.
     */
    public final void setupLandscapeTabs() {
        landscapeProgress.setVisibility(View.INVISIBLE);
        landscapeAdapter = new LandscapePagerAdapter(this, landscapeCategories, screenWidth);
        landscapePager.setAdapter(landscapeAdapter);
        landscapePager.setSaveEnabled(false);
        landscapeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    View bottomView = view.findViewById(R.id.bottom_view);
                    ((TextView) view.findViewById(R.id.txt_catname))
                            .setTextColor(MainActivity.this.getResources().getColor(R.color.yellow));
                    bottomView.setVisibility(View.VISIBLE);
                    if (MainActivity.this.landscapeCategories.get(tab.getPosition()).getaBoolean()) {
                        MainActivity.this.landscapeCategories.get(tab.getPosition()).setaBoolean(Boolean.FALSE);
                        view.findViewById(R.id.txt_highlight).setVisibility(View.GONE);
                        MainActivity.this.newCategorySeen = true;
                    }
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    View bottomView = view.findViewById(R.id.bottom_view);
                    TextView title = (TextView) view.findViewById(R.id.txt_catname);
                    bottomView.setVisibility(View.INVISIBLE);
                    title.setTextColor(MainActivity.this.getResources().getColor(R.color.off_CDCDCD));
                }
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });
        new TabLayoutMediator(landscapeTabLayout, landscapePager, true, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public final void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(MainActivity.this).inflate(R.layout.tab_item_template, null, false);
                TextView title = (TextView) tabView.findViewById(R.id.txt_catname);
                View highlight = tabView.findViewById(R.id.txt_highlight);
                if (MainActivity.this.landscapeCategories.get(position).getaBoolean()) {
                    highlight.setVisibility(View.VISIBLE);
                } else {
                    highlight.setVisibility(View.GONE);
                }
                title.setText(AppUtils.getLocalizedImageCategory(app.utils.AppPrefs.getString(MainActivity.this, "local"),
                        MainActivity.this.landscapeCategories.get(position)));
                tab.setCustomView(tabView);
            }
        }).attach();
    }

    /**
     * pickerType 0 opens a flower-wheel color picker whose OK handler receives the chosen color;
     * any other type fills the canvas with the given color at once.
     */
    public final void onSolidColorSelected(int color, int pickerType) {
        // gradientAdapter holds the gradient list in gradientRecycler. Its highlight is cleared when
        // a solid color is chosen, so only one list shows a selection.
        BackgroundAdapter adapter = gradientAdapter;
        if (adapter != null) {
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
        if (pickerType == 0) {
            ColorPickedListener colorPickedListener = new ColorPickedListener(this);
            DialogDismissListener dismissListener = DialogDismissListener.INSTANCE;
            ColorPickerDialogBuilder.with(this).setTitle(R.string.chose_color).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12).showBorder(true).setPositiveButton(R.string.ok, colorPickedListener)
                    .setNegativeButton(R.string.cancel, dismissListener).build().show();
        } else {
            fillCanvasWithColor(color);
        }
    }

    /**
     * Overlay twin of setupEffectPager, with tab views from OverlayTabStrategy.
     */
    public final void setupOverlayPager() {
        overlayProgress.setVisibility(View.INVISIBLE);
        if (overlayPagerAdapter == null) {
            overlayPagerAdapter = new OverlayCategoryAdapter(this, overlayCategories);
            overlayPager.setAdapter(overlayPagerAdapter);
            new TabLayoutMediator(overlayCategoryTabLayout, overlayPager, true, true, new OverlayTabStrategy(this)).attach();
        }
    }

    public final void applyGradientBackground(int[] colors) {
        // solidColorAdapter holds the solid-color list; its highlight is cleared when a gradient is
        // chosen.
        SwatchAdapter adapter = solidColorAdapter;
        if (adapter != null) {
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
        // Dither softens banding in the gradient.
        Paint paint = new Paint();
        paint.setDither(true);
        BackgroundEraseApplication application = BackgroundEraseApplication.instance;
        // A diagonal gradient from the canvas's top-left to its bottom-right corner, through all
        // of colors (at least two entries), as the thumbnail shows them.
        paint.setShader(new LinearGradient(0.0F, 0.0F, application.canvasWidth, application.canvasHeight,
                colors, null, Shader.TileMode.CLAMP));
        Bitmap gradientBitmap = Bitmap.createBitmap(application.canvasWidth, application.canvasHeight,
                Bitmap.Config.ARGB_8888);
        new Canvas(gradientBitmap).drawPaint(paint);
        ImageEditorView editorView = canvasView;
        if (editorView != null) {
            editorView.setBackgroundBitmap(gradientBitmap);
            // The gradient becomes mainBitmap, so blurring then works on it. Example: for a 1080
            // by 1535 canvas the gradient runs from (0,0) to (1080,1535).
            mainBitmap = gradientBitmap;
            premiumFlag = false;
            updateRewardVideoIcon();
        }
    }

    /**
     * Shows the sticker categories when there are any. The first call makes a tab strip adapter
     * and a pager adapter over the same list, so a tab index and a page index point to the same
     * category; later calls only refresh both.
     */
    public final void setupStickerList() {
        stickerProgress.setVisibility(View.INVISIBLE);
        ArrayList<CategoryModel> list = stickerCategories;
        if (list != null && list.size() > 0) {
            RecyclerView.Adapter adapter = stickerAdapter;
            if (adapter == null) {
                stickerTabAdapter = new StickerTabAdapter(stickerCategories);
                categoryTabRecycler.setAdapter(stickerTabAdapter);
                stickerAdapter = new StickerCategoryAdapter(this, stickerCategories);
                stickerPager.setAdapter(stickerAdapter);
            } else {
                adapter.notifyDataSetChanged();
                stickerTabAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the crop screen for a new background or cut-out image; its result is handled by
     * CallbackAdapter.
     */
    public final void startCropActivity(Uri uri) {
        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
        intent.putExtra("imageUri", uri);
        intent.putExtra("isChange", true);
        cropResultLauncher.launch(intent);
    }

    /**
     * Opens the same crop screen, but its result goes to MultiCallback, which is the route for a
     * pick that started from the gallery tab.
     */
    public final void startCropActivityForEdit(Uri uri) {
        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
        intent.putExtra("imageUri", uri);
        intent.putExtra("isChange", true);
        editResultLauncher.launch(intent);
    }

    /**
     * Handles picker results by two paths: StoryStore's callbacks first, then a result with
     * request code 23 and the "extra_result_selection" lists. Both send the first picked image to
     * the edit crop when pickFromGalleryFlag is set (clearing it), to the crop screen when cutMode
     * is 0, and to the cut-out screen otherwise.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.getStoryStore(this).handleActivityResult(requestCode, resultCode, data, this, new StoryStore.Callbacks() {
            @Override
            public final void onMediaFilesPicked(StoryStore.MediaFile[] files) {
                // An empty pick does nothing, and the gallery flag stays set for the next pick.
                if (files.length > 0) {
                    MainActivity activity = MainActivity.this;
                    if (activity.pickFromGalleryFlag) {
                        activity.pickFromGalleryFlag = false;
                        activity.startCropActivityForEdit(Uri.fromFile(files[0].file));
                    } else if (activity.cutMode == 0) {
                        activity.startCropActivity(Uri.fromFile(files[0].file));
                    } else {
                        activity.startCutOutActivity(Uri.fromFile(files[0].file), false);
                    }
                }
            }

            @Override
            public final void onCanceled() {
            }

            @Override
            public final void onImagePickerError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // The path list is checked for entries, but the URI used is
        // the first item of the parcelable list.
        if (requestCode == 23 && resultCode == RESULT_OK && data.getStringArrayListExtra("extra_result_selection_path") != null
                && data.getStringArrayListExtra("extra_result_selection_path").size() > 0
                && data.getParcelableArrayListExtra("extra_result_selection").get(0) != null) {
            if (pickFromGalleryFlag) {
                pickFromGalleryFlag = false;
                startCropActivityForEdit((Uri) data.getParcelableArrayListExtra("extra_result_selection").get(0));
            } else if (cutMode == 0) {
                startCropActivity((Uri) data.getParcelableArrayListExtra("extra_result_selection").get(0));
            } else {
                startCutOutActivity((Uri) data.getParcelableArrayListExtra("extra_result_selection").get(0), false);
            }
        }
    }

    /**
     * Closes the innermost thing first. A fragment in fl_texteditorfragment is popped according to
     * its type, and effect, adjust and font fragments also return navigationState to 1; with no
     * fragment, state 1 opens the exit sheet and other states close their panel.
     */
    @Override
    public final void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        // A fragment of any other type stays, and the press does nothing.
        if (currentFragment != null) {
            if (currentFragment instanceof TextEditorFragment) {
                popFragmentBackStackFullscreen();
            } else if (currentFragment instanceof HelpViewFragment) {
                popFragmentBackStack();
            } else if (currentFragment instanceof EffectRequest) {
                popFragmentBackStack();
                navigationState = 1;
            } else if (currentFragment instanceof AdjustRequest) {
                popFragmentBackStack();
                navigationState = 1;
            } else if (currentFragment instanceof ToolPanelFragment) {
                popFragmentBackStack();
            } else if (currentFragment instanceof OnlineFontFragment) {
                // Found by the tag that showTextEditorFragment sets, so the editor reloads its
                // fonts before the font fragment is popped.
                TextEditorFragment textEditorFragment = (TextEditorFragment) getSupportFragmentManager()
                        .findFragmentByTag(TextEditorFragment.class.getName());
                if (textEditorFragment != null) {
                    textEditorFragment.loadFonts();
                }
                popFragmentBackStack();
                navigationState = 1;
            }
        } else if (navigationState == 1) {
            // currentTextSticker is static and outlives this activity unless cleared. It is set to null
            // here, before the exit sheet opens.
            currentTextSticker = null;
            // An already expanded sheet is left alone, so a second back press does not reload the
            // banner.
            if (exitSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                View txtCancel = exitDialogLayout.findViewById(R.id.txt_cancel);
                View ivCloseDialog = exitDialogLayout.findViewById(R.id.iv_close_dialog);
                LinearLayout bannerContainer = (LinearLayout) exitDialogLayout.findViewById(R.id.largeBanner);
                exitDialogLayout.findViewById(R.id.txt_save).setOnClickListener(new ExitSaveClickListener(this, 1));
                txtCancel.setOnClickListener(new ExitCancelClickListener(this, 1));
                ivCloseDialog.setOnClickListener(new ExitCloseClickListener(this, 1));
                FirebaseAuth auth = BackgroundEraseApplication.auth;
                BannerAdManager bannerAdManager = BannerAdManager.getInstance();
                String bannerId = BackgroundEraseApplication.remoteConfig.getString("RMB_banner");
                // retried is cleared before each exit-sheet banner load.
                bannerAdManager.retried = false;
                bannerAdManager.loadBanner(this, bannerContainer, bannerId, 2);
                // Not draggable, so the sheet closes only through its buttons.
                exitSheet.setDraggable(false);
                exitSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else {
            // The state is mapped via ModeIndex.ordinal and ActionTypeMap; case 0, which also
            // covers unassigned slots, keeps the state, and every other case returns to 1.
            // Example: a mode with ordinal 7 maps to 11, which clears the canvas selection, slides
            // the overlay panel down and hides the top bar.
            switch (ActionTypeMap.actionMap[ModeIndex.ordinal(navigationState)]) {
                case 0:
                    break;
                case 3:
                    slideDown(stickerPanel);
                    navigationState = 1;
                    break;
                case 5:
                    // Cases 5 and 11 clear the canvas's user-image selection before the effect or
                    // overlay panel closes.
                    canvasView.setIsForUserImageSelected(0);
                    slideDown(effectPanel);
                    slideToolbarInvisible(topBarLayout);
                    navigationState = 1;
                    break;
                case 6:
                    slideToolbarInvisible(topBarLayout);
                    navigationState = 1;
                    break;
                case 7:
                    navigationState = 1;
                    break;
                case 8:
                    slideDown(blurSeekLayout);
                    slideToolbarInvisible(topBarLayout);
                    navigationState = 1;
                    break;
                case 11:
                    canvasView.setIsForUserImageSelected(0);
                    slideDown(overlayPanel);
                    slideToolbarInvisible(topBarLayout);
                    navigationState = 1;
                    break;
                case 12:
                    slideDown(backgroundOptionsPanel);
                    navigationState = 1;
                    break;
                default:
                    navigationState = 1;
                    break;
            }
        }
    }

    /**
     * Routes every click registered in onCreate by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_color_background_btn) {
            onBackgroundTabSelected(colorTab);
        } else if (v.getId() == R.id.txt_potrait_background_btn) {
            onBackgroundTabSelected(portraitTab);
        } else if (v.getId() == R.id.txt_landscape_background_btn) {
            onBackgroundTabSelected(landscapeTab);
        } else if (v.getId() == R.id.buttonretry_land) {
            landscapeProgress.setVisibility(View.VISIBLE);
            showLandscapeCategories();
        } else if (v.getId() == R.id.buttonretry) {
            portraitProgress.setVisibility(View.VISIBLE);
            showPortraitCategories();
        } else if (v.getId() == R.id.imgdclosebackground) {
            // Flags cleared while browsing are saved by rewriting the cached responses in the
            // server's shape, encrypted "data" plus message and success, so the parse and apply
            // methods can read them back. The cache dates are not touched, so expiry stays the
            // same.
            if (portraitCategories != null && newCategorySeen) {
                ImageCategoryStoreModel storeModel = new ImageCategoryStoreModel();
                storeModel.setMessage("Records get successfully");
                storeModel.setSuccess(true);
                storeModel.setData(AppUtils.encrypt(AppUtils.getGson().toJson(portraitCategories,
                        new ImageCategoryArrayListTypeToken().getType())));
                AppPrefs.putString(getApplicationContext(), "CATEGORYDATAPORTN", AppUtils.getGson().toJson(storeModel));
            }
            if (landscapeCategories != null && newCategorySeen) {
                ImageCategoryStoreModel storeModel = new ImageCategoryStoreModel();
                storeModel.setMessage("Records get successfully");
                storeModel.setSuccess(true);
                storeModel.setData(AppUtils.encrypt(AppUtils.getGson().toJson(landscapeCategories,
                        new ImageCategoryArrayListTypeToken().getType())));
                AppPrefs.putString(getApplicationContext(), "CATEGORYDATALANDN", AppUtils.getGson().toJson(storeModel));
            }
            slideDown(backgroundOptionsPanel);
        } else if (R.id.no_internet_sticker == v.getId()) {
            showStickerCategories();
        } else if (R.id.no_internet_effect == v.getId()) {
            showEffectCategories();
        } else if (R.id.no_internet_overlay == v.getId()) {
            showOverlayCategories();
        } else if (R.id.ivCloseN == v.getId()) {
            slideDown(stickerPanel);
        } else if (R.id.txt_gallery_btn == v.getId()) {
            // Set before the picker opens so that the result goes to the edit crop.
            pickFromGalleryFlag = true;
            requestStoragePermission();
            onGalleryTabSelected(galleryTab);
        } else if (R.id.txt_background_btn == v.getId()) {
            onGalleryTabSelected(backgroundTab);
        } else if (R.id.ll_save_p == v.getId()) {
            FirebaseAuth auth = BackgroundEraseApplication.auth;
            // A visible purchase icon means a reward or premium flag is set: the watch-video, buy
            // and close handlers are wired and the sheet is expanded instead of saving.
            if (purchaseIcon.getVisibility() == View.VISIBLE) {
                View closeDialog = adSheetContainer.findViewById(R.id.iv_closedialog);
                View btnBuy = adSheetContainer.findViewById(R.id.llbuynow);
                adSheetContainer.findViewById(R.id.llwatchvideo)
                        .setOnClickListener(new WatchVideoClickListener(this, 1));
                btnBuy.setOnClickListener(new BuyClickListener(this, 1));
                adSheetContainer.setOnClickListener(new TargetAreaClickListener(this, 1));
                closeDialog.setOnClickListener(new MultiClickListener(this, 0));
                saveSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                saveCanvasAsImage();
            }
        } else if (R.id.ll_save == v.getId()) {
            // The confirm button acts as back, first clearing the canvas's user-image selection in
            // the effect and overlay states.
            switch (ActionTypeMap.actionMap[ModeIndex.ordinal(navigationState)]) {
                case 5:
                    canvasView.setIsForUserImageSelected(0);
                    onBackPressed();
                    break;
                case 11:
                    canvasView.setIsForUserImageSelected(0);
                    onBackPressed();
                    break;
                default:
                    onBackPressed();
                    break;
            }
        } else if (R.id.img_close_icon == v.getId()) {
            onBackPressed();
        } else if (R.id.close_icon == v.getId()) {
            // The close button also acts as back; in the blur state it first sets the slider to 0,
            // which, when it was above 0, starts a blur pass that puts an unblurred copy back.
            switch (ActionTypeMap.actionMap[ModeIndex.ordinal(navigationState)]) {
                case 5:
                    canvasView.setIsForUserImageSelected(0);
                    onBackPressed();
                    break;
                case 8:
                    if (canvasView != null && mainBitmap != null) {
                        blurSeek.setProgress(0);
                    }
                    onBackPressed();
                    break;
                case 11:
                    canvasView.setIsForUserImageSelected(0);
                    onBackPressed();
                    break;
                default:
                    onBackPressed();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        System.gc();
        effectProgress = (ProgressBar) findViewById(R.id.progressbar_effect);
        overlayProgress = (ProgressBar) findViewById(R.id.progressbar_overlay);
        stickerProgress = (ProgressBar) findViewById(R.id.pb_stickerview);
        effectSeek = (SeekBarCompat) findViewById(R.id.effect_Seek);
        overlaySeek = (SeekBarCompat) findViewById(R.id.overlay_Seek);
        blurSeek = (SeekBarCompat) findViewById(R.id.blurSeekBar);
        topBarLayout = (RelativeLayout) findViewById(R.id.lltopbar);
        purchaseIcon = (ImageView) findViewById(R.id.ic_purchase);
        categoryTabRecycler = (RecyclerView) findViewById(R.id.tabview_category);
        stickerPager = (ViewPager2) findViewById(R.id.stickerpager);
        effectPager = (ViewPager2) findViewById(R.id.effectPager);
        overlayPager = (ViewPager2) findViewById(R.id.overlayPager);
        effectPanel = (RelativeLayout) findViewById(R.id.rl_effect);
        overlayPanel = (RelativeLayout) findViewById(R.id.rl_overlay);
        blurSeekLayout = (LinearLayout) findViewById(R.id.ll_SeekbarBlur);
        saveButtonLayout = (LinearLayout) findViewById(R.id.ll_save_p);
        View saveCanvasButton = findViewById(R.id.ll_save);
        stickerNoInternetLayout = (LinearLayout) findViewById(R.id.no_internet_sticker);
        exitDialogLayout = (LinearLayout) findViewById(R.id.ll_exit_dialog);
        galleryTabLayout = (LinearLayout) findViewById(R.id.ll_gallerview_tab);
        overlayNoInternetLayout = (LinearLayout) findViewById(R.id.no_internet_overlay);
        effectNoInternetLayout = (LinearLayout) findViewById(R.id.no_internet_effect);
        canvasContainer = (FrameLayout) findViewById(R.id.relSave);
        effectModeTabLayout = (TabLayout) findViewById(R.id.tab_effect);
        overlayModeTabLayout = (TabLayout) findViewById(R.id.tab_overlay);
        // Both close buttons go through onClick, which turns them into back presses.
        findViewById(R.id.img_close_icon).setOnClickListener(this);
        findViewById(R.id.close_icon).setOnClickListener(this);
        effectCategoryTabLayout = (TabLayout) findViewById(R.id.tab_effect_view);
        overlayCategoryTabLayout = (TabLayout) findViewById(R.id.tab_overlay_view);
        // Horizontal, so the sticker category tabs scroll sideways.
        categoryTabRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        adSheetContainer = (LinearLayout) findViewById(R.id.llcutcutdialogAds);
        bannerAdContainer = (LinearLayout) findViewById(R.id.ll_adView);
        colorTab = (TextView) findViewById(R.id.txt_color_background_btn);
        portraitTab = (TextView) findViewById(R.id.txt_potrait_background_btn);
        landscapeTab = (TextView) findViewById(R.id.txt_landscape_background_btn);
        RecyclerView toolList = (RecyclerView) findViewById(R.id.rvPieceControl);
        portraitErrorText = (TextView) findViewById(R.id.txtfragment);
        landscapeErrorText = (TextView) findViewById(R.id.txtfragment_land);
        backgroundTab = (TextView) findViewById(R.id.txt_background_btn);
        portraitProgress = (ProgressBar) findViewById(R.id.pb_portrait);
        landscapeProgress = (ProgressBar) findViewById(R.id.pb_landscape);
        portraitErrorLayout = (ConstraintLayout) findViewById(R.id.constraint_error);
        landscapeErrorLayout = (ConstraintLayout) findViewById(R.id.constraint_error_land);
        stickerPanel = (RelativeLayout) findViewById(R.id.ll_stickerview);
        landscapePager = (ViewPager2) findViewById(R.id.backgroundViewpagerLandscape);
        landscapeBackgroundContainer = (RelativeLayout) findViewById(R.id.rl_backgroundViewpagerLandscape);
        backgroundOptionsPanel = (RelativeLayout) findViewById(R.id.rl_backgroundoption);
        portraitBackgroundContainer = (RelativeLayout) findViewById(R.id.rl_backgroundViewpager);
        portraitPager = (ViewPager2) findViewById(R.id.backgroundViewpager);
        portraitTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        landscapeTabLayout = (TabLayout) findViewById(R.id.tab_layoutLandscape);
        colorOverlayLayout = (LinearLayout) findViewById(R.id.ll_coloroverlay);
        gradientRecycler = (RecyclerView) findViewById(R.id.rvgradientbg);
        normalColorRecycler = (RecyclerView) findViewById(R.id.rvnormaltbg);
        galleryTab = (TextView) findViewById(R.id.txt_gallery_btn);
        galleryIndicatorView = findViewById(R.id.selected_gallery);
        backgroundIndicatorView = findViewById(R.id.selected_background);
        colorTab.setOnClickListener(this);
        portraitTab.setOnClickListener(this);
        landscapeTab.setOnClickListener(this);
        stickerNoInternetLayout.setOnClickListener(this);
        overlayNoInternetLayout.setOnClickListener(this);
        effectNoInternetLayout.setOnClickListener(this);
        galleryTab.setOnClickListener(this);
        backgroundTab.setOnClickListener(this);
        saveCanvasButton.setOnClickListener(this);
        saveButtonLayout.setOnClickListener(this);
        findViewById(R.id.imgdclosebackground).setOnClickListener(this);
        (saveSheet = BottomSheetBehavior.from(adSheetContainer)).setState(BottomSheetBehavior.STATE_HIDDEN);
        (exitSheet = BottomSheetBehavior.from(exitDialogLayout)).setState(BottomSheetBehavior.STATE_HIDDEN);
        // Two-row horizontal grids for the gradient and solid-color swatches.
        gradientRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.HORIZONTAL, false));
        normalColorRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.HORIZONTAL, false));
        View closeNIcon = findViewById(R.id.ivCloseN);
        // Created here and added to its container by loadBannerAd.
        adView = new AdView(this);
        FirebaseAuth auth = BackgroundEraseApplication.auth;
        // Resets the one-retry guard before the first banner load.
        bannerLoadFailed = false;
        loadBannerAd(BackgroundEraseApplication.remoteConfig.getString("RMB_banner"));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // bannerHeight is in dp after loadBannerAd; this converts it to pixels for the current
        // display.
        int bannerHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerHeight,
                getResources().getDisplayMetrics());
        int adContainerHeight = Math.round(getResources().getDimension(R.dimen.five)) + bannerHeightPx;
        int heightPixels = metrics.heightPixels;
        int barHeight = Math.round(getResources().getDimension(R.dimen.fivezero));
        // Screen height minus two fivezero dimensions and the ad area. Example: a 2000 px screen
        // with 150 px for each fivezero, 15 px for five and a 150 px banner gives 2000 - (150 +
        // 150 + 165) = 1535.
        canvasHeight = heightPixels
                - (Math.round(getResources().getDimension(R.dimen.fivezero)) + barHeight + adContainerHeight);
        screenWidth = metrics.widthPixels;
        // The banner container is pinned to the bottom with the height reserved above.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adContainerHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.END_OF);
        bannerAdContainer.setLayoutParams(params);
        // cutMode comes from the "iscut" extra and defaults to 1. With 0, the cropped image
        // becomes mainBitmap, the background. Any other value loads the cut-out into userBitmap
        // and leaves mainBitmap null, so setupEditCanvas picks a random asset background.
        if ((cutMode = getIntent().getIntExtra("iscut", 1)) == 0) {
            mainBitmap = BackgroundEraseApplication.bitmapCache.get("Crop");
        } else {
            userBitmap = BackgroundEraseApplication.bitmapCache.get("CutCut");
        }
        // Needs screenWidth, canvasHeight and the bitmaps set just above.
        setupEditCanvas();
        toolList.setAdapter(new ToolsAdapter(this, this, cutMode));
        closeNIcon.setOnClickListener(this);
        // The save hint is offered on first launch only, and the flag is saved right away.
        if (!app.utils.AppPrefs.getFlag(getApplicationContext(), "IsBubbleOnce")) {
            String title = getResources().getString(R.string.instract_save_title);
            String subtitle = getResources().getString(R.string.instract_save_image);
            // Shown now, or once the target view has been laid out
            new ShowcaseConfig(this).title(title).description(subtitle).targetView(saveButtonLayout).showOnce("case5").show();
            app.utils.AppPrefs.putBoolean(getApplicationContext(), "IsBubbleOnce", true);
        }
        effectSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageEditorView editorView = MainActivity.this.canvasView;
                if (editorView != null) {
                    // The effect slider sets the first overlay's alpha directly; applyEffectImage
                    // moves the slider to the category opacity.
                    editorView.firstOverlayAlpha = progress;
                    editorView.invalidate();
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        overlaySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageEditorView editorView = MainActivity.this.canvasView;
                if (editorView != null) {
                    // The overlay slider does the same for the second overlay layer.
                    editorView.secondOverlayAlpha = progress;
                    editorView.invalidate();
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        blurSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MainActivity activity = MainActivity.this;
                // Blur needs mainBitmap, which each new background replaces; until it is set the
                // slider does nothing.
                if (activity.canvasView != null && activity.mainBitmap != null) {
                    AsyncTask task = activity.blurTask;
                    if (task != null) {
                        // Cancelling drops the older result, because AsyncTask calls onCancelled
                        // instead of onPostExecute for a cancelled task.
                        task.cancel(true);
                    }
                    activity.blurRadius = progress;
                    activity.blurTask = new BlurTask();
                    activity.blurTask.execute(activity.mainBitmap);
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        stickerPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public final void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the sticker tab strip in step with swipes; the tab adapter exists whenever
                // pages exist, because setupStickerList creates both together.
                StickerTabAdapter tabAdapter = MainActivity.this.stickerTabAdapter;
                tabAdapter.selectedPosition = position;
                MainActivity.this.categoryTabRecycler.smoothScrollToPosition(position);
                tabAdapter.notifyDataSetChanged();
            }
        });
        // Mode names come from R.array.effect, one tab each, and the same names fill the overlay
        // mode tabs below.
        List<String> effectModes = Arrays.asList(getResources().getStringArray(R.array.effect));
        for (int i = 0; i < effectModes.size(); i++) {
            effectModeTabLayout.addTab(effectModeTabLayout.newTab().setText(effectModes.get(i)));
        }
        effectModeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // The tap is ignored when it is the current mode, or when the effect image is a
                // png (flag 1) and the tab's blend-mode value is 2. Otherwise the tab's blend-mode
                // value picks the xfermode, and the canvas redraws its first overlay with it.
                if (MainActivity.this.effectModeId != tab.getPosition() && (MainActivity.this.effectPngFlag != 1
                        || AppUtils.getBlendModes().get(tab.getPosition()) != 2)) {
                    MainActivity.this.effectModeId = tab.getPosition();
                    MainActivity.this.effectXfermode = AppUtils.getXfermodes()
                            .get(AppUtils.getBlendModes().get(tab.getPosition()));
                    MainActivity activity = MainActivity.this;
                    ImageEditorView editorView = activity.canvasView;
                    if (editorView != null) {
                        editorView.firstOverlayXfermode = activity.effectXfermode;
                        editorView.invalidate();
                    }
                }
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        for (int i = 0; i < effectModes.size(); i++) {
            overlayModeTabLayout.addTab(overlayModeTabLayout.newTab().setText(effectModes.get(i)));
        }
        overlayModeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // Overlay twin of the effect rule, applied to the second overlay layer.
                if (MainActivity.this.overlayModeId != tab.getPosition() && (MainActivity.this.overlayPngFlag != 1
                        || AppUtils.getBlendModes().get(tab.getPosition()) != 2)) {
                    MainActivity.this.overlayModeId = tab.getPosition();
                    MainActivity.this.overlayXfermode = AppUtils.getXfermodes()
                            .get(AppUtils.getBlendModes().get(tab.getPosition()));
                    MainActivity activity = MainActivity.this;
                    ImageEditorView editorView = activity.canvasView;
                    if (editorView != null) {
                        editorView.secondOverlayXfermode = activity.overlayXfermode;
                        editorView.invalidate();
                    }
                }
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // All three launchers are registered in onCreate, as the Activity Result API requires
        // before the activity starts; the start methods only launch them.
        cutOutResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this));
        cropResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(this));
        editResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiCallback(this, 1));
        // Posted so that it runs after layout, when the panels have real heights; slideDown moves
        // each view by its own height, which is 0 before layout.
        findViewById(R.id.cordinateview).post(new Runnable() {
            @Override
            public final void run() {
                MainActivity activity = MainActivity.this;
                activity.slideToolbarInvisible(activity.topBarLayout);
                activity.slideDown(activity.effectPanel);
                activity.slideDown(activity.overlayPanel);
                activity.slideDown(activity.stickerPanel);
                activity.slideDown(activity.blurSeekLayout);
                activity.slideDown(activity.backgroundOptionsPanel);
            }
        });
    }

    /**
     * Dismisses the progress dialog and destroys the AdView before the activity goes away.
     */
    @Override
    public final void onDestroy() {
        AppUtils.dismissProgress();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The AdView follows the activity's pause and resume.
     */
    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Opens the cut-out screen with isEditEnabled as "isEdit"; the result goes to
     * ActivityResultHandler.
     */
    public final void startCutOutActivity(Uri uri, boolean isEditEnabled) {
        Intent intent = new Intent(getApplicationContext(), CutOutActivity.class);
        intent.putExtra("imageUri", uri);
        intent.putExtra("isChange", true);
        intent.putExtra("isEdit", isEditEnabled);
        cutOutResultLauncher.launch(intent);
    }

    /**
     * Downloads imageUrl into directoryName/fileName and routes the finished file by the task tag:
     * 1 to the effect layer, 2 to the overlay layer, 3 to a background load thread. Errors, pauses
     * and warnings dismiss the progress dialog, and errors also toast their message; a null folder
     * toasts a retry message without downloading.
     */
    public final void downloadImage(String imageUrl, String directoryName, String fileName, int downloadType) {
        if (directoryName != null) {
            String filePath = FileDownloadUtils.generateFilePath(directoryName, fileName);
            BaseDownloadTask downloadRequest = FileDownloader.getImpl().create(imageUrl);
            downloadRequest.setPath(filePath);
            // Asks for up to 300 progress callbacks, though progress is ignored here.
            downloadRequest.setCallbackProgressTimes(300);
            downloadRequest.setTag(downloadType);
            downloadRequest.setListener(new FileDownloadListener() {
                @Override
                public final void completed(BaseDownloadTask task) {
                    // The tag was stored as an Integer, so toString and parseInt read it back.
                    if (1 == Integer.parseInt(task.getTag().toString())) {
                        MainActivity.this.applyEffectImage(task.getTargetFilePath());
                    } else if (2 == Integer.parseInt(task.getTag().toString())) {
                        MainActivity.this.applyOverlayImage(task.getTargetFilePath());
                    } else if (3 == Integer.parseInt(task.getTag().toString())) {
                        new Thread(new BitmapLoadRunnable(MainActivity.this, task.getTargetFilePath())).start();
                    }
                }

                @Override
                public final void error(BaseDownloadTask task, Throwable error) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    AppUtils.dismissProgress();
                }

                @Override
                public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    AppUtils.dismissProgress();
                }

                @Override
                public final void started(BaseDownloadTask task) {
                }

                @Override
                public final void warn(BaseDownloadTask task) {
                    AppUtils.dismissProgress();
                }
            });
            downloadRequest.start();
        } else {
            Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sizes the canvas container to the application's canvas size, centered; saveCanvasAsImage
     * later captures at exactly these layout params.
     */
    public final void resizeCanvasLayout() {
        BackgroundEraseApplication application = BackgroundEraseApplication.instance;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(application.canvasWidth,
                application.canvasHeight);
        params.width = application.canvasWidth;
        params.height = application.canvasHeight;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        canvasContainer.setLayoutParams(params);
    }

    /**
     * Reads a cached landscape response; unlike applyLandscapeCategoriesJson it flags no changes
     * and never writes the cache.
     */
    public final void parseLandscapeCategories(JSONObject json) {
        landscapeCategories = new ArrayList<>();
        landscapeErrorLayout.setVisibility(View.GONE);
        try {
            JSONArray array = new JSONArray(AppUtils.decrypt(json.getString("data")));
            if (array.length() > 0) {
                Type type = new ImageCategoryListTypeToken().getType();
                landscapeCategories.addAll((Collection) AppUtils.getGson().fromJson(array.toString(), type));
                setupLandscapeTabs();
            } else {
                showLandscapeError(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the view down by its height while fading it out, then sets it GONE when the animation
     * ends.
     */
    public void slideToolbarInvisible(View view) {
        view.animate().translationY(view.getHeight()).alpha(0.0F).setListener(new HideViewOnAnimationEnd(view));
    }

    /**
     * Reverses slideToolbarInvisible; the view is made VISIBLE at the start so the animation can
     * be seen.
     */
    public void slideToolbarVisible(View view) {
        view.animate().translationY(0.0F).alpha(1.0F).setListener(new ShowViewOnAnimationEnd(view));
    }

    /**
     * Portrait twin of parseLandscapeCategories; it also logs the decrypted data under the
     * "Category" tag.
     */
    public final void parsePortraitCategories(JSONObject json) {
        portraitCategories = new ArrayList<>();
        portraitErrorLayout.setVisibility(View.GONE);
        try {
            Log.d("Category", AppUtils.decrypt(json.getString("data")));
            JSONArray array = new JSONArray(AppUtils.decrypt(json.getString("data")));
            if (array.length() > 0) {
                Type type = new ImageCategoryListTypeToken().getType();
                portraitCategories.addAll((Collection) AppUtils.getGson().fromJson(array.toString(), type));
                setupPortraitTabs();
            } else {
                showPortraitError(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the effect image on the first overlay at the slider's current alpha, then moves the
     * slider to the category opacity, and the slider listener applies that alpha. Example: slider
     * at 100 and category opacity 60, so the layer draws at 100 and then at 60. The mode tab whose
     * blend-mode value equals effectModeId is then selected.
     */
    public final void applyEffectImage(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        AppUtils.dismissProgress();
        canvasView.setFirstOverlay(bitmap, effectSeek.getProgress(), effectXfermode);
        effectSeek.setProgress(effectOpacity);
        for (int i = 0; i < AppUtils.getBlendModes().size(); i++) {
            if (AppUtils.getBlendModes().get(i) == effectModeId) {
                effectModeTabLayout.selectTab(effectModeTabLayout.getTabAt(i));
                break;
            }
        }
        // Posted to the main looper, so the help runnable runs after the current UI work finishes.
        new Handler(Looper.getMainLooper()).post(new HelpFragmentRunnable(this));
        AppUtils.dismissProgress();
    }

    /**
     * Overlay twin of applyEffectImage, on the second overlay layer with overlaySeek and
     * overlayModeId.
     */
    public final void applyOverlayImage(String overlayPath) {
        Bitmap overlay = BitmapFactory.decodeFile(overlayPath);
        AppUtils.dismissProgress();
        canvasView.setSecondOverlay(overlay, overlaySeek.getProgress(), overlayXfermode);
        overlaySeek.setProgress(overlayOpacity);
        for (int i = 0; i < AppUtils.getBlendModes().size(); i++) {
            if (AppUtils.getBlendModes().get(i) == overlayModeId) {
                overlayModeTabLayout.selectTab(overlayModeTabLayout.getTabAt(i));
                break;
            }
        }
        new Handler(Looper.getMainLooper()).post(new HelpFragmentRunnable(this));
        AppUtils.dismissProgress();
    }

    /**
     * Hides the canvas handles and ends sticker edits and text gestures so none is captured, then
     * draws the canvas container into a bitmap of its layout-param size and passes it to
     * SaveImageTask. Any exception is printed and nothing is saved.
     */
    public final void saveCanvasAsImage() {
        ImageEditorView editorView = canvasView;
        if (editorView != null && editorView.userBitmap != null) {
            editorView.showHandles = false;
            editorView.invalidate();
        }
        disableEditMode();
        dispatchCancelTouch();
        try {
            Bitmap capturedBitmap = Bitmap.createBitmap(canvasContainer.getLayoutParams().width,
                    canvasContainer.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(capturedBitmap);
            // Lays the container out at its current bounds before drawing.
            canvasContainer.layout(canvasContainer.getLeft(), canvasContainer.getTop(), canvasContainer.getRight(),
                    canvasContainer.getBottom());
            canvasContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            canvasContainer.draw(canvas);
            canvasContainer.setDrawingCacheEnabled(false);
            if (capturedBitmap != null) {
                new SaveImageTask().execute(capturedBitmap);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Animates translationY from 0 to the view's height; unlike slideToolbarInvisible it leaves
     * visibility and alpha unchanged.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", 0.0F, view.getHeight()).start();
    }

    /**
     * Opposite of slideDown, from the view's height back to 0.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0.0F).start();
    }

    /**
     * End listener for slideToolbarInvisible that sets its view GONE.
     */
    private static final class HideViewOnAnimationEnd extends AnimatorListenerAdapter {
        private final View target;

        HideViewOnAnimationEnd(View view) {
            target = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            target.setVisibility(View.GONE);
        }
    }

    /**
     * Listener for slideToolbarVisible that makes its view VISIBLE at both start and end.
     */
    private static final class ShowViewOnAnimationEnd extends AnimatorListenerAdapter {
        private final View target;

        ShowViewOnAnimationEnd(View view) {
            target = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            target.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            target.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager of landscape categories with one LandscapeSubCategoryFragment per category; each
     * fragment gets its category and item width as fields.
     */
    public static final class LandscapePagerAdapter extends FragmentStateAdapter {
        public final ArrayList<ImageCategoryBackground> backgrounds;
        public int screenWidth;

        public LandscapePagerAdapter(FragmentActivity fragmentActivity, ArrayList<ImageCategoryBackground> backgrounds,
                                     int screenWidth) {
            super(fragmentActivity);
            this.backgrounds = backgrounds;
            this.screenWidth = screenWidth;
        }

        @Override
        public final Fragment createFragment(int position) {
            ImageCategoryBackground background = backgrounds.get(position);
            LandscapeSubCategoryFragment fragment = new LandscapeSubCategoryFragment();
            fragment.category = background;
            fragment.itemWidth = screenWidth;
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return backgrounds.size();
        }
    }

    /**
     * Portrait twin of LandscapePagerAdapter.
     */
    public static final class PortraitPagerAdapter extends FragmentStateAdapter {
        public int screenWidth;
        public final ArrayList<ImageCategoryBackground> backgrounds;

        public PortraitPagerAdapter(FragmentActivity fragmentActivity, ArrayList<ImageCategoryBackground> backgrounds,
                                    int screenWidth) {
            super(fragmentActivity);
            this.screenWidth = screenWidth;
            this.backgrounds = backgrounds;
        }

        @Override
        public final Fragment createFragment(int position) {
            ImageCategoryBackground background = backgrounds.get(position);
            PortraitSubCategoryFragment fragment = new PortraitSubCategoryFragment();
            fragment.category = background;
            fragment.itemWidth = screenWidth;
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return backgrounds.size();
        }
    }

    /**
     * Writes a bitmap as a full-quality PNG named Sticker plus the current time into Pictures, and
     * reports the outcome with a toast. The saved location is kept in uri, not in the String
     * result, which is always null; a WeakReference holds the activity so the task does not keep
     * it alive.
     */
    public static final class SaveStickerTask extends AsyncTask<Bitmap, Void, String> {
        public Uri uri;
        public final WeakReference<MainActivity> activityRef;

        public SaveStickerTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final String doInBackground(Bitmap... bitmaps) {
            // Computed up front but used only below Android Q.
            File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            Bitmap bitmap = bitmaps[0];
            String fileName = "Sticker" + System.currentTimeMillis() + ".png";
            OutputStream stream = null;
            // From Android Q on, the image is inserted through MediaStore under the Pictures
            // relative path; on failure the half-made entry is deleted and uri becomes null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String relativePath = Environment.DIRECTORY_PICTURES;
                if (new File(relativePath).exists()) {
                    new File(relativePath).mkdir();
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath);
                ContentResolver contentResolver = activityRef.get().getContentResolver();
                Uri imageUri = null;
                try {
                    imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    stream = contentResolver.openOutputStream(imageUri);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } catch (IOException | RuntimeException e) {
                    if (imageUri != null) {
                        contentResolver.delete(imageUri, null, null);
                    }
                    imageUri = null;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                uri = imageUri;
            } else {
                // Below Q, the file is written straight into the public Pictures folder, replacing
                // one of the same name, and its URI comes from AppUtils.getFileUri.
                if (!publicDir.exists()) {
                    publicDir.mkdirs();
                }
                File imageFile = new File(publicDir, fileName);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                try {
                    if (!imageFile.exists()) {
                        imageFile.createNewFile();
                    }
                    try (FileOutputStream fileStream = new FileOutputStream(imageFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
                    }
                    uri = AppUtils.getFileUri(activityRef.get(), imageFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            // Skipped when the activity is gone or finishing. The scan broadcast asks the media
            // scanner to index the new image, and the toast reports success only when uri is set.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                MainActivity activity = activityRef.get();
                Uri savedUri = uri;
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(savedUri);
                activity.sendBroadcast(intent);
                Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(savedUri != null ? R.string.save_success : R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The landscape category callback; ResponseRunnable (kind 0) reads the activity from it.
     */
    public abstract class LandscapeResponseHandler implements Callback<String> {
        public final MainActivity activity = MainActivity.this;
    }

    /**
     * The portrait category callback; JsonResponseRunnable reads the activity from it.
     */
    public abstract class PortraitResponseHandler implements Callback<String> {
        public final MainActivity activity = MainActivity.this;
    }

    /**
     * Ends the current sticker's edit mode and the text sticker's gesture before a new sticker is
     * added.
     */
    public final void prepareForNewSticker() {
        disableEditMode();
        dispatchCancelTouch();
    }

    /**
     * Maps a mode's ordinal from ModeIndex.ordinal to the case numbers used by onBackPressed and
     * onClick. The array has one slot per EditorMode, and unassigned slots stay 0, the do-nothing
     * case. Example: ordinal 10 maps to 6 and ordinal 7 to 11.
     */
    public static final class ActionTypeMap {
        public static final int[] actionMap = new int[EditorMode.all().length];

        static {
            actionMap[0] = 0;
            actionMap[1] = 1;
            actionMap[2] = 2;
            actionMap[3] = 3;
            actionMap[5] = 4;
            actionMap[6] = 5;
            actionMap[10] = 6;
            actionMap[4] = 7;
            actionMap[8] = 8;
            actionMap[9] = 9;
            actionMap[11] = 10;
            actionMap[7] = 11;
            actionMap[12] = 12;
            actionMap[13] = 13;
        }
    }

    /**
     * Pager of overlay categories; each page is an OverlayCategoryFragment given the category name
     * under "category_id" and its page position under "pagePosition".
     */
    public static final class OverlayCategoryAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryBackground> categories;

        public OverlayCategoryAdapter(FragmentActivity fragmentActivity, ArrayList<CategoryBackground> categories) {
            super(fragmentActivity);
            this.categories = categories;
        }

        @Override
        public final Fragment createFragment(int position) {
            String catName = categories.get(position).getCat_name();
            Fragment fragment = new OverlayCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_id", catName);
            bundle.putInt("pagePosition", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Effect categories use EffectCategoryFragment pages, while overlay categories use OverlayCategoryFragment.
     */
    public static final class EffectCategoryAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryBackground> categories;

        public EffectCategoryAdapter(FragmentActivity fragmentActivity, ArrayList<CategoryBackground> categories) {
            super(fragmentActivity);
            this.categories = categories;
        }

        @Override
        public final Fragment createFragment(int position) {
            String catName = categories.get(position).getCat_name();
            Fragment fragment = new EffectCategoryFragment();
            Bundle bundle = new Bundle();
            // "category_id" carries the category name, as in the overlay adapter.
            bundle.putString("category_id", catName);
            bundle.putInt("pagePosition", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Pager of sticker categories; it is an inner class so it can read screenWidth, passed as
     * "deviceWidth", with the category id as "page_number".
     */
    public final class StickerCategoryAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryModel> categories;

        public StickerCategoryAdapter(FragmentActivity fragmentActivity, ArrayList<CategoryModel> categories) {
            super(fragmentActivity);
            this.categories = categories;
        }

        @Override
        public final Fragment createFragment(int position) {
            String catId = categories.get(position).getCat_id();
            Fragment fragment = new StickerCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page_number", catId);
            bundle.putInt("deviceWidth", screenWidth);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Horizontal tab strip over the sticker categories. selectedPosition picks which row shows its
     * underline, and both the pager's page callback and tab taps set it and then rebind every row.
     */
    public final class StickerTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int selectedPosition = 0;
        public ArrayList<CategoryModel> items;

        public StickerTabAdapter(ArrayList<CategoryModel> items) {
            this.items = items;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StickerTabViewHolder tabViewHolder = (StickerTabViewHolder) holder;
            if (selectedPosition == position) {
                tabViewHolder.selectedLine.setVisibility(View.VISIBLE);
            } else {
                tabViewHolder.selectedLine.setVisibility(View.INVISIBLE);
            }
            // A category titled "Recent" shows the bundled recent icon; the others load their
            // image URL with Picasso.
            if (items.get(position).getTitle().equals("Recent")) {
                Picasso.get().load(R.drawable.recent).into(tabViewHolder.thumbnail, null);
            } else {
                Picasso.get().load(items.get(position).getUrl()).into(tabViewHolder.thumbnail, null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tabview_sticker, viewGroup, false);
            return new StickerTabViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        public final class StickerTabViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public View selectedLine;

            public StickerTabViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.img_tabview);
                selectedLine = view.findViewById(R.id.selected_line);
                // A tap selects this row and moves the pager to the same index, which also fires
                // the page callback.
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clicked) {
                        StickerTabAdapter.this.selectedPosition = getBindingAdapterPosition();
                        MainActivity.this.stickerPager.setCurrentItem(StickerTabAdapter.this.selectedPosition);
                        StickerTabAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Puts the captured canvas into the application bitmap cache under "SavedFinal" while the
     * progress dialog is up, then shows an interstitial with AdClosedListener as its close
     * handler. onPostExecute shows the ad whatever doInBackground returned.
     */
    public final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        public final Boolean doInBackground(Bitmap... bitmaps) {
            Boolean saved;
            try {
                BackgroundEraseApplication.bitmapCache.put("SavedFinal", bitmaps[0]);
                saved = Boolean.TRUE;
            } catch (Exception e) {
                saved = Boolean.FALSE;
            }
            return saved;
        }

        @Override
        public final void onPostExecute(Boolean saved) {
            AppUtils.dismissProgress();
            MainActivity activity = MainActivity.this;
            InterstitialAdManager.getInstance().show(activity, new AdClosedListener(activity), true);
        }

        @Override
        public final void onPreExecute() {
            AppUtils.showProgress(MainActivity.this, 1);
        }
    }

    /**
     * Blurs a copy of mainBitmap off the main thread and shows it as the canvas background without
     * changing mainBitmap, so each radius starts again from the unblurred image.
     */
    public final class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        public final Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            int radius = MainActivity.this.blurRadius;
            String id = AppUtils.deviceId;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Repeated box blur over the eight neighbours, halving the radius each pass
            for (; radius >= 1; radius /= 2) {
                // Pixels closer to an edge than the radius are not written in that pass. Passes
                // run at radius, radius/2 and so on down to 1: radius 8 gives passes at 8, 4, 2
                // and 1, and radius 0 gives none, so an unblurred copy is returned.
                for (int y = radius; y < height - radius; y++) {
                    for (int x = radius; x < width - radius; x++) {
                        // The neighbours sit radius pixels away in the row above, the same row and
                        // the row below. For width 100, y 10, x 20 and radius 4, top is 620,
                        // center 1020 and bottom 1420.
                        int top = (y - radius) * width + x;
                        int topLeft = pixels[top - radius];
                        int topRight = pixels[top + radius];
                        int topCenter = pixels[top];
                        int bottom = (y + radius) * width + x;
                        int bottomLeft = pixels[bottom - radius];
                        int bottomRight = pixels[bottom + radius];
                        int bottomCenter = pixels[bottom];
                        int center = y * width + x;
                        int left = pixels[center - radius];
                        int right = pixels[center + radius];
                        // Each channel adds its eight masked values and shifts right by 3 to
                        // divide by 8, and the mask after the shift keeps the result inside its
                        // own channel. The center pixel is left out of the average and is written
                        // in place, so later pixels in the same pass already read blurred
                        // neighbours.
                        int red = ((topLeft & 0xff0000) + (topRight & 0xff0000) + (topCenter & 0xff0000)
                                + (bottomLeft & 0xff0000) + (bottomRight & 0xff0000) + (bottomCenter & 0xff0000)
                                + (left & 0xff0000) + (right & 0xff0000)) >> 3 & 0xff0000;
                        int blue = ((topLeft & 0xff) + (topRight & 0xff) + (topCenter & 0xff) + (bottomLeft & 0xff)
                                + (bottomRight & 0xff) + (bottomCenter & 0xff) + (left & 0xff) + (right & 0xff)) >> 3 & 0xff;
                        int green = ((topLeft & 0xff00) + (topRight & 0xff00) + (topCenter & 0xff00)
                                + (bottomLeft & 0xff00) + (bottomRight & 0xff00) + (bottomCenter & 0xff00)
                                + (left & 0xff00) + (right & 0xff00)) >> 3 & 0xff00;
                        // Alpha is averaged like the colours, so a transparent background stays
                        // transparent.
                        int alpha = ((topLeft >>> 24) + (topRight >>> 24) + (topCenter >>> 24) + (bottomLeft >>> 24)
                                + (bottomRight >>> 24) + (bottomCenter >>> 24) + (left >>> 24) + (right >>> 24)) >> 3 << 24;
                        pixels[center] = red | (blue | alpha | green);
                    }
                }
            }
            // Same size and config as the source bitmap.
            Bitmap blurredBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
            blurredBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return blurredBitmap;
        }

        @Override
        public final void onPostExecute(Bitmap blurredBitmap) {
            MainActivity.this.canvasView.setBackgroundBitmap(blurredBitmap);
        }

        @Override
        public final void onPreExecute() {
        }
    }
}

/*
 * Static helpers shared across the app: directory creation, string encryption through one
 * CipherHelper, a single progress dialog, a persisted device id, bitmap scaling, lazily built
 * tables of Porter-Duff modes and blend numbers, localized category names and file URIs. Most
 * state sits in public static fields that are filled on first use and then kept for the life of
 * the process, so every caller shares one Gson, one dialog, one StoryStore and one id. Of the lazy
 * getters only getUniqueId is synchronized. encryptToPayLoad reads the gson field directly, so
 * getGson must have run before it is called.
 */
package app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.valtelor.eraser.model.CategoryBackground;
import com.valtelor.eraser.model.ImageCategoryBackground;
import com.valtelor.eraser.model.PayLoadData;
import com.google.gson.Gson;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.CipherHelper;
import photoeditor.backgrounderaser.R;
import storage.StoryStore;

public final class AppUtils {
    /**
     * Built by getXfermodes on first call; positions matter because a mode is picked by its index.
     */
    public static ArrayList<PorterDuffXfermode> xfermodes;
    /**
     * Raw map built by getBlendModes; it holds only Integer keys and values.
     */
    public static HashMap blendModes;
    public static String cachedUniqueId;
    /**
     * The one dialog used by showProgress and cleared by dismissProgress; null means none is
     * cached.
     */
    public static Dialog progressDialog;
    public static StoryStore storyStore;
    /**
     * Set by getUniqueId to the stored id or ANDROID_ID; it does not receive the random UUID
     * fallback that cachedUniqueId can get.
     */
    public static String deviceId = "";
    /**
     * Shared by all four cipher helpers; each call passes a key, a mode number and an IV.
     */
    public static final CipherHelper cryptoHelper = new CipherHelper();
    /**
     * encryptKey1 and encryptIv1 serve encrypt, decrypt and encryptToPayLoad; the second pair is
     * read only by decryptSecondary.
     */
    public static String encryptKey1 = "";
    public static String encryptIv1 = "";
    public static String encryptKey2 = "";
    public static String encryptIv2 = "";
    public static Gson gson;
    public static String stickerCategoryPath = "Stickers/Category";
    public static String fontFolder = "Font";
    public static String fontsPath = "backgrounds/fonts";
    public static String filterPath = "backgrounds/filter";

    /**
     * Returns dirName under the parent of the app's cache directory and creates it when absent.
     * The result of mkdirs is ignored, so the path is returned even if creation did not succeed,
     * and callers cannot assume the directory exists.
     */
    public static String ensureCacheSubdir(Context context, String dirName) {
        if (fileExists(context.getCacheDir().getParent() + "/" + dirName)) {
            return context.getCacheDir().getParent() + "/" + dirName;
        }
        new File(context.getCacheDir().getParent() + "/" + dirName).mkdirs();
        return context.getCacheDir().getParent() + "/" + dirName;
    }

    /**
     * Same contract as ensureCacheSubdir for a full path; an existing plain file at that path also
     * counts as present, because fileExists checks only existence.
     */
    public static String ensureDir(String path) {
        if (fileExists(path)) {
            return path;
        }
        new File(path).mkdirs();
        return path;
    }

    /**
     * Wraps the transformed JSON in a PayLoadData and serializes that with the shared Gson. Any
     * cipher exception is printed and turned into "", so callers get an empty string instead of an
     * exception.
     */
    public static String encryptToPayLoad(String json) {
        try {
            PayLoadData payLoadData = new PayLoadData();
            payLoadData.setPayLoad(cryptoHelper.transform(json, encryptKey1, 1, encryptIv1));
            return gson.toJson(payLoadData);
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * encrypt and decrypt differ only in the mode number handed to transform, 1 here and 2 in
     * decrypt; both use the first key and IV and return "" on any cipher exception.
     */
    public static String encrypt(String text) {
        try {
            return cryptoHelper.transform(text, encryptKey1, 1, encryptIv1);
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String text) {
        try {
            return cryptoHelper.transform(text, encryptKey1, 2, encryptIv1);
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same as decrypt but with the second key and IV pair.
     */
    public static String decryptSecondary(String text) {
        try {
            return cryptoHelper.transform(text, encryptKey2, 2, encryptIv2);
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when the stored day is at least one whole day before today, both in the "dd MM yyyy"
     * form that getCurrentDate writes. Both parse to midnight of their day, so the millisecond gap
     * converts to whole days: yesterday gives 1 and true, today gives 0 and false, and a later day
     * gives a negative count and false. Empty input or a parse failure also gives false; a null
     * storedDate throws.
     */
    public static boolean isExpired(String storedDate) {
        long days;
        String currentDate = getCurrentDate();
        if (storedDate.equals("")) {
            return false;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy");
        try {
            Date today = simpleDateFormat.parse(currentDate);
            days = TimeUnit.DAYS.convert(today.getTime() - simpleDateFormat.parse(storedDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return days >= 1;
    }

    /**
     * Context must be an Activity because of the cast. One dialog is shared by every caller, so a
     * later call reuses the existing dialog and ignores textMode. textMode == 0 shows txt_ads; any other value
     * hides it.
     */
    public static void showProgress(Context context, int textMode) {
        // A null context does nothing, and a finishing Activity gets no dialog, since showing a
        // window on it can fail.
        if (context != null) {
            if (progressDialog == null) {
                if (!((Activity) context).isFinishing()) {
                    Dialog dialog = new Dialog(context);
                    progressDialog = dialog;
                    // FEATURE_NO_TITLE has to be requested before setContentView,
                    // or the call throws.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.progressbar_view);
                    TextView textView = (TextView) progressDialog.findViewById(R.id.txt_ads);
                    if (textMode == 0) {
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    progressDialog.setCancelable(false);
                    if (progressDialog.getWindow() != null) {
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    progressDialog.show();
                }
            } else if (!((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Drops the reference whether or not the dialog was showing, so the next showProgress builds a
     * new dialog for its own context and textMode.
     */
    public static void dismissProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        } else if (progressDialog != null) {
            progressDialog = null;
        }
    }

    /**
     * Lazy and unsynchronized; the field is then read directly by encryptToPayLoad.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Resolution order: the cached value, then the id saved under PREF_UNIQUE_ID, then
     * Settings.Secure.ANDROID_ID, then a random UUID. Only a freshly resolved id is written back,
     * with apply, so the write is asynchronous and later launches read it from preferences.
     * synchronized keeps concurrent first calls from resolving and saving different ids.
     */
    public static synchronized String getUniqueId(Context context) {
        if (cachedUniqueId == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            String storedId = sharedPreferences.getString("PREF_UNIQUE_ID", null);
            cachedUniqueId = storedId;
            deviceId = storedId;
            if (storedId == null || storedId.equals("")) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                cachedUniqueId = androidId;
                deviceId = androidId;
                // Only cachedUniqueId takes the UUID here; deviceId keeps the null or empty
                // ANDROID_ID.
                if (androidId == null || androidId.equals("")) {
                    cachedUniqueId = UUID.randomUUID().toString();
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("PREF_UNIQUE_ID", cachedUniqueId);
                edit.apply();
            }
        }
        return cachedUniqueId;
    }

    public static boolean isNetworkAvailable(Context context) {
        // requireNonNull throws if the service is
        // missing instead of reporting no network.
        NetworkInfo activeNetworkInfo = Objects.requireNonNull((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Reports only that an active network is connected, not that it reaches any particular
        // server.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens the picker for a single image with request code 23; the activity's onActivityResult
     * receives the selection.
     */
    public static void openMatisse(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, MatisseActivity.class);
            Fragment fragment = null;
            Reference reference = null;
            if (reference != null) {
                fragment = (Fragment) reference.get();
            }
            if (fragment != null) {
                fragment.startActivityForResult(intent, 23);
            } else {
                activity.startActivityForResult(intent, 23);
            }
        }
    }

    /**
     * Shows a long toast at the bottom of the screen whose view is message_layout with the message
     * placed in txt_message.
     */
    public static void showMessageToast(Activity activity, String message) {
        View layout = activity.getLayoutInflater().inflate(R.layout.message_layout, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.img_icon);
        ((TextView) layout.findViewById(R.id.txt_message)).setText(message);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Formats today with the default locale and time zone as "dd MM yyyy", the form isExpired
     * parses.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd MM yyyy").format(Calendar.getInstance().getTime());
    }

    /**
     * Gives false when "success" is missing or not a boolean, because getBoolean throws
     * JSONException; a null response throws.
     */
    public static boolean isSuccess(JSONObject response) {
        try {
            return response.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scales to fit inside maxWidth by maxHeight and keeps the aspect ratio. For example, 400x200 into 100x100
     * uses min(0.25, 0.5) = 0.25 and gives 100x50. A dimension that rounds to 0 makes createBitmap
     * throw; 1000x1 into 100x100 gives 100x0. A null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float maxWidth, float maxHeight) {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float min = Math.min(maxWidth / width, maxHeight / height);
            Bitmap scaled = Bitmap.createBitmap(Math.round(width * min), Math.round(min * height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaled);
            Matrix matrix = new Matrix();
            matrix.postScale(min, min);
            Paint paint = new Paint();
            // Filtering smooths the pixels when the matrix shrinks or enlarges the image.
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);
            return scaled;
        }
        return null;
    }

    /**
     * Uses the system display density and truncates toward zero: 10 dp at density 2.75 is 27.5,
     * returned as 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Position 0 is null, meaning no transfer mode, and positions 1 to 18 run from DARKEN to CLEAR
     * in the order added, 19 entries in all. Inserting or reordering an entry changes which mode
     * each index selects.
     */
    public static ArrayList<PorterDuffXfermode> getXfermodes() {
        if (xfermodes == null) {
            ArrayList<PorterDuffXfermode> arrayList = new ArrayList<>();
            xfermodes = arrayList;
            arrayList.add(null);
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return xfermodes;
    }

    /**
     * Keys 0 to 5 map to themselves and key 6 maps to 17; any other key yields null. The raw
     * HashMap is returned through a typed Map, so puts made elsewhere are unchecked.
     */
    public static Map<Integer, Integer> getBlendModes() {
        if (blendModes == null) {
            HashMap hashMap = new HashMap();
            blendModes = hashMap;
            hashMap.put(0, 0);
            blendModes.put(1, 1);
            blendModes.put(2, 2);
            blendModes.put(3, 3);
            blendModes.put(4, 4);
            blendModes.put(5, 5);
            blendModes.put(6, 17);
        }
        return blendModes;
    }

    /**
     * Picks the field matching the language code, where "in" and "iw" are the older forms Java's
     * Locale uses for Indonesian and Hebrew. An unlisted code, or a listed one whose text is
     * empty, falls back to the English field; for example "de" with an empty German name returns
     * getEn(). A null language or a null field value throws NullPointerException.
     */
    public static String getLocalizedCategory(String language, CategoryBackground categoryBackground) {
        String localized;
        switch (language) {
            case "ar":
                localized = categoryBackground.getAr();
                break;
            case "da":
                localized = categoryBackground.getDa();
                break;
            case "de":
                localized = categoryBackground.getDe();
                break;
            case "el":
                localized = categoryBackground.getEl();
                break;
            case "en":
                localized = categoryBackground.getEn();
                break;
            case "es":
                localized = categoryBackground.getEs();
                break;
            case "fa":
                localized = categoryBackground.getFa();
                break;
            case "fr":
                localized = categoryBackground.getFr();
                break;
            case "hi":
                localized = categoryBackground.getHi();
                break;
            case "in":
                localized = categoryBackground.getIn();
                break;
            case "it":
                localized = categoryBackground.getIt();
                break;
            case "iw":
                localized = categoryBackground.getIw();
                break;
            case "ja":
                localized = categoryBackground.getJa();
                break;
            case "ko":
                localized = categoryBackground.getKo();
                break;
            case "ms":
                localized = categoryBackground.getMs();
                break;
            case "nl":
                localized = categoryBackground.getNl();
                break;
            case "pl":
                localized = categoryBackground.getPl();
                break;
            case "pt":
                localized = categoryBackground.getPt();
                break;
            case "ro":
                localized = categoryBackground.getRo();
                break;
            case "ru":
                localized = categoryBackground.getRu();
                break;
            case "sk":
                localized = categoryBackground.getSk();
                break;
            case "sv":
                localized = categoryBackground.getSv();
                break;
            case "th":
                localized = categoryBackground.getTh();
                break;
            case "tr":
                localized = categoryBackground.getTr();
                break;
            case "zh":
                localized = categoryBackground.getZh();
                break;
            default:
                localized = "";
                break;
        }
        return localized.equals("") ? categoryBackground.getEn() : localized;
    }

    /**
     * Without a languageId or its lang object the plain name is returned; otherwise the same code
     * table and English fallback as getLocalizedCategory apply to the nested lang object.
     */
    public static String getLocalizedImageCategory(String language, ImageCategoryBackground imageCategoryBackground) {
        if (imageCategoryBackground.getLanguageId() == null || imageCategoryBackground.getLanguageId().getLang() == null) {
            return imageCategoryBackground.getName();
        }
        String localized;
        switch (language) {
            case "ar":
                localized = imageCategoryBackground.getLanguageId().getLang().getAr();
                break;
            case "da":
                localized = imageCategoryBackground.getLanguageId().getLang().getDa();
                break;
            case "de":
                localized = imageCategoryBackground.getLanguageId().getLang().getDe();
                break;
            case "el":
                localized = imageCategoryBackground.getLanguageId().getLang().getEl();
                break;
            case "en":
                localized = imageCategoryBackground.getLanguageId().getLang().getEn();
                break;
            case "es":
                localized = imageCategoryBackground.getLanguageId().getLang().getEs();
                break;
            case "fa":
                localized = imageCategoryBackground.getLanguageId().getLang().getFa();
                break;
            case "fr":
                localized = imageCategoryBackground.getLanguageId().getLang().getFr();
                break;
            case "hi":
                localized = imageCategoryBackground.getLanguageId().getLang().getHi();
                break;
            case "in":
                localized = imageCategoryBackground.getLanguageId().getLang().getIn();
                break;
            case "it":
                localized = imageCategoryBackground.getLanguageId().getLang().getIt();
                break;
            case "iw":
                localized = imageCategoryBackground.getLanguageId().getLang().getIw();
                break;
            case "ja":
                localized = imageCategoryBackground.getLanguageId().getLang().getJa();
                break;
            case "ko":
                localized = imageCategoryBackground.getLanguageId().getLang().getKo();
                break;
            case "ms":
                localized = imageCategoryBackground.getLanguageId().getLang().getMs();
                break;
            case "nl":
                localized = imageCategoryBackground.getLanguageId().getLang().getNl();
                break;
            case "pl":
                localized = imageCategoryBackground.getLanguageId().getLang().getPl();
                break;
            case "pt":
                localized = imageCategoryBackground.getLanguageId().getLang().getPt();
                break;
            case "ro":
                localized = imageCategoryBackground.getLanguageId().getLang().getRo();
                break;
            case "ru":
                localized = imageCategoryBackground.getLanguageId().getLang().getRu();
                break;
            case "sk":
                localized = imageCategoryBackground.getLanguageId().getLang().getSk();
                break;
            case "sv":
                localized = imageCategoryBackground.getLanguageId().getLang().getSv();
                break;
            case "th":
                localized = imageCategoryBackground.getLanguageId().getLang().getTh();
                break;
            case "tr":
                localized = imageCategoryBackground.getLanguageId().getLang().getTr();
                break;
            case "zh":
                localized = imageCategoryBackground.getLanguageId().getLang().getZh();
                break;
            default:
                localized = "";
                break;
        }
        return localized.equals("") ? imageCategoryBackground.getLanguageId().getLang().getEn() : localized;
    }

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Returns the text from the last dot, dot included: "photo.png" gives ".png" and "a.tar.gz"
     * gives ".gz". A name with no dot, or whose only dot is its first character such as
     * ".nomedia", gives "".
     */
    public static String getFileExtension(String fileName) {
        if (fileName.lastIndexOf(".") > 0) {
            return fileName.substring(fileName.lastIndexOf("."), fileName.length());
        }
        return "";
    }

    /**
     * Built once, named PicStory, from the activity passed on the first call; every later caller
     * gets that same store whatever activity it passes.
     */
    public static StoryStore getStoryStore(Activity activity) {
        if (storyStore == null) {
            StoryStore.Builder builder = new StoryStore.Builder(activity);
            builder.enabled = false;
            storyStore = new StoryStore(builder.context, "PicStory", false, false);
            return storyStore;
        }
        return storyStore;
    }
}

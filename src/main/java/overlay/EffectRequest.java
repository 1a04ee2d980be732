/*
 * A fragment that previews filter textures over the bitmap set in `bitmap` and returns the result
 * to the MainActivity in `callback`. On creation it keeps the bitmap as originalBitmap and, on
 * first creation only, adds an OverlayFragment strip bound to this fragment with the "filter"
 * category. That strip's click listeners call applyOverlay, which reuses a texture file already on
 * disk or downloads it, and then showFiltered composes a new preview from the original. Done
 * delivers whatever the preview shows through deliverResult, which AdjustRequest also uses.
 */
package overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.model.BackgroundModel;

import app.utils.AppUtils;
import photoeditor.backgrounderaser.R;

/**
 * The Filter tool: previews the photo layer with a filter texture from "Filter/filter" blended in
 * the item's mode (kept inside the layer's shape); the tick hands the result back to the canvas.
 */
public class EffectRequest extends Fragment {
    public static final String FILTER_CATEGORY = "filter";
    public Bitmap bitmap;
    public MainActivity callback;
    public ImageView imageView;
    public Bitmap originalBitmap;
    /**
     * True only while the preview shows a filter picked from a locked item; deliver reads it to
     * decide on the reward flag.
     */
    public boolean lockedApplied;

    /**
     * Marker for the host activity; it is only cast back to MainActivity.
     */
    public interface EffectListener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effect_request, container, false);
        // The original is kept separately so every filter, and the "original" item, start from the
        // unfiltered bitmap.
        originalBitmap = bitmap;
        imageView = view.findViewById(R.id.iv_filter_preview);
        imageView.setImageBitmap(originalBitmap);
        view.findViewById(R.id.iv_filter_close).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.iv_filter_done).setOnClickListener(v -> deliver());
        // Only on first creation: after recreation the child fragment manager restores the strip
        // itself, and adding it again would give two strips.
        if (savedInstanceState == null) {
            OverlayFragment strip = new OverlayFragment();
            strip.category = FILTER_CATEGORY;
            strip.target = this;
            getChildFragmentManager().beginTransaction().add(R.id.fl_filter_strip, strip).commit();
        }
        return view;
    }

    /**
     * Shows the item's texture over the original; downloads it into filtersDir first if needed.
     */
    public final void applyOverlay(BackgroundModel model, int locked, String filterName) {
        // Textures are cached under filtersDir/<filterName>/<item id>, so picking an item a second
        // time skips the download.
        String dir = AppUtils.ensureDir(BackgroundEraseApplication.instance.filtersDir + "/" + filterName);
        String path = dir + "/" + model.getId();
        if (AppUtils.fileExists(path)) {
            showFiltered(path, model, locked);
            return;
        }
        // The progress indicator is dismissed in completed, error, paused and warn.
        AppUtils.showProgress(getActivity(), 1);
        FileDownloader.getImpl().create(model.getUrl()).setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                AppUtils.dismissProgress();
                // Download callbacks can arrive after this fragment has left its activity; isAdded
                // skips the drawing then, while the progress indicator is still dismissed.
                if (isAdded()) {
                    showFiltered(task.getTargetFilePath(), model, locked);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                AppUtils.dismissProgress();
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.please_try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFar, int total) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFar, int total) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFar, int total) {
                AppUtils.dismissProgress();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                AppUtils.dismissProgress();
            }
        }).start();
    }

    public final void showFiltered(String texturePath, BackgroundModel model, int locked) {
        Bitmap texture = BitmapFactory.decodeFile(texturePath);
        // A texture that fails to decode, or no original, leaves the current preview unchanged.
        if (texture == null || originalBitmap == null) {
            return;
        }
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        // Drawing goes into a mutable ARGB copy, so the original stays untouched and filters never
        // stack on one another.
        Bitmap result = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The item's mode, cast to int, indexes the shared xfermode list to choose the blend.
        paint.setXfermode(AppUtils.getXfermodes().get((int) model.getMode()));
        // A null source rect stretches the whole texture to the bitmap's full size, whatever its
        // aspect ratio.
        canvas.drawBitmap(texture, null, new Rect(0, 0, width, height), paint);
        Paint mask = new Paint();
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps the result only where the original has alpha, scaled by it, so areas that
        // are transparent in the layer stay transparent after the blend.
        canvas.drawBitmap(originalBitmap, 0, 0, mask);
        // Each new filter resets this flag from its own locked value, so a later unlocked pick
        // clears an earlier locked one.
        lockedApplied = locked == 1;
        imageView.setImageBitmap(result);
    }

    /**
     * Puts the previewed bitmap on the canvas (the photo layer, or the background in crop mode)
     * and closes the screen.
     */
    public final void deliver() {
        MainActivity activity = callback;
        // The bitmap currently shown is delivered, whether the original or a showFiltered result;
        // both are set as bitmaps, so the cast holds.
        Bitmap result = ((android.graphics.drawable.BitmapDrawable) imageView.getDrawable()).getBitmap();
        deliverResult(activity, result);
        // Only a locked filter sets the host's reward flag and refreshes its reward icon.
        if (lockedApplied) {
            activity.rewardColorFlag = true;
            activity.updateRewardVideoIcon();
        }
        activity.onBackPressed();
    }

    public static void deliverResult(MainActivity activity, Bitmap result) {
        // With a user bitmap on the canvas, the result replaces that layer; otherwise it becomes
        // both mainBitmap and the canvas background.
        if (activity.canvasView.userBitmap != null) {
            activity.canvasView.setUserBitmap(result);
        } else {
            activity.mainBitmap = result;
            activity.canvasView.setBackgroundBitmap(result);
        }
    }
}

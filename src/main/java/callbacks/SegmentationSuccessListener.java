package callbacks;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.valtelor.eraser.cutcut.CutOutActivity;

import app.utils.AppUtils;

/**
 * Shows the automatic cut-out as the new base image. Undo then shows the original and redo puts
 * the cut-out back.
 */
public final class SegmentationSuccessListener implements OnSuccessListener<MLImageSegmentation> {
    public final CutOutActivity activity;

    public SegmentationSuccessListener(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(MLImageSegmentation result) {
        Bitmap foreground = result == null ? null : result.getForeground();
        if (foreground == null || activity.workCanvas == null) {
            activity.showCreationFailed();
            return;
        }
        AppUtils.dismissProgress();
        // commitStroke draws on and sets pixels of baseBitmap, so it must be mutable ARGB_8888.
        activity.baseBitmap = foreground.copy(Bitmap.Config.ARGB_8888, true);
        activity.lockUndoAtOne = true;
        activity.resetCanvas(activity.baseBitmap, true);
    }
}

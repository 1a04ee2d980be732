/*
 * When the segmentation task fails, calls showCreationFailed, the same call the success listener
 * makes when no foreground comes back.
 */
package callbacks;

import com.huawei.hmf.tasks.OnFailureListener;
import com.valtelor.eraser.cutcut.CutOutActivity;

/** No automatic cut-out: the user erases by hand. */
public final class SegmentationFailureListener implements OnFailureListener {
    public final CutOutActivity activity;

    public SegmentationFailureListener(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.showCreationFailed();
    }
}

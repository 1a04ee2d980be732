package app.tools;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Panel opened by the canvas edit handle in crop mode (cutMode 0) with the user bitmap; shows
 * nothing of its own, back closes it.
 */
public class ToolPanelFragment extends Fragment {
    public Bitmap bitmap;
    public MainActivity activity;

    /**
     * Marker for the host activity; it is only cast back to MainActivity.
     */
    public interface ToolPanelListener {
    }
}

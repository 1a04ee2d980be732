package app.editor;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * OK button of the colour-picker dialog: fills the canvas background with the picked colour.
 */
public final class ColorPickedListener implements ColorPickerClickListener {
    public final MainActivity activity;

    public ColorPickedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int color, Integer[] allColors) {
        activity.fillCanvasWithColor(color);
    }
}

// Stand-in for the Flask colour picker (com.flask.colorpicker), for the Robolectric host.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The wheel is replaced by four sliders (hue, saturation, brightness, alpha) under a preview
 * swatch. Starts at white.
 */
public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final GradientDrawable preview = new GradientDrawable();
    private final SeekBar hue;
    private final SeekBar saturation;
    private final SeekBar brightness;
    private final SeekBar alpha;

    /**
     * Only the Context constructor exists here, so unlike the library's view, which also takes an
     * AttributeSet, this one cannot be inflated from a layout file.
     */
    public ColorPickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, 0);
        View swatch = new View(context);
        swatch.setBackground(preview);
        addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT, pad * 3));
        hue = addSlider("Hue", 359, 0);
        saturation = addSlider("Saturation", 100, 0);
        brightness = addSlider("Brightness", 100, 100);
        alpha = addSlider("Alpha", 255, 255);
        update();
    }

    private SeekBar addSlider(String label, int max, int value) {
        TextView text = new TextView(getContext());
        text.setText(label);
        addView(text);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private void update() {
        preview.setColor(getSelectedColor());
    }

    public int getSelectedColor() {
        float[] hsv = {hue.getProgress(), saturation.getProgress() / 100f, brightness.getProgress() / 100f};
        return Color.HSVToColor(alpha.getProgress(), hsv);
    }

    public void setShowBorder(boolean showBorder) {
        preview.setStroke(showBorder ? 2 : 0, Color.GRAY);
    }
}

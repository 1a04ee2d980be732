/*
 * A fragment that previews colour adjustments of the bitmap held in `bitmap` and returns the
 * result to the MainActivity in `callback`; both must be set before the view is built, and a
 * missing `callback` fails only when done is tapped. Each slider change rebuilds one colour matrix
 * from all three slider values and redraws a fresh copy from the untouched `bitmap`, so
 * adjustments never compound. The latest copy is kept in `result`. The done button passes `result`
 * to EffectRequest.deliverResult, which puts it on the host canvas, and then closes the screen.
 */
package com.valtelor.eraser.adjust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.valtelor.eraser.editphoto.MainActivity;

import overlay.EffectRequest;
import photoeditor.backgrounderaser.R;

/**
 * The Adjust tool: brightness, contrast and saturation sliders (middle = unchanged) over a preview
 * of the photo layer; the tick hands the adjusted bitmap back to the canvas.
 */
public class AdjustRequest extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public Bitmap bitmap;
    public MainActivity callback;
    public ImageView imageView;
    public SeekBar brightnessSeek;
    public SeekBar contrastSeek;
    public SeekBar saturationSeek;
    public Bitmap result;

    /**
     * Marker for the host activity; it is only cast back to MainActivity.
     */
    public interface AdjustListener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust_request, container, false);
        imageView = view.findViewById(R.id.iv_adjust_preview);
        brightnessSeek = view.findViewById(R.id.sb_brightness);
        contrastSeek = view.findViewById(R.id.sb_contrast);
        saturationSeek = view.findViewById(R.id.sb_saturation);
        brightnessSeek.setOnSeekBarChangeListener(this);
        contrastSeek.setOnSeekBarChangeListener(this);
        saturationSeek.setOnSeekBarChangeListener(this);
        // Starting `result` as the original means done, tapped before any slider moves, hands back
        // the same bitmap object.
        result = bitmap;
        imageView.setImageBitmap(bitmap);
        view.findViewById(R.id.iv_adjust_close).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.iv_adjust_done).setOnClickListener(v -> {
            EffectRequest.deliverResult(callback, result);
            // Closing comes after delivery, so the canvas already holds the new bitmap when this
            // screen leaves.
            callback.onBackPressed();
        });
        return view;
    }

    /**
     * Redraws the preview from the original with the three slider values (each 0..200, 100 = none).
     */
    public final void applyAdjust() {
        if (bitmap == null) {
            return;
        }
        // Progress 0..200 is shifted to -100..100 and scaled by 1.28, giving -128..128 in channel
        // units; for example, progress 150 gives 50 * 1.28 = 64 added to each of R, G and B.
        float brightness = (brightnessSeek.getProgress() - 100) * 1.28F;
        // Contrast runs 0..2; progress 100 gives 1, which leaves the channels unscaled.
        float contrast = contrastSeek.getProgress() / 100F;
        // Each channel becomes contrast * x + offset, and the 128 * (1 - contrast) term makes
        // mid-grey the fixed point: with contrast 1.5 and no brightness, offset is -64, so 128
        // maps to 192 - 64 = 128.
        float offset = brightness + 128F * (1F - contrast);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 1, at progress 100, is the identity; 0 gives greyscale.
        matrix.setSaturation(saturationSeek.getProgress() / 100F);
        // postConcat makes the contrast and brightness step act after the saturation step; the
        // alpha row passes alpha through unchanged.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        // Each call draws into a new bitmap from the original, so only the current slider values
        // matter and earlier results are not reused.
        Bitmap adjusted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(adjusted).drawBitmap(bitmap, 0, 0, paint);
        result = adjusted;
        imageView.setImageBitmap(adjusted);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        applyAdjust();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

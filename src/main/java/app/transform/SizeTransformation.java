package app.transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that scales a sticker thumbnail, keeping its aspect ratio, so that its
 * longer side is size pixels.
 */
public final class SizeTransformation implements Transformation {
    public final int size;

    public SizeTransformation(int size) {
        this.size = size;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (size <= 0 || longer == size) {
            return source;
        }
        float scale = (float) size / longer;
        Bitmap result = Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "size" + size;
    }
}

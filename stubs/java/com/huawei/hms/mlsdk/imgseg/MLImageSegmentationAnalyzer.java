// Stand-in for the Huawei ML Kit SDK (com.huawei.hms.mlsdk), for the Robolectric host.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLFrame;

/**
 * Separates the subject from a plain background: the most common border colour is taken as the
 * background, and every pixel reached from the border through pixels close to that colour
 * (4-neighbour flood fill) becomes transparent. The rest keeps its original pixels.
 */
public final class MLImageSegmentationAnalyzer {
    private final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    /** Runs in the background; fails for a missing bitmap or when no foreground is left. */
    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap source = frame == null ? null : frame.getPreviewBitmap();
        return Tasks.callInBackground(() -> new MLImageSegmentation(segment(source)));
    }

    private Bitmap segment(Bitmap source) {
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            throw new IllegalArgumentException("The frame has no bitmap");
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int background = borderColor(pixels, w, h);
        int tolerance = setting != null && !setting.exact ? 48 : 32;

        boolean[] cleared = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        int head = 0;
        int tail = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w;
            int y = i / w;
            boolean border = x == 0 || y == 0 || x == w - 1 || y == h - 1;
            if (border && close(pixels[i], background, tolerance)) {
                cleared[i] = true;
                queue[tail++] = i;
            }
        }
        while (head < tail) {
            int i = queue[head++];
            int x = i % w;
            int y = i / w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int j : next) {
                if (j >= 0 && !cleared[j] && close(pixels[j], background, tolerance)) {
                    cleared[j] = true;
                    queue[tail++] = j;
                }
            }
        }
        if (tail == pixels.length) {
            throw new IllegalStateException("No foreground found");
        }
        for (int i = 0; i < pixels.length; i++) {
            if (cleared[i]) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, w, 0, 0, w, h);
        return foreground;
    }

    /** The mean of the border pixels that fall in the most common 4-bit-per-channel colour bin. */
    private static int borderColor(int[] pixels, int w, int h) {
        int[] counts = new int[4096];
        long[][] sums = new long[4096][3];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w;
            int y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                int c = pixels[i];
                int bin = (Color.red(c) >> 4) << 8 | (Color.green(c) >> 4) << 4 | Color.blue(c) >> 4;
                counts[bin]++;
                sums[bin][0] += Color.red(c);
                sums[bin][1] += Color.green(c);
                sums[bin][2] += Color.blue(c);
            }
        }
        int best = 0;
        for (int bin = 1; bin < counts.length; bin++) {
            if (counts[bin] > counts[best]) {
                best = bin;
            }
        }
        int n = Math.max(1, counts[best]);
        return Color.rgb((int) (sums[best][0] / n), (int) (sums[best][1] / n), (int) (sums[best][2] / n));
    }

    private static boolean close(int color, int target, int tolerance) {
        return Math.abs(Color.red(color) - Color.red(target)) <= tolerance
                && Math.abs(Color.green(color) - Color.green(target)) <= tolerance
                && Math.abs(Color.blue(color) - Color.blue(target)) <= tolerance;
    }
}

package xd;

/** One crop ratio entry; 10:10 stands for free cropping. */
public final class AspectRatio {
    public final int width;
    public final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

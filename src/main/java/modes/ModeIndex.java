package modes;

/**
 * Ordinal of an editor mode value: values run from 1, ordinals from 0.
 */
public final class ModeIndex {
    public static int ordinal(int mode) {
        return mode - 1;
    }
}

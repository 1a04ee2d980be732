package app.state;

/**
 * The editor modes (tool action ids) 1..14; MainActivity.ActionTypeMap is sized from all().
 */
public final class EditorMode {
    public static int[] all() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    }
}

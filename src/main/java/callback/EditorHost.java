package callback;

/**
 * Marker for the activity that hosts an ImageEditorView; the view casts it back to MainActivity.
 */
public interface EditorHost {
}

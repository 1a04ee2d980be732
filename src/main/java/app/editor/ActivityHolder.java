/*
 * Carries a single MainActivity reference, set once in the constructor and never reassigned
 * afterwards.
 */
package app.editor;

import com.valtelor.eraser.editphoto.MainActivity;

public final class ActivityHolder {
    public final MainActivity activity;
    public ActivityHolder(MainActivity activity)
    {
        this.activity=activity;
    }
}

package app.editor;

import androidx.fragment.app.x_2;

import app.background.ui.HelpViewFragment;
import app.utils.AppPrefs;

import com.valtelor.eraser.editphoto.MainActivity;

import photoeditor.backgrounderaser.R;

/**
 * Shows HelpViewFragment in the text editor container only once, tracked by the "HelpZoomEdit"
 * preference.
 */
public final class HelpFragmentRunnable implements Runnable {
    public final MainActivity activity;

    public HelpFragmentRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Show the zoom help only once
        if (!AppPrefs.getBoolean(mainActivity.getApplicationContext(), "HelpZoomEdit")) {
            x_2 fragmentManager = mainActivity.r();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.f(R.id.fl_texteditorfragment, new HelpViewFragment(), null, 1);
            transaction.c(HelpViewFragment.class.getName());
            transaction.h();
            // The flag is set right after the commit, so later runs skip the help even if it was
            // closed at once.
            AppPrefs.setBoolean(mainActivity.getApplicationContext(), "HelpZoomEdit", true);
        }
    }
}

/*
 * Shows the zoom help overlay only once, as tracked by the HelpZoomEdit preference flag. If the
 * flag is unset, it adds a HelpViewFragment into the fl_texteditorfragment container with a
 * back-stack entry and then sets the flag, so later runs do nothing.
 */
package app.editor;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.background.ui.HelpViewFragment;
import app.utils.AppPrefs;

import com.valtelor.eraser.editphoto.MainActivity;

import photoeditor.backgrounderaser.R;

public final class HelpFragmentRunnable implements Runnable {
    public final MainActivity activity;

    public HelpFragmentRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        // Show the zoom help only once
        if (!AppPrefs.getFlag(activity.getApplicationContext(), "HelpZoomEdit")) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_texteditorfragment, new HelpViewFragment(), null);
            // The back-stack entry lets the Back key remove the overlay again.
            transaction.addToBackStack(HelpViewFragment.class.getName());
            // commitAllowingStateLoss commits even after the activity has saved its state, where a
            // plain commit would throw.
            transaction.commitAllowingStateLoss();
            AppPrefs.putBoolean(activity.getApplicationContext(), "HelpZoomEdit", true);
        }
    }
}

/*
 * Labels each overlay category tab for a TabLayoutMediator. The tab at a position gets the
 * activity's overlay category at that same position, passed to AppUtils.getLocalizedCategory with
 * the language code stored in preferences under "local".
 */
package tabs;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valtelor.eraser.editphoto.MainActivity;

import app.utils.AppPrefs;
import app.utils.AppUtils;

/**
 * Titles the overlay category tabs in the language stored under "local".
 */
public final class OverlayTabStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final MainActivity activity;

    public OverlayTabStrategy(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(AppUtils.getLocalizedCategory(AppPrefs.getString(activity.getApplicationContext(), "local"),
                activity.overlayCategories.get(position)));
    }
}

// Stand-in for BubbleShowCase (BubbleShowCase), for the Robolectric host.
package showcase;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * A tooltip bubble (title and description) in a popup under its target view, dismissed by a tap.
 * Once-only ids are remembered as booleans in the "BubbleShowCasePrefs" preferences.
 */
public class Showcase {
    public static final String SHARED_PREFS_NAME = "BubbleShowCasePrefs";

    public final WeakReference<Activity> activityRef;
    public final String prefsName = SHARED_PREFS_NAME;
    private final ShowcaseConfig config;

    Showcase(ShowcaseConfig config) {
        this.config = config;
        this.activityRef = config.activityRef;
    }

    public void show() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View target = config.targetRef == null ? null : config.targetRef.get();
        View anchor = target != null ? target : activity.getWindow().getDecorView();
        if (anchor.getWindowToken() == null) {
            // Not attached yet: try again once the view is in a window.
            anchor.post(this::show);
            return;
        }
        if (config.showOnceId != null) {
            SharedPreferences prefs = activity.getSharedPreferences(prefsName, 0);
            if (prefs.getBoolean(config.showOnceId, false)) {
                return;
            }
            prefs.edit().putBoolean(config.showOnceId, true).apply();
        }
        int pad = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF3F51B5);
        background.setCornerRadius(pad);
        bubble.setBackground(background);
        addText(bubble, config.title, true);
        addText(bubble, config.description, false);

        // A plain popup under the target; BubbleShowCase instead dims the screen around a
        // highlighted target and points an arrow bubble at it.
        PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        bubble.setOnClickListener(v -> popup.dismiss());
        if (target != null) {
            popup.showAsDropDown(target);
        } else {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    private static void addText(LinearLayout bubble, String text, boolean bold) {
        if (text == null) {
            return;
        }
        TextView view = new TextView(bubble.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        bubble.addView(view);
    }
}

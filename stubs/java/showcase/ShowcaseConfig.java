// Stand-in for BubbleShowCase's builder (BubbleShowCaseBuilder), for the Robolectric host.
package showcase;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/** Collects a tooltip's texts, target view and once-only id; build() or show() makes the Showcase. */
public class ShowcaseConfig {
    final WeakReference<Activity> activityRef;
    String title;
    String description;
    WeakReference<View> targetRef;
    String showOnceId;

    public ShowcaseConfig(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public ShowcaseConfig title(String title) {
        this.title = title;
        return this;
    }

    public ShowcaseConfig description(String description) {
        this.description = description;
        return this;
    }

    public ShowcaseConfig targetView(View targetView) {
        targetRef = new WeakReference<>(targetView);
        return this;
    }

    /** The tooltip appears only the first time a showcase with this id is shown. */
    public ShowcaseConfig showOnce(String id) {
        showOnceId = id;
        return this;
    }

    public Showcase build() {
        return new Showcase(this);
    }

    /** Shows at once, or after the first layout while the target view has no size yet. */
    public Showcase show() {
        Showcase showcase = build();
        View target = targetRef == null ? null : targetRef.get();
        if (target == null || (target.getWidth() != 0 && target.getHeight() != 0)) {
            showcase.show();
            return showcase;
        }
        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showcase.show();
            }
        });
        return showcase;
    }
}

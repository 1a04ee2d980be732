/*
 * Animator listener that sets the given view to GONE once an animation ends.
 */
package com.valtelor.eraser.editphoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideViewOnAnimationEnd extends AnimatorListenerAdapter {
    private final View view;

    public HideViewOnAnimationEnd(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // This also runs after cancel(), because Animator reports an end in that case too.
        view.setVisibility(View.GONE);
    }


}

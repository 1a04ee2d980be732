/*
 * Animator listener that makes the given view VISIBLE once an animation ends.
 */
package com.valtelor.eraser.editphoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ShowViewOnAnimationEnd extends AnimatorListenerAdapter {
    private final View view;

    public ShowViewOnAnimationEnd(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // This also runs after cancel(), so the view still ends up shown.
        this.view.setVisibility(View.VISIBLE);
    }


}

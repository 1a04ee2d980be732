package app.background.ui;

import android.graphics.drawable.Drawable;

/**
 * c casts its argument to Drawable, so any other type throws ClassCastException.
 */
public final class DrawableLoadListener implements l4.i_2<Drawable> {

        @Override
        public final void c(Object obj) {
                final Drawable bitmap = (Drawable) obj;

        }

        @Override
        public final void b(w3.r_2 loadFailure) {
        }
}

/*
 * Click listener whose onClick ignores the click and does nothing.
 */
package app.background.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View v) {

    }
}

/*
 * Starts a font download for the model at a position fixed when the listener is built; any
 * exception from the lookup or the download is printed and dropped.
 */
package app.background.ui;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final OnlineFontFragment.FontListAdapter adapter;
    public final int position;


    public PositionClickListener(OnlineFontFragment.FontListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public final void onClick(View view) {
        try {
            adapter.fragment.downloadFont(adapter.models.get(position));
        } catch(Exception e){
            e.printStackTrace();
        }

    }
}

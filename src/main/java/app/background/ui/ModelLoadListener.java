package app.background.ui;

import android.view.View;

import com.valtelor.eraser.model.BackgroundModel;

import java.util.ArrayList;

/**
 * Builds owner.models from each child of the result. The font list is shown only when at least one
 * model arrived. b ignores errors, so the progress bar stays visible after a failure.
 */
public final class ModelLoadListener implements ra.n_2 {
    public final OnlineFontFragment owner;

    public ModelLoadListener(OnlineFontFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(ra.a_2 listResult) {
        owner.models = new ArrayList<>();
        for (ra.a_2 snapshot : listResult.a()) {
            com.valtelor.eraser.model.BackgroundModel model = snapshot.b(BackgroundModel.class);
            owner.models.add(model);
        }


        if (owner.models != null && owner.models.size() > 0) {
            owner.progressBar.setVisibility(View.INVISIBLE);
            owner.fontAdapter = owner.new FontListAdapter(owner.models);
            owner.fontList.setAdapter(owner.fontAdapter);

        }
    }

    @Override
    public final void b(ra.b_2 e) {

    }
}

package app.background.ui;

import android.view.View;

import com.valtelor.eraser.model.BackgroundModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Builds owner.models from each child of the result. The font list is shown only when at least one
 * model arrived. onCancelled ignores errors, so the progress bar stays visible after a failure.
 */
public final class ModelLoadListener implements ValueEventListener {
    public final OnlineFontFragment owner;

    public ModelLoadListener(OnlineFontFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        owner.models = new ArrayList<>();
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            BackgroundModel model = snapshot.getValue(BackgroundModel.class);
            owner.models.add(model);
        }


        if (owner.models != null && owner.models.size() > 0) {
            owner.progressBar.setVisibility(View.INVISIBLE);
            owner.fontAdapter = owner.new FontListAdapter(owner.models);
            owner.fontList.setAdapter(owner.fontAdapter);

        }
    }

    @Override
    public final void onCancelled(DatabaseError e) {

    }
}

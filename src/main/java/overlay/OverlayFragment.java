/*
 * Shows one overlay category as a horizontal row of square thumbnails, taking the list either from
 * a copy cached in AppPrefs or from the Firebase Realtime Database node "Filter/" plus the
 * category name. onCreateView binds the views and the thumbnail size and, when category is set,
 * calls loadCategory. loadCategory uses a stored date stamp to choose between the cached list and
 * loadFromNetwork. A successful fetch caches the list and its date, then setupAdapter may prepend
 * an "original" entry and installs a new OverlayAdapter over models. The adapter picks a locked or
 * plain row for each entry from its isads value and loads thumbnails with Picasso at imageWidth by
 * imageHeight.
 */
package overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.model.BackgroundModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Iterator;

import photoeditor.backgrounderaser.R;

import app.background.ui.AppPrefs;

import app.utils.AppUtils;

public class OverlayFragment extends Fragment {

    /**
     * Current entry list. The adapter keeps this same list object rather than a copy, so a change
     * made through either is seen by both.
     */
    public ArrayList<BackgroundModel> models;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public EffectRequest target;

    public int imageHeight;
    public int imageWidth;
    /**
     * Key part shared by the cache keys and the database path. For a name "Neon", the list is
     * cached under "FilterNeon", its date under "FilterNeondate", and it is fetched from
     * "Filter/Neon".
     */
    public String filterName = "";
    public LinearLayout noInternetLayout;

    public OverlayAdapter overlayAdapter;
    /**
     * Must be set before the view is created; when it is null, onCreateView loads nothing.
     */
    public String category;
    /**
     * 0 makes setupAdapter insert the "original" entry; any other value leaves the list as loaded.
     */
    public int hideOriginal;

    /**
     * Goes to the network when the stored date has expired or no list is cached, and otherwise
     * shows the cached list. A cached list with no entries leaves the views as they are.
     */
    public final void loadCategory(String name) {
        this.filterName = name;
        requireActivity();
        FragmentActivity activity = requireActivity();
        if (AppUtils.isExpired(AppPrefs.getString(activity, "Filter" + this.filterName + "date"))) {
            loadFromNetwork();
        } else if (AppPrefs.getObject(getActivity(), "Filter" + this.filterName) != null) {
            // Copying into a new list means the insert at index 0 in setupAdapter goes into this
            // list and not into the object returned by getObject.
            this.models = new ArrayList<>();
            // The cached object is cast without checks, so its elements must be BackgroundModel or
            // the adapter fails when it reads them.
            this.models.addAll((ArrayList) AppPrefs.getObject(getActivity(), "Filter" + this.filterName));
            if (this.models.size() >= 1) {
                setupAdapter();
            }
        } else {
            loadFromNetwork();
        }
    }

    /**
     * With a connection, it empties the shown list, shows the progress bar and asks for the
     * category once. Without one, it shows the no-internet layout, and tapping it retries through
     * loadCategory, which checks the cache again first.
     */
    public final void loadFromNetwork() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Old items are cleared so the previous category
            // does not stay visible while loading.
            this.noInternetLayout.setVisibility(View.GONE);
            OverlayAdapter adapter = this.overlayAdapter;
            if (adapter != null) {
                // items is the models list itself, so this also empties models until onDataChange
                // assigns a new list.
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }
            this.progressBar.setVisibility(View.VISIBLE);
            DatabaseReference database = BackgroundEraseApplication.database;
            // orderByKey returns the children sorted by key. The single-value listener fires once,
            // so later database changes do not reach this view.
            database.child("Filter/" + this.filterName).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public final void onDataChange(DataSnapshot snapshot) {
                    OverlayFragment.this.models = new ArrayList<>();
                    Iterator iterator = snapshot.getChildren().iterator();
                    while (iterator.hasNext()) {
                        // Firebase maps each child onto BackgroundModel's fields.
                        BackgroundModel backgroundModel = ((DataSnapshot) iterator.next()).getValue(BackgroundModel.class);
                        OverlayFragment.this.models.add(backgroundModel);
                    }
                    // An empty result is neither cached nor shown; it only hides the progress bar.
                    if (OverlayFragment.this.models.size() >= 1) {
                        FragmentActivity activity = OverlayFragment.this.getActivity();
                        StringBuilder sb = new StringBuilder();
                        sb.append("Filter");
                        sb.append(OverlayFragment.this.filterName);
                        sb.append("date");
                        // This is the date stamp that loadCategory passes to isExpired.
                        AppPrefs.putString(activity, sb.toString(), AppUtils.getCurrentDate());
                        // The list is handed to putObject before setupAdapter runs, so at that
                        // point it does not yet hold the "original" entry.
                        AppPrefs.putObject(OverlayFragment.this.getActivity(), "Filter" + OverlayFragment.this.filterName, OverlayFragment.this.models);
                        OverlayFragment.this.setupAdapter();
                    } else {
                        OverlayFragment.this.progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public final void onCancelled(DatabaseError error) {
                    // A detached fragment has no activity or resources, and getString would throw,
                    // so the error is dropped in that case.
                    if (!OverlayFragment.this.isAdded()) return;
                    Toast.makeText(OverlayFragment.this.getActivity(), OverlayFragment.this.getString(R.string.dataloadfailed), Toast.LENGTH_LONG).show();
                    OverlayFragment.this.progressBar.setVisibility(View.GONE);
                }
            });
            return;
        }
        this.noInternetLayout.setVisibility(View.VISIBLE);
        this.noInternetLayout.setOnClickListener(v -> loadCategory(filterName));
    }

    /**
     * Hides the progress bar and builds a new adapter over models. When hideOriginal is 0, it
     * prepends the "original" entry at index 0, which UnlockedItemClickListener checks for.
     */
    public final void setupAdapter() {
        this.progressBar.setVisibility(View.GONE);
        if (this.hideOriginal == 0) {
            // Leading entry that restores the original image
            BackgroundModel backgroundModel = new BackgroundModel();
            backgroundModel.setId("0");
            // isads 0 makes getItemViewType return the plain type 2, so this entry is never shown
            // locked.
            backgroundModel.setIsads(0L);
            backgroundModel.setUrl("original");
            backgroundModel.setTurl("file:///android_asset/none_icon.png");
            this.models.add(0, backgroundModel);
        }
        // Each call replaces the old adapter with a new one instead of updating it in place.
        this.overlayAdapter = new OverlayAdapter(this.models);
        this.recyclerView.setAdapter(this.overlayAdapter);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.overlay_fragment, viewGroup, false);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pboverlayCategory);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rvoverlayimage);
        this.noInternetLayout = (LinearLayout) view.findViewById(R.id.no_internet_fragment);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        // The list is horizontal and not reversed, so index 0 (the "original" entry when present)
        // is the leftmost item.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Both sizes come from the same dimension, so thumbnails are square. They are set before
        // loadCategory because view holders and image requests read them.
        this.imageWidth = (int) getResources().getDimension(R.dimen.sixzero);
        this.imageHeight = (int) getResources().getDimension(R.dimen.sixzero);
        String category = this.category;
        if (category != null) {
            loadCategory(category);
        }
        return view;
    }

    /**
     * Maps entries to rows by isads. An entry with isads 1 gets type lockedViewType (1), the
     * onlineitemlist layout and a LockedViewHolder; any other value, such as 0, gets type 2, the
     * image_item layout and an ImageViewHolder. onCreateViewHolder compares against the same
     * field, so both sides stay in step.
     */
    public final class OverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int lockedViewType = 1;
        public ArrayList<BackgroundModel> items;

        public OverlayAdapter(ArrayList<BackgroundModel> items) {
            this.items = items;
        }

        // Gives the click listeners access to the hosting fragment
        public final OverlayFragment getFragment() {
            return OverlayFragment.this;
        }

        @Override
        public final int getItemViewType(int position) {
            return this.items.get(position).getIsads() == 1L ? this.lockedViewType : 2;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BackgroundModel backgroundModel = this.items.get(position);
            if (holder instanceof LockedViewHolder) {
                LockedViewHolder lockedHolder = (LockedViewHolder) holder;
                Picasso loader = Picasso.get();
                String turl = backgroundModel.getTurl();
                RequestCreator request = loader.load(turl);
                // noFade shows the thumbnail without Picasso's fade-in, and resize decodes it at
                // the square thumbnail size.
                request.noFade();
                request.resize(OverlayFragment.this.imageWidth, OverlayFragment.this.imageHeight);
                request.into(lockedHolder.image, null);
                // INVISIBLE keeps the buy icon's space while hidden.
                lockedHolder.buyIcon.setVisibility(View.INVISIBLE);
                lockedHolder.lockIcon.setVisibility(View.VISIBLE);
                // Every bind sets a new listener, which replaces the one left on a recycled view.
                lockedHolder.image.setOnClickListener(new LockedItemClickListener(this, holder));
                return;
            }
            // Every holder that is not locked came from the image_item branch of
            // onCreateViewHolder, so this cast matches.
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            Picasso loader = Picasso.get();
            String turl = backgroundModel.getTurl();
            RequestCreator request = loader.load(turl);
            request.noFade();
            request.resize(OverlayFragment.this.imageWidth, OverlayFragment.this.imageHeight);
            request.into(imageHolder.image, null);
            imageHolder.image.setOnClickListener(new UnlockedItemClickListener(this, holder));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (this.lockedViewType == viewType) {
                return new LockedViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.onlineitemlist, viewGroup, false));
            }
            return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_item, viewGroup, false));
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        /**
         * Row for locked entries. Its rl_top container is sized to the thumbnail before the image
         * view is looked up.
         */
        public final class LockedViewHolder extends RecyclerView.ViewHolder {
            public final ImageView lockIcon;
            public final ImageView buyIcon;
            public final ImageView image;

            public LockedViewHolder(View view) {
                super(view);
                this.lockIcon = (ImageView) view.findViewById(R.id.iv_lock);
                this.buyIcon = (ImageView) view.findViewById(R.id.iv_buy);
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
                relativeLayout.getLayoutParams().height = OverlayFragment.this.imageHeight;
                relativeLayout.getLayoutParams().width = OverlayFragment.this.imageWidth;
                // Changed layout params only take effect after requestLayout.
                relativeLayout.requestLayout();
                this.image = (ImageView) view.findViewById(R.id.ivImage);
            }
        }

        public final class ImageViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image;

            public ImageViewHolder(View view) {
                super(view);
                // itemView is the view passed to super, so this finds the same container as
                // view.findViewById would.
                RelativeLayout relativeLayout = (RelativeLayout) this.itemView.findViewById(R.id.rl_top);
                relativeLayout.getLayoutParams().height = OverlayFragment.this.imageHeight;
                relativeLayout.getLayoutParams().width = OverlayFragment.this.imageWidth;
                relativeLayout.requestLayout();
                this.image = (ImageView) view.findViewById(R.id.ivImage);
            }
        }
    }
}

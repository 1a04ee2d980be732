/*
 * Shows one category of overlay images as a horizontal strip, read from the database path
 * "Overlay/" plus the category id and cached in AppPrefs under "Overlay" plus the id, with a
 * second key holding the fetch date. loadCategory chooses between the cache and loadFromNetwork,
 * and both paths end in populateAdapter, which builds a new OverlayAdapter over the fragment's
 * models list. On page 0 a "none" entry is put at the head of the list. Rows whose isads is 1 get
 * the locked layout and OverlayLockClickListener, and other rows get OverlayItemClickListener.
 * Both listeners read the adapter's list and the fragment's cacheKey and pagePosition.
 */
package app.background.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.model.BackgroundModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import photoeditor.backgrounderaser.R;

public class OverlayCategoryFragment extends Fragment {

    /**
     * Stays null when the fragment has no arguments or no "category_id", and then nothing is
     * loaded.
     */
    public String categoryId = null;
    public ArrayList<BackgroundModel> models;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public OverlayAdapter adapter;
    /**
     * Holds the current category id. It builds the prefs keys and the database path and is passed
     * to the activity on every tile click.
     */
    public String cacheKey = "";
    public LinearLayout noInternetLayout;

    /**
     * Page 0 gets the extra "none" tile at the front of its list.
     */
    public int pagePosition;
    /**
     * Both come from the same dimension, so tiles are square. They are set only when arguments
     * exist and stay 0 otherwise.
     */
    public int itemWidth, itemHeight;

    /**
     * Android recreates fragments through a public no-argument constructor, so one must exist.
     */
    public OverlayCategoryFragment() {
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overlay_fragment, container, false);
        progressBar = view.findViewById(R.id.pboverlayCategory);
        recyclerView = view.findViewById(R.id.rvoverlayimage);

        noInternetLayout = view.findViewById(R.id.no_internet_fragment);
        if (getArguments() != null) {
            categoryId = getArguments().getString("category_id");
            pagePosition = getArguments().getInt("pagePosition");
            itemWidth = (int) getResources().getDimension(R.dimen.sevenzero);
            itemHeight = (int) getResources().getDimension(R.dimen.sevenzero);
        }


        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip re-measuring.
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the strip does not hand scroll gestures on to a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        if (categoryId != null) {
            loadCategory(categoryId);
        }

        return view;
    }

    /**
     * Example: for id "abc" the date sits under "Overlayabcdate" and the list under "Overlayabc".
     * A fresh date with a stored list shows the cache, and anything else goes to the network.
     */
    public final void loadCategory(String categoryId) {
        cacheKey = categoryId;

        // reload when the cached list is outdated, otherwise use the cached list if there is one
        if (AppUtils.isExpired(AppPrefs.getString(requireActivity(), "Overlay" + cacheKey + "date")))
            loadFromNetwork();
        else {
            // A cached list that is present but empty builds no adapter and starts no reload.
            if (AppPrefs.getObject(getActivity(), "Overlay" + cacheKey) != null) {
                models = new ArrayList<>();
                models.addAll((ArrayList<BackgroundModel>) AppPrefs.getObject(getActivity(), "Overlay" + cacheKey));
                if (models.size() >= 1)
                    populateAdapter();
            } else
                loadFromNetwork();
        }
    }

    /**
     * Old rows are cleared before fetching so a stale strip does not show while the new list
     * loads. The adapter's list is the same object as models when populateAdapter built it.
     */
    public final void loadFromNetwork() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.models.clear();
                adapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
            // Reads "Overlay/" plus the category id once, ordered by key.
            BackgroundEraseApplication.database
                    .child("Overlay/" + cacheKey)
                    .orderByKey()
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            models = new ArrayList<>();
                            for (DataSnapshot child : snapshot.getChildren()) {
                                // Each child is mapped field by field onto BackgroundModel,
                                // keeping database key order.
                                BackgroundModel backgroundModel = child.getValue(BackgroundModel.class);
                                models.add(backgroundModel);
                            }
                            // Only a non-empty result is cached and shown. An empty one only hides
                            // the progress bar. The date is written with the list, so expiry
                            // counts from the last non-empty fetch.
                            if (models.size() >= 1) {
                                AppPrefs.putString(getActivity(), "Overlay" + cacheKey + "date", AppUtils.getCurrentDate());
                                AppPrefs.putObject(getActivity(), "Overlay" + cacheKey, models);
                                populateAdapter();
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // getString and the toast need an attached context, so a response that
                            // arrives after the fragment leaves is dropped.
                            if (!isAdded()) return;
                            Toast.makeText(getActivity(), getString(R.string.dataloadfailed), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            // Tapping the no-internet panel reruns loadCategory, so the cache is checked again
            // before the network.
            noInternetLayout.setOnClickListener(v -> loadCategory(cacheKey));
        }
    }

    /**
     * A new adapter is built on every call instead of notifying the old one. Example: on page 0
     * with 5 fetched items the strip has 6 tiles. Tile 0 has url "original" and isads 0, so it is
     * a normal tile that OverlayItemClickListener treats as "remove overlay".
     */
    public final void populateAdapter() {
        progressBar.setVisibility(View.GONE);
        if (pagePosition == 0) {
            BackgroundModel model = new BackgroundModel();
            model.setId("0");
            model.setIsads(0L);
            model.setUrl("original");
            model.setTurl("file:///android_asset/none_icon.png");
            models.add(0, model);
        }
        adapter = new OverlayAdapter(models);
        recyclerView.setAdapter(adapter);
    }

    public final class OverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // lets the click listener classes reach the owning fragment
        public final OverlayCategoryFragment fragment = OverlayCategoryFragment.this;
        public ArrayList<BackgroundModel> models;
        /**
         * Matches an isads value of 1; every other value uses view type 2.
         */
        public int ADSVIEW = 1;

        OverlayAdapter(final ArrayList<BackgroundModel> models) {
            this.models = models;
        }

        @Override
        public int getItemViewType(int position) {
            if (models.get(position).getIsads() == 1)
                return ADSVIEW;
            else
                return 2;  //NORMALVIEW
        }

        /**
         * Both kinds load the thumbnail resized to itemWidth by itemHeight with fading off. Locked
         * tiles always show the lock icon and hide the buy icon.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            BackgroundModel model = models.get(position);
            if (holder instanceof OverlayItemViewHolder) {
                RequestCreator request = Picasso.get().load(model.getTurl());
                request.noFade();
                request.resize(itemWidth, itemHeight);
                request.into(((OverlayItemViewHolder) holder).image, null);
                FirebaseAuth auth = BackgroundEraseApplication.auth;
                ((OverlayItemViewHolder) holder).buyIcon.setVisibility(View.INVISIBLE);
                ((OverlayItemViewHolder) holder).lockIcon.setVisibility(View.VISIBLE);
                ((OverlayItemViewHolder) holder).image.setOnClickListener(new OverlayLockClickListener(this, holder));
            } else {
                RequestCreator request = Picasso.get().load(model.getTurl());
                request.noFade();
                request.resize(itemWidth, itemHeight);
                request.into(((OverlayImageViewHolder) holder).image, null);
                ((OverlayImageViewHolder) holder).image.setOnClickListener(new OverlayItemClickListener(this, holder));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // The viewType from getItemViewType chooses between the locked layout and the plain
            // image layout.
            RecyclerView.ViewHolder viewHolder = null;
            if (ADSVIEW == viewType) {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.onlineitemlist, viewGroup, false);
                viewHolder = new OverlayItemViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.image_item, viewGroup, false);
                viewHolder = new OverlayImageViewHolder(itemView);
            }
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        /**
         * Holder for locked tiles. The rl_top container is resized to the tile size when the
         * holder is created.
         */
        public final class OverlayItemViewHolder extends RecyclerView.ViewHolder {

            public final ImageView image;
            public final ImageView lockIcon, buyIcon;

            public OverlayItemViewHolder(View itemView) {
                super(itemView);
                lockIcon = itemView.findViewById(R.id.iv_lock);
                buyIcon = itemView.findViewById(R.id.iv_buy);

                RelativeLayout relativeLayout = itemView.findViewById(R.id.rl_top);
                relativeLayout.getLayoutParams().height = itemHeight;
                relativeLayout.getLayoutParams().width = itemWidth;
                // The layout params are changed in place, so requestLayout is needed for the new
                // size to take effect.
                relativeLayout.requestLayout();
                image = itemView.findViewById(R.id.ivImage);
                ImageView ivsetting = itemView.findViewById(R.id.ivsetting);
            }
        }

        /**
         * Holder for normal tiles, sized the same way as locked ones.
         */
        public final class OverlayImageViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image;

            public OverlayImageViewHolder(View itemView) {
                super(itemView);
                RelativeLayout relativeLayout = itemView.findViewById(R.id.rl_top);
                relativeLayout.getLayoutParams().height = itemHeight;
                relativeLayout.getLayoutParams().width = itemWidth;
                relativeLayout.requestLayout();
                image = itemView.findViewById(R.id.ivImage);
                ImageView ivsetting = itemView.findViewById(R.id.ivsetting);

            }
        }


    }


}

/*
 * Shows one category of effect thumbnails in a horizontal RecyclerView and hands a tapped item to
 * MainActivity. onCreateView reads the category_id and pagePosition arguments and calls
 * loadCategory. loadCategory uses the list cached in AppPrefs under "LightFx" plus the category,
 * unless its stored date is expired or the cache is unreadable. Otherwise it calls fetchModels,
 * which reads "LightFx/" plus the category from the Firebase database. Both paths end in
 * setupAdapter, which builds an OverlayAdapter over the shared models list. Taps go to
 * OnlineItemClickListener or ImageItemClickListener, and with no network a retry layout calls
 * loadCategory again through RetryClickListener.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import app.utils.AppUtils;

public class EffectCategoryFragment extends Fragment {

    public RecyclerView recyclerView;
    public OverlayAdapter adapter;
    public ProgressBar progressBar;
    public LinearLayout noInternetLayout;
    /**
     * Zero for the first page; only that page gets the "original" placeholder item.
     */
    public int pagePosition;
    /**
     * The same list object becomes adapter.items in setupAdapter, so a change to one shows in the
     * other until the next fetch replaces models.
     */
    public ArrayList<BackgroundModel> models;
    public String currentCategory = "";
    /**
     * Thumbnail size in pixels, both read from the same dimension, so items are square. It must be
     * set before holders are created, because both view holders size their layout from it.
     */
    public int itemWidth, itemHeight;
    public String category_id = null;

    public final void loadCategory(String category) {
        this.currentCategory = category;
        // requireActivity throws IllegalStateException when the fragment is not attached, so a
        // detached call stops here before touching preferences.
        requireActivity();
        String date = AppPrefs.getString(requireActivity(), "LightFx" + this.currentCategory + "date");

        // When the stored date counts as expired, the cache is skipped and the list comes from the
        // network.
        if(AppUtils.isExpired(date)==true)
        {
            fetchModels();
        }
        else {
            // Null covers a missing key and a failed decode. Either leads to a fresh fetch.
            if (AppPrefs.getObject(getActivity(), "LightFx" +this.currentCategory)!=null) {
                models = new ArrayList<>();
                // The cached object is decoded a second time here. The unchecked cast relies on
                // fetchModels having stored an ArrayList of BackgroundModel.
                models.addAll((ArrayList<BackgroundModel>) AppPrefs.getObject(getActivity(),"LightFx" +this.currentCategory));
                // An empty cached list builds no adapter and triggers no fetch.
                if (models.size() >= 1) {
                    setupAdapter();
                }
            }else {
                fetchModels();
            }

        }
    }

    public final void fetchModels() {
        if(AppUtils.isNetworkAvailable(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);

            // adapter.items is the old models list, so this empties it and the strip stays blank
            // while the request runs.
            if (adapter!=null) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }

            progressBar.setVisibility(View.VISIBLE);
            // This is a single read, not a live listener, so later database changes are not pushed
            // here. orderByKey makes the children, and so the list, follow key order.
            BackgroundEraseApplication.database.child("LightFx/" + currentCategory).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public final void onDataChange(DataSnapshot dataSnapshot) {
                    // A fresh list; the adapter keeps the old one until setupAdapter replaces the
                    // adapter.
                    models = new ArrayList<>();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        BackgroundModel model = snapshot
                                .getValue(BackgroundModel.class);
                        models.add(model);
                    }

                    // Only a non-empty result writes the cache and is shown. An empty result only
                    // hides the progress bar.
                    if (models.size() >= 1) {
                        // The date and list are stored before setupAdapter adds the placeholder,
                        // and putObject turns the list into a string at once. The cache therefore
                        // never holds the "original" item, and a later cached load adds it exactly
                        // once.
                        AppPrefs.putString(getActivity(), "LightFx" +currentCategory+"date",AppUtils.getCurrentDate());
                        AppPrefs.putObject(getActivity(), "LightFx" +currentCategory, models);
                        setupAdapter();
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public final void onCancelled(DatabaseError error) {
                    // On failure only the spinner is hidden. The list stays as it was, which after
                    // the clear above is empty. A fragment already gone shows nothing.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), getString(R.string.dataloadfailed), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            // Each offline attempt sets a new retry listener on the same layout, replacing the
            // previous one.
            noInternetLayout.setOnClickListener(new RetryClickListener(this));
        }
    }




    public final void setupAdapter() {
        progressBar.setVisibility(View.GONE);
        // The placeholder has isads 0, so it renders as a plain image item. ImageItemClickListener
        // checks for its url "original" at position 0 to remove the overlay.
        if(pagePosition==0) {
            BackgroundModel model = new BackgroundModel();
            model.setId("0");
            model.setIsads(0L);
            model.setUrl("original");
            model.setTurl( "file:///android_asset/none_icon.png");
            models.add(0, model);
        }
        // A new adapter is built each time, bound to the current models list, instead of updating
        // the old one.
        adapter = new OverlayAdapter(models);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.overlay_fragment, container, false);
        progressBar = view.findViewById(R.id.pboverlayCategory);
        recyclerView = view.findViewById(R.id.rvoverlayimage);
        noInternetLayout = view.findViewById(R.id.no_internet_fragment);
        // Without arguments category_id stays null, nothing is loaded, and the item size stays 0.
        if(getArguments()!=null)
        {
            category_id = getArguments().getString("category_id");
            pagePosition = getArguments().getInt("pagePosition");
            itemWidth = (int)getResources().getDimension(R.dimen.sevenzero);
            itemHeight = (int)getResources().getDimension(R.dimen.sevenzero);
        }

        // setHasFixedSize lets RecyclerView skip resizing itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (category_id!=null) {
            loadCategory(category_id);
        }
        return view;
    }

    public final class OverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final EffectCategoryFragment fragment = EffectCategoryFragment.this;
        public int viewTypeOnline = 1;
        public ArrayList<BackgroundModel> items;

        public OverlayAdapter(ArrayList<BackgroundModel> items) {
            this.items = items;

        }

        @Override
        public int getItemViewType(int position) {
            // isads 1 selects the online layout with lock and buy icons. Any other value,
            // including the placeholder's 0, selects type 2, the plain image layout.
            if (items.get(position).getIsads() == 1)
            {
                return viewTypeOnline;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            if (viewTypeOnline == viewType) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlineitemlist, parent, false);
                return new OnlineItemViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
                return new ImageItemViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BackgroundModel model = items.get(position);
            if (holder instanceof OnlineItemViewHolder) {
                final OnlineItemViewHolder onlineItemViewHolder = (OnlineItemViewHolder) holder;
                // Both branches load the thumbnail url with Picasso, resized to itemWidth by
                // itemHeight and without a fade.
                RequestCreator request = Picasso.get().load(model.getTurl());
                request.noFade();
                request.resize(itemWidth, itemHeight);
                request.into(onlineItemViewHolder.image, null);
                // Whether auth is null or not, the buy icon is hidden and the lock icon shown.
                FirebaseAuth auth = BackgroundEraseApplication.auth;
                if (auth != null) {
                    onlineItemViewHolder.buyIcon.setVisibility(View.INVISIBLE);
                    onlineItemViewHolder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    onlineItemViewHolder.buyIcon.setVisibility(View.INVISIBLE);
                    onlineItemViewHolder.lockIcon.setVisibility(View.VISIBLE);
                }

                // The listener keeps the holder rather than a position, so the position is read
                // when the tap happens and stays correct if items move.
                onlineItemViewHolder.image.setOnClickListener(new OnlineItemClickListener(this, holder));
            } else {
                ImageItemViewHolder imageItemViewHolder = (ImageItemViewHolder) holder;
                RequestCreator request = Picasso.get().load(model.getTurl());
                request.noFade();
                request.resize(itemWidth, itemHeight);
                request.into(imageItemViewHolder.image, null);
                imageItemViewHolder.image.setOnClickListener(new ImageItemClickListener(this, holder));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class OnlineItemViewHolder extends RecyclerView.ViewHolder {

            public final ImageView image;
            public final ImageView lockIcon;
            public final ImageView buyIcon;

            public OnlineItemViewHolder(View itemView) {
                super(itemView);
                lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
                buyIcon = (ImageView) itemView.findViewById(R.id.iv_buy);
                RelativeLayout image_top_layout = (RelativeLayout) itemView.findViewById(R.id.rl_top);
                // The top layout's params are edited in place, and requestLayout applies the new
                // size.
                image_top_layout.getLayoutParams().height = itemHeight;
                image_top_layout.getLayoutParams().width = itemWidth;
                image_top_layout.requestLayout();
                image = (ImageView) itemView.findViewById(R.id.ivImage);
                ImageView optionButton = (ImageView) itemView.findViewById(R.id.ivsetting);
            }
        }

        public final class ImageItemViewHolder extends RecyclerView.ViewHolder {

            public final ImageView image;

            public ImageItemViewHolder(View itemView) {
                super(itemView);
                RelativeLayout image_top_layout = (RelativeLayout) itemView.findViewById(R.id.rl_top);
                image_top_layout.getLayoutParams().height = itemHeight;
                image_top_layout.getLayoutParams().width = itemWidth;
                image_top_layout.requestLayout();
                image = (ImageView) itemView.findViewById(R.id.ivImage);
                ImageView optionButton = (ImageView) itemView.findViewById(R.id.ivsetting);
            }
        }
    }
}

/*
 * Shows one sticker category as a four-column grid of square images, with the category id taken
 * from the "page_number" argument. onCreateView finds the views and calls showCategory.
 * showCategory shows the list cached in AppPrefs under "Stickers<id>", unless its saved date has
 * expired or nothing is cached. In those cases loadStickers reads "Stickers/<id>" once from the
 * Firebase database, caches the list with the current date and installs a new StickerAdapter. The
 * pixel size imageSize, derived from the "deviceWidth" argument, sets both each cell and the
 * Picasso transformation. Tapping a sticker calls onBackPressed on MainActivity and has Glide load
 * that sticker's URL, handing the result to a DrawableCallback.
 */
package app.background.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.model.CategoryModel;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import photoeditor.backgrounderaser.R;

import app.editor.DrawableCallback;
import app.transform.SizeTransformation;
import app.utils.AppUtils;

public class StickerCategoryFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Stays null when the fragment has no arguments, and then onCreateView shows no category at
     * all.
     */
    public String categoryId = null;
    public ArrayList<CategoryModel> stickers;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout noInternetLayout;
    /**
     * Side length in pixels of each grid cell and of the scaled sticker; it stays 0 when there are
     * no arguments.
     */
    public int imageSize;


    public StickerCategoryFragment() {
        // Required empty public constructor
    }


    /**
     * Fetches the category's stickers once from the database. When offline it instead shows the
     * no-internet layout, whose click retries this same call with the same name. The views from
     * onCreateView must already exist.
     */
    public void loadStickers(final String name) {

        if (AppUtils.isNetworkAvailable(getContext())) {
            noInternetLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // orderByKey makes the grid follow the sort order of the child keys; the single-value
            // listener fires once and is then removed.
            BackgroundEraseApplication.database.child("Stickers/" + name)
                    .orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    // A new list each time, so an adapter from an earlier load keeps its own.
                    stickers = new ArrayList<>();
                    // Walk the child nodes and wrap each one in its own snapshot
                    for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                        CategoryModel sticker = new CategoryModel();

                        // The child's key becomes the sticker id, and its value, as text, becomes
                        // the image URL.
                        sticker.setId(childSnapshot.getKey());
                        sticker.setUrl(childSnapshot.getValue().toString());


                        stickers.add(sticker);
                    }
                    // The spinner is hidden whether or not any sticker came back.
                    progressBar.setVisibility(View.GONE);


                    // Only a non-empty result is cached and shown; an empty node leaves the old
                    // adapter and cache in place and does not refresh the cached date.
                    if (stickers != null && stickers.size() > 0) {
                        // showCategory passes this date to AppUtils.isExpired to decide when the
                        // cached list is stale.
                        AppPrefs.putString(getActivity(), "Stickers" + name + "date", AppUtils.getCurrentDate());
                        AppPrefs.putObject(getActivity(), "Stickers" + name, stickers);
                        StickerAdapter adapter = new StickerAdapter(stickers, getActivity());
                        recyclerView.setAdapter(adapter);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Returns early when the fragment is detached, so no Toast is made without an
                    // activity.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            // Clicking reruns the full check, so if the device is still offline the layout is
            // shown again with a new listener.
            noInternetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadStickers(name);
                }
            });

        }
    }

    /**
     * Chooses between cache and network: an expired date fetches, a fresh date with a cached
     * object shows a copy of it, and no cached object fetches. requireActivity makes it throw if
     * the fragment is detached.
     */
    public void showCategory(String categoryId) {

        if (AppUtils.isExpired(
                AppPrefs.getString(requireActivity(), "Stickers" + categoryId + "date"))) {
            loadStickers(categoryId);
        } else if (AppPrefs.getObject(getActivity(), "Stickers" + categoryId) != null) {
            stickers = new ArrayList<>();
            // The cached object is cast to the list type that loadStickers stores and copied into
            // a new list.
            stickers.addAll((ArrayList<CategoryModel>) AppPrefs.getObject(getActivity(), "Stickers" + categoryId));
            // An empty cached list shows nothing and does not fall back to a fetch.
            if (stickers.size() >= 1) {
                StickerAdapter adapter = new StickerAdapter(stickers, getActivity());
                recyclerView.setAdapter(adapter);
            }


        } else {
            loadStickers(categoryId);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_layout, container, false);
        // These three views must be found before showCategory runs below, since it uses all of
        // them.
        progressBar = rootView.findViewById(R.id.pbSubCategory);
        noInternetLayout = rootView.findViewById(R.id.no_internet_fragment);
        recyclerView = rootView.findViewById(R.id.rvSubCategory);

        if (getArguments() != null) {
            categoryId = getArguments().getString("page_number");
            // Splits the width four ways, by integer division, and subtracts a spacing dimension:
            // for a deviceWidth of 1080 and R.dimen.four resolving to, say, 8 px, 1080 / 4 - 8 =
            // 262.
            imageSize = getArguments().getInt("deviceWidth") / 4 - getResources().getDimensionPixelSize(R.dimen.four);
        }
        // Four columns, matching the division by 4 in imageSize.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Runs on every view creation, so returning to the fragment checks the cache again.
        if (categoryId != null)
            showCategory(categoryId);

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * An inner class, so the holders and the transformation can read the fragment's imageSize. It
     * binds each sticker URL into a square image cell.
     */
    public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<CategoryModel> stickers;
        public Activity activity;


        public StickerAdapter(ArrayList<CategoryModel> stickers, Activity activity) {
            this.stickers = stickers;
            this.activity = activity;
        }


        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final StickerViewHolder viewHolder = (StickerViewHolder) holder;
            CategoryModel sticker = stickers.get(position);
            // Picasso scales the image through SizeTransformation to imageSize and shows it in the
            // cell without a fade-in.
            RequestCreator request = Picasso.get().load(sticker.getUrl());
            request.noFade();
            SizeTransformation transformation = new SizeTransformation(imageSize);
            request.transform(transformation);
            request.into(viewHolder.imageView, null);

            // A new listener is set on every bind and replaces the one from the holder's previous
            // position.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The adapter's activity must be a MainActivity; any other type throws
                    // ClassCastException here.
                    MainActivity mainActivity = (MainActivity) activity;
                    // The position is read at click time rather than captured at bind, so it names
                    // the item the holder shows now.
                    int position = viewHolder.getBindingAdapterPosition();
                    String url = stickers.get(position).getUrl();
                    // The picker is backed out of first; the image then loads asynchronously.
                    mainActivity.onBackPressed();

                    // The application context ties the Glide request to the application rather
                    // than the activity. submit starts the load without a view target, and the
                    // result goes to DrawableCallback.
                    Glide.with(mainActivity.getApplicationContext()).load(url)
                            .listener(new DrawableCallback(mainActivity))
                            .submit();

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category, parent, false);

            StickerViewHolder viewHolder = new StickerViewHolder(row);
            return viewHolder;
        }

        public final class StickerViewHolder extends RecyclerView.ViewHolder {


            public ImageView imageView;

            public StickerViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.ivSubCategory);

                // Each cell is forced to imageSize by imageSize, and requestLayout applies the new
                // size.
                imageView.getLayoutParams().height = imageSize;
                imageView.getLayoutParams().width = imageSize;

                imageView.requestLayout();


            }


        }


    }
}

/*
 * Loads one category's portrait background images from the image API and shows them in a
 * four-column grid. It asks for ten per request and appends each later page. loadPage encrypts a
 * Gson-serialized ImageRequestModel and enqueues it, and a successful reply goes to
 * ResponseRunnable on the UI thread. applyResponse decodes the "data" array into images. When the
 * grid reaches its end, PortraitScrollListener posts TaskRunnable, which raises loadingMore and
 * requests currentPage plus one. Thumbnail taps go through ActionClickListener, which passes the
 * image on to MainActivity.
 */
package app.background.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.model.ImageCategoryBackground;
import com.valtelor.eraser.model.ImageDataBackground;
import com.valtelor.eraser.model.ImageRequestModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.editor.ResponseRunnable;
import app.handlers.RefreshRunnable;
import app.handlers.RetryClickListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.runners.ViewReadyRunnable;
import app.utils.AppUtils;
import app.utils.DeferredRunnable;

import photoeditor.backgrounderaser.R;

public class PortraitSubCategoryFragment extends Fragment {

    public static final int FIRST_PAGE = 0;

    /**
     * All images received so far. While it is empty, applyResponse treats the next reply as the
     * first page.
     */
    public final ArrayList<ImageDataBackground> images = new ArrayList<>();
    public PortraitImageAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * Set by TaskRunnable before a scroll load and cleared by applyResponse when a later page
     * arrives. While set, it blocks further scroll loads.
     */
    public boolean loadingMore = false;
    /**
     * Turned on by a non-empty first page and off by an empty later page.
     */
    public boolean hasMore = false;
    public ConstraintLayout errorLayout;
    /**
     * Must be set before onViewCreated runs. That method overwrites it with the cell size every
     * holder uses.
     */
    public int itemWidth;
    public ProgressBar progressBar;
    public TextView messageText, retryButton;
    /**
     * IDs sent with each request. Page 1 empties it, and appendImageIds fills it in "all" mode.
     */
    public final ArrayList<String> imageIds = new ArrayList<>();
    /**
     * Last requested page. The first scroll load asks for page 2.
     */
    public int currentPage = 1;
    public final PortraitScrollListener scrollListener = new PortraitScrollListener();
    public RecyclerView recyclerView;
    public ImageCategoryBackground category;

    public PortraitSubCategoryFragment() {}

    /** Loads the next page when the grid is scrolled to its end. */
    public final class PortraitScrollListener extends RecyclerView.OnScrollListener {

        public final PortraitSubCategoryFragment fragment = PortraitSubCategoryFragment.this;

        PortraitScrollListener() {}

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Triggers once the visible window touches the last item. For example, 30 items with
            // first visible 22 and 8 children gives 22 + 8 >= 30. Lists of nine or fewer items
            // never page. firstVisible is -1 when nothing is shown.
            int visibleCount = layoutManager.getChildCount();
            int totalCount = layoutManager.getItemCount();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();

            if (!loadingMore && hasMore
                    && (visibleCount + firstVisible) >= totalCount
                    && firstVisible >= 0
                    && totalCount > 9) {

                // Kind 1 sends TaskRunnable to the portrait branch. It runs after this callback
                // returns.
                recyclerView.post(
                        new TaskRunnable(this, 1));
            }
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /** Hides the progress bar and shows {@code message} in the error layout. */
    public static void showError(PortraitSubCategoryFragment fragment, String message) {
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.messageText.setText(message);
        fragment.errorLayout.setVisibility(View.VISIBLE);
    }

    /** Requests a page of portrait images for the current category. */
    public final void loadPage(int pageNumber) {
        // Requesting page 1 discards the collected IDs and shows the spinner.
        if (pageNumber == 1) {
            imageIds.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        ImageRequestModel request = new ImageRequestModel();
        request.setCategoryId(category.get_id());
        request.setCate_type(category.getCate_type());
        request.setType("portrait");
        request.setLimit(10);
        request.setHash_tag(category.getHash_tag());

        // A non-empty country overrides the category's hash tags with that country alone.
        if (category.getCountry() != null) {
            if (!category.getCountry().equals("")) {
                ArrayList<String> tags = new ArrayList();
                tags.add(category.getCountry());
                request.setHash_tag(tags);
            }
        }

        // "all" categories always ask for page 1 and send imageIds. Other category types ask for
        // pageNumber.
        if (category.getCate_type().equals("all")) {
            request.setIds(imageIds);
            request.setPage(1);
        } else {
            request.setIds(imageIds);
            request.setPage(pageNumber);
        }

        String send = AppUtils.getGson().toJson(request);
        // The JSON request is encrypted into the payload string that loadImages sends.
        String payload = AppUtils.encryptToPayLoad(send);
        BackgroundEraseApplication.api.loadImages(payload)
                .enqueue(new ResponseHandler() {
                    public final void onResponse(Call<String> call, Response<String> response) {
                        // A reply outside the 2xx range shows its HTTP message.
                        if (!response.isSuccessful()) {
                            showError(
                                    PortraitSubCategoryFragment.this,
                                    response.message());
                        } else {
                            // A detached fragment has no activity, so the reply is dropped.
                            if (getActivity() != null) {
                                getActivity()
                                        .runOnUiThread(
                                                new ResponseRunnable(this, response, 1));
                            }
                        }
                    }
                    public final void onFailure(Call<String> call, Throwable t) {
                        call.cancel();
                        // These checks keep getResources from running on a detached fragment,
                        // where it throws.
                        if (getActivity() != null && isAdded()) {
                            showError(
                                    PortraitSubCategoryFragment.this,
                                    getResources().getString(R.string.internetmesage));
                        }
                    }
                });
    }

    /** The page callback; ResponseRunnable (kind 1) reads the fragment from it. */
    public abstract class ResponseHandler implements Callback<String> {
        public final PortraitSubCategoryFragment fragment = PortraitSubCategoryFragment.this;
    }

    /** In “all” mode, records the IDs of newly added images for the next request. */
    public final void appendImageIds() {
        // Example: with 10 IDs and 25 images, the IDs of images 10 to 24 are added. This assumes
        // imageIds trails images only by the pages added since the last call.
        if (category.getCate_type().equals("all")) {

            int current_size = imageIds.size();
            int images_size = images.size();
            for (int i = current_size; i < images_size; i++) {
                imageIds.add(images.get(i).get_id());
            }
        }
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.pb_port_SubCategory);
        recyclerView = view.findViewById(R.id.rv_port_SubCategory);
        errorLayout = view.findViewById(R.id.constraint_error);
        messageText = view.findViewById(R.id.txtfragment);
        retryButton = view.findViewById(R.id.buttonretry);
        // Cell size is a quarter of the width minus the R.dimen.four margin in pixels.
        int item_size = (itemWidth / 4)
                - getResources().getDimensionPixelSize(R.dimen.four);
        itemWidth = item_size;
        // Four columns, scrolling vertically. The scroll listener reads its counts from this
        // manager.
        layoutManager = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // Retry taps go to RetryClickListener kind 2. ViewReadyRunnable kind 1 is posted so it
        // runs after this method returns.
        retryButton.setOnClickListener(new RetryClickListener(this, 2));
        recyclerView.post(new ViewReadyRunnable(this, 1));
    }

    public final void refreshList() {
        // The refresh is queued on the RecyclerView as RefreshRunnable kind 1 instead of running
        // inside the caller.
        recyclerView.post(
                new RefreshRunnable(this, 1));
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_port_layout, container, false);
    }

    /** Applies a JSON page response to the images list. */
    public static void applyResponse(PortraitSubCategoryFragment fragment, JSONObject response) {
        // The error layout is hidden for every reply here, not only for the first page.
        fragment.errorLayout.setVisibility(View.GONE);
        // No images yet means this is the first page, so currentPage restarts at 1.
        if (fragment.images.size() == 0) {

            fragment.currentPage = 1;
            try {
                // "data" decrypts to a JSON array, which is turned back into text so Gson can map
                // it to ImageDataBackground.
                JSONArray decodedArray = new JSONArray(
                        AppUtils.decrypt(response.getString("data")));
                if (decodedArray.length() > 0) {
                    Type listType = new PortraitFirstPageType().getType();
                    String decodedJson = decodedArray.toString();
                    fragment.images.addAll(
                            (Collection) AppUtils.getGson().fromJson(decodedJson, listType));
                    fragment.progressBar.setVisibility(View.GONE);
                    // Before the adapter exists, DeferredRunnable kind 2 is posted instead of a
                    // refresh.
                    if (fragment.adapter != null) {

                        fragment.refreshList();
                    } else {

                        fragment.recyclerView.post(
                                new DeferredRunnable(fragment, 2));
                    }
                    // hasMore is set to true only here, after a non-empty first page.
                    fragment.hasMore = true;
                    fragment.appendImageIds();
                } else {
                    // An empty first page shows the server's "message" text with the retry button
                    // hidden.
                    String message = response.getString("message");
                    fragment.progressBar.setVisibility(View.INVISIBLE);
                    fragment.retryButton.setVisibility(View.INVISIBLE);
                    fragment.messageText.setText(message);
                    fragment.errorLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A missing "data" field, or text that is not a JSON array, ends in the
                // load-failed message.
                e.printStackTrace();
                showError(fragment, fragment.getString(R.string.dataloadfailed));
            }
        } else {
            try {
                JSONArray decodedArray = new JSONArray(
                        AppUtils.decrypt(response.getString("data")));
                // An empty later page stops paging. hasMore becomes true again only through a
                // first-page reply.
                if (decodedArray.length() == 0) {
                    fragment.hasMore = false;
                    fragment.loadingMore = false;
                    fragment.refreshList();
                } else {
                    // Appends the page, refreshes, and clears loadingMore so the scroll listener
                    // may load again.
                    Type listType = new PortraitMorePageType().getType();
                    String decodedJson = decodedArray.toString();
                    fragment.images.addAll(
                            (Collection) AppUtils.getGson().fromJson(decodedJson, listType));
                    fragment.refreshList();
                    fragment.loadingMore = false;
                    fragment.appendImageIds();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError(fragment, fragment.getString(R.string.dataloadfailed));
            }
        }
    }

    public final class PortraitImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final ArrayList<ImageDataBackground> images;
        public final com.bumptech.glide.RequestManager requestManager;
        public final PortraitSubCategoryFragment fragment = PortraitSubCategoryFragment.this;

        public PortraitImageAdapter(ArrayList images, PortraitSubCategoryFragment.PortraitScrollListener listener) {
            this.images = images;
            // requireActivity throws if the fragment is not attached when the adapter is built.
            this.requestManager = com.bumptech.glide.Glide.with(requireActivity());
        }

        public final class PortraitImageViewHolder extends RecyclerView.ViewHolder {

            public final SimpleDraweeView thumbnail;
            public final ImageView premiumBadge;

            public PortraitImageViewHolder(View view) {
                super(view);
                RelativeLayout container = view.findViewById(R.id.rl_top);
                // Cells are squares of itemWidth, so onViewCreated must have run before any holder
                // is created.
                container.getLayoutParams().height = itemWidth;
                container.getLayoutParams().width = itemWidth;
                container.requestLayout();
                thumbnail = view.findViewById(R.id.ivImage);
                premiumBadge = view.findViewById(R.id.img_premium);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_item, parent, false);
            return new PortraitImageViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageDataBackground imageData = images.get(position);
            PortraitImageViewHolder viewHolder = (PortraitImageViewHolder) holder;
            com.bumptech.glide.RequestBuilder<?> requestBuilder = requestManager.load(
                    imageData.getThumbUrl()).centerCrop();
            requestBuilder.into(viewHolder.thumbnail);
            // Both branches set the badge state, so recycled holders never keep an old badge.
            // INVISIBLE keeps its space.
            if (imageData.isPremium()) {
                viewHolder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.premiumBadge.setVisibility(View.INVISIBLE);
            }
            // Kind 1 makes ActionClickListener use this portrait adapter and pass false to
            // applyImageBackground. The listener reads the holder's position at tap time.
            viewHolder.thumbnail.setOnClickListener(new ActionClickListener(this, holder, 1));
        }

        @Override
        public final int getItemCount() {
            return images.size();
        }
    }

}

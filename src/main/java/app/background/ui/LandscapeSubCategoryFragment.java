/*
 * Shows one category's landscape background images in a four-column grid, asking the image API for
 * ten per request. loadPage builds an ImageRequestModel, serializes it with Gson, encrypts it and
 * enqueues the call. A successful reply goes to ResponseAction on the UI thread, and applyResponse
 * decodes the "data" field and appends the images. When the grid reaches its end, the scroll
 * listener posts a TaskRunnable, which sets loadingMore and requests currentPage plus one.
 * loadingMore and hasMore together gate those loads. For categories of type "all", imageIds
 * collects the IDs already shown.
 */
package app.background.ui;

import android.os.Bundle;
import android.util.Log;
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
import com.valtelor.eraser.editphoto.MainActivity;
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

import app.actions.ResponseAction;
import app.actions.ViewReadyAction;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.utils.AppUtils;

import photoeditor.backgrounderaser.R;

/**
 * Landscape (4-column) grid fragment.
 *
 * <p>Shares the same API and pagination contract as {@link PortraitSubCategoryFragment}:
 * <ul>
 *   <li>Page 1 populates the {@code images} list and {@code imageIds} for “all” mode.</li>
 *   <li>Subsequent pages append results; when an empty {@code data} array arrives,
 *       {@code hasMore} is set {@code false} and no further loads are triggered.</li>
 * </ul>
 */
public class LandscapeSubCategoryFragment extends Fragment {

    public static final int FIRST_PAGE = 0;

    /**
     * Every image received so far, in arrival order. When this list is empty, applyResponse treats
     * the next reply as the first page.
     */
    public final ArrayList<ImageDataBackground> images = new ArrayList<>();
    public LandscapeImageAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * Set by TaskRunnable when a scroll load starts and cleared by applyResponse when a later page
     * arrives. While it is true, the scroll listener requests nothing.
     */
    public boolean loadingMore = false;
    /**
     * Becomes true after a non-empty first page and false once a later page comes back empty. The
     * scroll listener only loads while it is true.
     */
    public boolean hasMore = false;
    public ConstraintLayout errorLayout;
    /**
     * Must be set before onViewCreated runs. That method divides it by four, subtracts a margin,
     * and stores the result back as the square cell size the view holders read.
     */
    public int itemWidth;
    public ProgressBar progressBar;
    public TextView messageText, retryButton;
    /**
     * IDs of images already in the list, sent with each request. Page 1 clears it, and in "all"
     * mode appendImageIds keeps it in step with images.
     */
    public final ArrayList<String> imageIds = new ArrayList<>();
    /**
     * Page of the last request. It starts at 1 and TaskRunnable pre-increments it, so the first
     * scroll load asks for page 2.
     */
    public int currentPage = 1;
    public final LandscapeScrollListener scrollListener = new LandscapeScrollListener();
    public RecyclerView recyclerView;
    public ImageCategoryBackground category;

    public LandscapeSubCategoryFragment() {}

    /** Loads the next page when the grid is scrolled to its end. */
    public final class LandscapeScrollListener extends RecyclerView.OnScrollListener {

        public final LandscapeSubCategoryFragment fragment = LandscapeSubCategoryFragment.this;

        LandscapeScrollListener() {}

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads when the visible window reaches the last item. For example, with 20 items,
            // first visible 12 and 8 children, 12 + 8 >= 20 holds. firstVisible is -1 when no
            // child is shown. totalCount > 9 stops a list shorter than one full page of ten from
            // paging.
            int visibleCount = layoutManager.getChildCount();
            int totalCount = layoutManager.getItemCount();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();

            if (!loadingMore && hasMore
                    && (visibleCount + firstVisible) >= totalCount
                    && firstVisible >= 0
                    && totalCount > 9) {

                // The load runs after this scroll callback returns. Kind 0 routes TaskRunnable to
                // this landscape fragment.
                recyclerView.post(new TaskRunnable(this, 0));
            }
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /** Hides the progress bar and shows {@code message} in the error layout. */
    public static void showError(LandscapeSubCategoryFragment fragment, String message) {
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.messageText.setText(message);
        fragment.errorLayout.setVisibility(View.VISIBLE);
    }

    /** Requests page {@code pageNumber} of landscape images for the current category. */
    public final void loadPage(int pageNumber) {
        // Requesting page 1 restarts the sequence: the collected IDs are dropped and the spinner
        // is shown.
        if (pageNumber == 1) {
            imageIds.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        ImageRequestModel request = new ImageRequestModel();
        request.setCategoryId(category.get_id());
        request.setCate_type(category.getCate_type());
        // Ten images per request. The scroll listener only pages once more than nine items are
        // present.
        request.setLimit(10);
        request.setType("landscape");
        request.setHash_tag(category.getHash_tag());

        // A non-empty country replaces the category's hash tags with a one-element list holding
        // only that country.
        if (category.getCountry() != null) {
            if (!category.getCountry().equals("")) {
                ArrayList<String> tags = new ArrayList();
                tags.add(category.getCountry());
                request.setHash_tag(tags);
            }
        }

        // In "all" mode the page stays at 1 and the already-shown IDs go with the request. Other
        // category types send pageNumber.
        if (category.getCate_type().equals("all")) {
            request.setIds(imageIds);
            request.setPage(1);
        } else {
            request.setIds(imageIds);
            request.setPage(pageNumber);
        }

        // The request becomes Gson JSON, which AppUtils.encryptToPayLoad turns into the single
        // string the API call takes.
        String send = AppUtils.getGson().toJson(request);
        Log.i("PageNumber", "=> " + pageNumber + " => " + category.get_id());
        String payload = AppUtils.encryptToPayLoad(send);
        BackgroundEraseApplication.api.loadImages(payload)
                .enqueue(new ResponseHandler() {

                    @Override
                    public final void onResponse(Call<String> call, Response<String> response) {
                        // A reply outside the 2xx range shows its HTTP message in the error
                        // layout.
                        if (!response.isSuccessful()) {

                            showError(
                                    LandscapeSubCategoryFragment.this,
                                    response.message());
                            return;
                        }
                        // Parsing is handed to ResponseAction on the UI thread. It is skipped when
                        // the fragment no longer has an activity.
                        if (getActivity() != null) {

                            getActivity().runOnUiThread(
                                    new ResponseAction(this, response, 1));
                        }
                    }

                    @Override
                    public final void onFailure(Call<String> call, Throwable t) {
                        // getResources needs the fragment attached, which is why getActivity and
                        // isAdded are checked before the error text is read.
                        call.cancel();
                        if (LandscapeSubCategoryFragment.this.getActivity() != null && isAdded()) {
                            showError(
                                    LandscapeSubCategoryFragment.this,
                                    getResources().getString(R.string.internetmesage));
                        }
                    }
                });
    }

    /** The page callback; ResponseAction reads the fragment from it. */
    public abstract class ResponseHandler implements Callback<String> {
        /**
         * Lets code that only holds the callback reach the owning fragment.
         */
        public final LandscapeSubCategoryFragment fragment = LandscapeSubCategoryFragment.this;
    }

    /** In “all” mode, records the IDs of newly added images for the next request. */
    public final void appendImageIds() {
        // Copies IDs only for images past the current ID count. For example, with 10 IDs and 20
        // images, the IDs of images 10 to 19 are added. This relies on images and imageIds growing
        // in step from the same start.
        if (category.getCate_type().equals("all")) {
            int current_size = imageIds.size();
            int images_size = images.size();
            for (int i = current_size; i < images_size; i++) {
                imageIds.add(images.get(i).get_id());
            }
        }
    }

    @Override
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

        // Retry taps go to DismissClickListener. Initial setup is ViewReadyAction kind 4, posted
        // so it runs after this method returns.
        retryButton.setOnClickListener(new DismissClickListener(this));
        recyclerView.post(new ViewReadyAction(this, 4));
    }

    /** Posts a list refresh to the RecyclerView. */
    public final void refreshList() {
        // The refresh is queued on the RecyclerView as ViewReadyAction kind 1 instead of running
        // inside the caller.
        recyclerView.post(
                new ViewReadyAction(this, 1));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_port_layout, container, false);
    }

    /**
     * Applies a JSON page response to {@link #images} and {@link #imageIds}.
     *
     * @param response full API JSON; must contain {@code "data"} (an encoded {@code JSONArray}).
     *                 If the first page's {@code data} is empty the error layout is shown using
     *                 the {@code "message"} field. Zero-length {@code data} on subsequent pages
     *                 sets {@code hasMore = false}.
     */
    public static void applyResponse(LandscapeSubCategoryFragment fragment, JSONObject response) {
        // An empty images list marks the reply as the first page, whatever page was requested.
        // currentPage is reset to 1.
        if (fragment.images.size() == 0) {
            fragment.currentPage = 1;
            fragment.errorLayout.setVisibility(View.GONE);
            try {
                // "data" is an encrypted string that decrypts to a JSON array. The array is
                // written back to text so Gson can map it to ImageDataBackground objects.
                JSONArray decodedArray = new JSONArray(
                        AppUtils.decrypt(response.getString("data")));
                if (decodedArray.length() > 0) {
                    Type listType = new LandscapeFirstPageType().getType();
                    String decodedJson = decodedArray.toString();
                    fragment.images.addAll(
                            (Collection) AppUtils.getGson().fromJson(decodedJson, listType));
                    fragment.progressBar.setVisibility(View.GONE);
                    // If no adapter exists yet, ViewReadyAction kind 2 is posted instead of a
                    // refresh.
                    if (fragment.adapter != null) {

                        fragment.refreshList();
                    } else {

                        fragment.recyclerView.post(
                                new ViewReadyAction(fragment, 2));
                    }
                    // Only a non-empty first page turns paging on.
                    fragment.hasMore = true;
                    fragment.appendImageIds();
                } else {
                    // An empty first page shows the server's "message" text with the retry button
                    // hidden, and hasMore stays false.
                    String message = response.getString("message");
                    fragment.progressBar.setVisibility(View.INVISIBLE);
                    fragment.retryButton.setVisibility(View.INVISIBLE);
                    fragment.messageText.setText(message);
                    fragment.errorLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A missing "data" field, or text that is not a JSON array, ends in the generic
                // load-failed message.
                e.printStackTrace();
                showError(fragment, fragment.getString(R.string.dataloadfailed));
            }
        } else {
            try {
                JSONArray decodedArray = new JSONArray(
                        AppUtils.decrypt(response.getString("data")));
                // An empty later page ends paging. The list is refreshed without changes, and
                // loadingMore is cleared.
                if (decodedArray.length() == 0) {
                    fragment.hasMore = false;
                    fragment.loadingMore = false;
                    fragment.refreshList();
                } else {
                    // The new page is appended after the earlier ones, the list is refreshed, and
                    // loadingMore is cleared so the next scroll to the end can load again.
                    Type listType = new LandscapeMorePageType().getType();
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

    /**
     * 4-column grid {@link RecyclerView.Adapter}. Tap → {@link MainActivity#applyImageBackground}.
     */
    public final class LandscapeImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final ArrayList<ImageDataBackground> images;
        public final com.bumptech.glide.RequestManager requestManager;
        public final LandscapeSubCategoryFragment fragment = LandscapeSubCategoryFragment.this;

        public LandscapeImageAdapter(ArrayList images, LandscapeSubCategoryFragment.LandscapeScrollListener listener) {
            this.images = images;
            // Glide is bound to the activity, so the adapter must be built while the fragment is
            // attached. requireActivity throws otherwise.
            this.requestManager = com.bumptech.glide.Glide.with(requireActivity());
        }

        public final class LandscapeImageViewHolder extends RecyclerView.ViewHolder {

            public final SimpleDraweeView thumbnail;
            public final ImageView premiumBadge;

            public LandscapeImageViewHolder(View view) {
                super(view);
                RelativeLayout container = view.findViewById(R.id.rl_top);
                // Makes every cell a square of itemWidth, which onViewCreated has already turned
                // into the cell size.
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
            return new LandscapeImageViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageDataBackground imageData = images.get(position);
            LandscapeImageViewHolder viewHolder = (LandscapeImageViewHolder) holder;
            com.bumptech.glide.RequestBuilder<?> requestBuilder = requestManager.load(
                    imageData.getThumbUrl()).centerCrop();
            requestBuilder.into(viewHolder.thumbnail);
            // INVISIBLE keeps the badge's space, unlike GONE. Setting the state in both branches
            // resets recycled holders.
            if (imageData.isPremium()) {

                viewHolder.premiumBadge.setVisibility(View.VISIBLE);
            } else {

                viewHolder.premiumBadge.setVisibility(View.INVISIBLE);
            }
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {

                    // The position is read at tap time so it stays correct after rows are added.
                    // NO_POSITION means the holder is no longer bound.
                    int position = holder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {

                        MainActivity activity = (MainActivity) getActivity();
                        ImageDataBackground imageDataBackground = images.get(position);

                        // Landscape taps pass true here, while the portrait grid passes false.
                        activity.applyImageBackground(imageDataBackground, true);

                    } else {
                        AppUtils.showMessageToast(
                                getActivity(),
                                getResources().getString(R.string.dataloadfailed));
                    }
                }
            });
        }

        @Override
        public final int getItemCount() {
            return images.size();
        }
    }
}

/*
 * Shows one banner image. The fragment inflates a row layout, takes the image URL from its
 * arguments under the key "banner2", and has Glide load it into the image view. A progress bar
 * stays visible until the request ends, whether it succeeds or fails.
 */
package app.background.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import photoeditor.backgrounderaser.R;

public class BannerFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_slider_image, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivtopImage);
        ProgressBar progressBar = view.findViewById(R.id.progressbar);

        // Arguments must be set before the fragment is shown. Without them, bundle is null and
        // getString throws.
        Bundle bundle = getArguments();
        String url = bundle.getString("banner2");

        Glide
                .with(requireActivity())
                .load(url)
                .listener(new RequestListener<Drawable>() {

                    // Both callbacks return false, so Glide still puts the image or its error
                    // drawable into the target. The listener only hides the progress bar.
                    @Override
                    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView);

        return view;
    }
}

package app.background.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.errors.LoadError;
import app.loading.LoadListener;

import photoeditor.backgrounderaser.R;

/**
 * Shows one banner image whose URL comes from the "banner2" argument. The progress bar is hidden
 * whether the load succeeds or fails.
 */
public class BannerFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_slider_image, container, false);
        ImageView object = (ImageView) view.findViewById(R.id.ivtopImage);
        ProgressBar progressBar = view.findViewById(R.id.progressbar);

        Bundle bundle = getArguments();
        // Arguments must be set before display; without them getArguments returns null and this
        // line throws NullPointerException.
        String str = bundle.getString("banner2");

        com.bumptech.glide.b_2
                .f(requireActivity())
                .g(str)
                .z(new LoadListener<Drawable>() {

                    @Override
                    public final void onLoaded(Object obj) {
                        // 8 is View.GONE.
                        progressBar.setVisibility(8);
                    }

                    @Override
                    public final void onFailed(LoadError error) {
                        progressBar.setVisibility(8);
                    }
                }).y(object);

        return view;
    }
}

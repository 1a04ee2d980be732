/*
 * Shows a vertical list of downloadable fonts read from the database folder named by
 * AppUtils.fontFolder, and downloads a chosen font into the app's external fonts directory.
 * onCreateView sets up the list and, when a network is available, starts a one-time read whose
 * result goes to ModelLoadListener along with this fragment. Each row's download label shows only
 * while no local file named by the font's id plus its url extension exists. Tapping the label goes
 * to PositionClickListener with the row position. downloadFont shows a progress dialog, starts the
 * download and hands its result to FontSaveCallback, and onDestroy dismisses the dialog.
 */
package app.background.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.model.BackgroundModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import photoeditor.backgrounderaser.R;

public class OnlineFontFragment extends Fragment implements View.OnClickListener {

    /**
     * Font entries for the list. Nothing in this class fills it, so it is left to the code that
     * receives the fragment.
     */
    public ArrayList<BackgroundModel> models;
    public RecyclerView fontList;
    public FontListAdapter fontAdapter;
    public ProgressBar progressBar;


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The fullscreen flag hides the status bar each time the view is created.
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.online_text_layout, container, false);
        fontList = view.findViewById(R.id.rlFontList);
        progressBar = view.findViewById(R.id.mPbTextOnline);
        ImageView back = view.findViewById(R.id.imgclseddfontlist);
        back.setOnClickListener(this);
        fontList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Without a network no read starts, the list stays empty and only a toast appears.
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // orderByKey returns the children sorted by key, and the single-value listener fires
            // once, so later database changes do not reach the list.
            BackgroundEraseApplication.database
                    .child(AppUtils.fontFolder)
                    .orderByKey()
                    .addListenerForSingleValueEvent(new ModelLoadListener(this));
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public final void onClick(View v) {
        // The close icon uses the activity's back handling; the cast needs the host to be
        // MainActivity, or it throws ClassCastException.
        if (v.getId() == R.id.imgclseddfontlist)
            ((MainActivity) requireActivity()).onBackPressed();
    }

    public final class FontListAdapter extends RecyclerView.Adapter {

        public ArrayList<BackgroundModel> models;
        /**
         * Reference to the enclosing fragment, so helper classes holding the adapter can reach the
         * fragment.
         */
        public final OnlineFontFragment fragment = OnlineFontFragment.this;

        public FontListAdapter(ArrayList<BackgroundModel> models) {
            this.models = models;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_online_ttf, viewGroup, false);
            return new FontViewHolder(itemView);
        }

        /**
         * The click listener captures the position at bind time. The checked path is the one
         * downloadFont writes: with id 12 and an extension of .ttf it is <fonts dir>/12.ttf.
         */
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ((FontViewHolder) holder).downloadText.setVisibility(View.INVISIBLE);
            ((FontViewHolder) holder).downloadText.setOnClickListener(new PositionClickListener(FontListAdapter.this, position));

            // the download label is only shown for fonts that are not stored locally yet
            if (AppUtils.fileExists(BackgroundEraseApplication.instance.externalFontsDir + '/' + models.get(position).getId()
                    + AppUtils.getFileExtension(models.get(position).getUrl()))) {
                ((FontViewHolder) holder).downloadText.setVisibility(View.INVISIBLE);
            } else {
                ((FontViewHolder) holder).downloadText.setVisibility(View.VISIBLE);
            }
            // Glide loads the thumbnail url into the row image, tied to the activity's lifecycle,
            // and reports the outcome to DrawableLoadListener.
            Glide.with(OnlineFontFragment.this.requireActivity())
                    .load(models.get(position).getTurl())
                    .listener(new DrawableLoadListener())
                    .into(((FontViewHolder) holder).image);
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        /**
         * Every row reports the same id 0, so ids cannot tell rows apart.
         */
        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Caches the row's preview image and download label so binding does no view lookups.
         */
        public final class FontViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            public TextView downloadText;

            public FontViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ivFirst);
                downloadText = itemView.findViewById(R.id.txtDownload);
            }
        }
    }

    /**
     * Saves the font under cachePath as id plus the url's extension, so the list's download label
     * hides once this file exists. A null cachePath takes the progress dialog down again and shows a
     * toast.
     */
    public final void downloadFont(BackgroundModel model) {
        // Without a network no dialog is shown, only the no-connection toast.
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            AppUtils.showProgress(requireActivity(), 1);
            String path = BackgroundEraseApplication.instance.externalFontsDir;
            String url = model.getUrl();
            String fileName = model.getId() + AppUtils.getFileExtension(model.getUrl());
            if (path != null) {
                // FileDownloadUtils joins the directory and file name into the full target path.
                String filePath = FileDownloadUtils.generateFilePath(path, fileName);
                // The task comes from the FileDownloader singleton and runs until FontSaveCallback
                // gets its result.
                BaseDownloadTask task = FileDownloader.getImpl().create(url);
                task.setPath(filePath);
                // Progress is reported at most 300 times, at least 400 ms apart.
                task.setCallbackProgressTimes(300);
                task.setMinIntervalUpdateSpeed(400);
                task.setListener(new FontSaveCallback(this));
                // start queues the download and returns at once, leaving the progress dialog on
                // screen.
                task.start();
            } else {
                AppUtils.dismissProgress();
                Toast.makeText(requireActivity(), R.string.please_try_again, Toast.LENGTH_LONG).show();
            }
        } else
            Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onDestroy() {
        // Dismissing here means a download still running when the screen closes does not leave the
        // dialog showing.
        AppUtils.dismissProgress();
        super.onDestroy();
    }
}

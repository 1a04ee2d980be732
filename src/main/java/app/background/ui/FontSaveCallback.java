/*
 * Listens to a FileDownloader font download started by OnlineFontFragment, closes its progress
 * dialog and reports to the user through the owner fragment. pending, progress and paused do
 * nothing, so the dialog stays open through those states.
 */
package app.background.ui;

import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import photoeditor.backgrounderaser.R;

import app.utils.AppUtils;

/**
 * completed, error and warn each dismiss the progress dialog. completed also refreshes the font
 * list and toasts the save message; error toasts the throwable's message.
 */
public final class FontSaveCallback extends FileDownloadListener {
    /**
     * The fragment whose fontAdapter and resources are used; it is held for the whole download.
     */
    public final OnlineFontFragment owner;

    public FontSaveCallback(OnlineFontFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void completed(BaseDownloadTask task) {
        AppUtils.dismissProgress();

        if (owner.fontAdapter != null) {
            owner.fontAdapter.notifyDataSetChanged();
        }
        // requireActivity throws if the owner is detached when the download finishes, so the toast
        // assumes the fragment is still attached.
        Toast.makeText(owner.requireActivity(), owner.getResources().getString(R.string.fontsave), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public final void error(BaseDownloadTask task, Throwable throwable) {

        Toast.makeText(owner.requireActivity(), throwable.getMessage(), Toast.LENGTH_LONG).show();
        AppUtils.dismissProgress();
    }

    @Override
    public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }


    @Override
    public final void warn(BaseDownloadTask task) {
        AppUtils.dismissProgress();
    }
}

// Stand-in for the EasyImage-like picker store (storage.StoryStore), for the Robolectric host.
package storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * The app never opens this picker, so it has nothing to deliver: access counts as granted but not
 * held, which sends the callers on to the Matisse picker.
 */
public class StoryStore {
    public StoryStore(Context context, String folderName, boolean allowMultiple, boolean copyToGallery) {
    }

    public boolean isGranted() {
        return true;
    }

    public boolean hasAccess(Activity activity) {
        return false;
    }

    /** No request of this store is ever started, so no result is ever its own. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
    }

    public static class Builder {
        public Context context;
        public boolean enabled;

        public Builder(Context context) {
            this.context = context;
        }
    }

    /** Results of a pick: cancelled, files picked, or an error. */
    public interface Callbacks {
        void onCanceled();

        void onMediaFilesPicked(MediaFile[] files);

        void onImagePickerError(Throwable error);
    }

    public static class MediaFile {
        public final File file;

        public MediaFile(File file) {
            this.file = file;
        }
    }
}

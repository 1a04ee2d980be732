/*
 * Handles a Retrofit category reply, with kind choosing the case. Each case parses the String body
 * as JSON and checks it with AppUtils.isSuccess, then either applies the data or shows the message
 * field as an error. Kind 0 uses a LandscapeResponseHandler and MainActivity's landscape methods.
 * Kind 1 uses a PortraitSubCategoryFragment ResponseHandler and that fragment's static methods.
 * JSON errors are printed and dropped, and any other kind does nothing.
 */
package app.editor;

import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.editphoto.MainActivity.LandscapeResponseHandler;

import app.background.ui.PortraitSubCategoryFragment;
import app.background.ui.PortraitSubCategoryFragment.ResponseHandler;
import app.utils.AppUtils;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind 0 handles the landscape category reply for MainActivity. kind 1 handles the portrait
 * sub-category reply for the fragment.
 */
public final class ResponseRunnable implements Runnable {
    /**
     * Handler object whose type depends on kind: a LandscapeResponseHandler for 0 and a fragment
     * ResponseHandler for 1.
     */
    public final Object first;

    /**
     * The Retrofit Response whose String body is parsed.
     */
    public final Object second;
    public final int kind;

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                LandscapeResponseHandler landscapeResponseHandler = (LandscapeResponseHandler) first;
                Response response = (Response) second;
                try {
                    // The body is cast to String, so the call must yield String bodies.
                    JSONObject jsonObject = new JSONObject(((String) response.body()).toString());
                    if (AppUtils.isSuccess(jsonObject)) {
                        MainActivity.applyLandscapeCategoriesJson(landscapeResponseHandler.activity, jsonObject);
                    } else {
                        // A missing message key throws JSONException, which is printed below, and
                        // no error is shown.
                        landscapeResponseHandler.activity.showLandscapeError(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                ResponseHandler responseHandler = (ResponseHandler) first;
                Response subCategoryResponse = (Response) second;
                try {
                    JSONObject subCategoryJson = new JSONObject(((String) subCategoryResponse.body()).toString());
                    if (AppUtils.isSuccess(subCategoryJson)) {
                        // The fragment is passed explicitly because applyResponse and showError
                        // are static.
                        PortraitSubCategoryFragment.applyResponse(responseHandler.fragment, subCategoryJson);
                    } else {
                        PortraitSubCategoryFragment.showError(responseHandler.fragment, subCategoryJson.getString("message"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
        }
    }

    /**
     * Callers must pass the handler first and the Response second, each of the types that kind
     * expects.
     */
    public ResponseRunnable(Object first,Object second,int kind) {
           this.kind = kind;
        this.first = first;
        this.second = second;
    }
}

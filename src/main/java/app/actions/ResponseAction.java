package app.actions;

import org.json.JSONException;
import org.json.JSONObject;

import app.background.ui.LandscapeSubCategoryFragment;
import app.utils.AppUtils;
import retrofit2.Response;

/**
 * Applies a landscape image page reply on the UI thread (kind 1): a successful body goes to
 * applyResponse, any other shows its "message" in the error panel.
 */
public final class ResponseAction implements Runnable {
    public final LandscapeSubCategoryFragment.ResponseHandler handler;
    public final Response<String> response;
    public final int kind;

    public ResponseAction(LandscapeSubCategoryFragment.ResponseHandler handler, Response<String> response, int kind) {
        this.handler = handler;
        this.response = response;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(response.body());
            if (AppUtils.isSuccess(json)) {
                LandscapeSubCategoryFragment.applyResponse(handler.fragment, json);
            } else {
                LandscapeSubCategoryFragment.showError(handler.fragment, json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

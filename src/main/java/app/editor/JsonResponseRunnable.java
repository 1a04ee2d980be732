/*
 * Handles the portrait categories reply: it parses the Retrofit body string as JSON, and if
 * AppUtils.isSuccess accepts it, passes it to MainActivity.applyPortraitCategoriesJson; otherwise
 * it shows the message field through showPortraitError. JSON errors are only printed.
 */
package app.editor;

import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.editphoto.MainActivity.PortraitResponseHandler;

import app.utils.AppUtils;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseRunnable implements Runnable {
    public final PortraitResponseHandler handler;
    public final Response response;

    @Override
    public void run() {
        try {
            // The body is cast to String, so the Retrofit call must yield String bodies.
            JSONObject jsonObject = new JSONObject(((String) response.body()).toString());
            if (AppUtils.isSuccess(jsonObject)) {
                MainActivity.applyPortraitCategoriesJson(handler.activity, jsonObject);
            } else {
                // getString throws JSONException when there is no message key; the catch below
                // prints it and nothing is shown.
                handler.activity.showPortraitError(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JsonResponseRunnable(PortraitResponseHandler handler, Response response)
    {
        this.handler=handler;
       this.response=response;
    }
}

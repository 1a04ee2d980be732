package app.editor;

import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.editphoto.MainActivity.LandscapeResponseHandler;

import app.background.ui.PortraitSubCategoryFragment;
import app.background.ui.PortraitSubCategoryFragment.ResponseHandler;
import app.utils.AppUtils;

import java.util.concurrent.CountDownLatch;

import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import report.Report;
import report.send.ReportQueue;

import transport.Priority;
import transport.Transport;
import transport.runtime.TransportContext;
import transport.runtime.TransportImpl;
import transport.runtime.TransportRuntime;

/**
 * kind 0 handles the landscape category reply for MainActivity. kind 1 handles the portrait
 * sub-category reply for the fragment. Any other kind uploads reports at HIGHEST priority and
 * releases the latch.
 */
public final class ResponseRunnable implements Runnable {
    public final Object first;

    public final Object second;
    public final int kind;

    @Override // java.lang.Runnable
    public void run() {
        switch (this.kind) {
            case 0:
                LandscapeResponseHandler landscapeResponseHandler = (LandscapeResponseHandler) first;
                ApiResponse response = (ApiResponse) second;
                try {
                    // body must be a String; any other type throws ClassCastException, which is
                    // not caught here.
                    JSONObject jsonObject = new JSONObject(((String) response.body).toString());
                    if (AppUtils.isSuccess(jsonObject)) {
                        MainActivity.applyLandscapeCategoriesJson(landscapeResponseHandler.activity, jsonObject);
                    } else {
                        // A failure reply must carry "message". Without it getString throws
                        // JSONException, which is only logged.
                        landscapeResponseHandler.activity.showLandscapeError(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                ResponseHandler responseHandler = (ResponseHandler) first;
                ApiResponse response2 = (ApiResponse) second;
                try {
                    // Same rules as kind 0: the body must be a String, and a failure reply needs
                    // "message".
                    JSONObject subCategoryJson = new JSONObject(((String) response2.body).toString());
                    if (AppUtils.isSuccess(subCategoryJson)) {
                        PortraitSubCategoryFragment.applyResponse(responseHandler.fragment, subCategoryJson);
                    } else {
                        PortraitSubCategoryFragment.showError(responseHandler.fragment, subCategoryJson.getString("message"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            default:
                ReportQueue request = (ReportQueue) first;
                CountDownLatch latch = (CountDownLatch) second;
                Transport<Report> eventTransport = request.transport;
                Priority priority = Priority.HIGHEST;
                // Only a TransportImpl has a context to re-prioritise. Otherwise the latch is
                // never counted down and the exception propagates.
                if (eventTransport instanceof TransportImpl) {
                    TransportContext event = ((TransportImpl) eventTransport).context.withPriority(priority);
                    TransportRuntime u = TransportRuntime.getInstance();
                    u.uploader.upload(event, 1);
                    // The latch is released only after the upload call returns.
                    latch.countDown();
                    return;
                }
                throw new IllegalArgumentException("Expected instance of TransportImpl.");
        }
    }

    public ResponseRunnable(Object first,Object second,int kind) {
           this.kind = kind;
        this.first = first;
        this.second = second;
    }
}

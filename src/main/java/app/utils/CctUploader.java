package app.utils;

import android.content.Intent;

import com.valtelor.eraser.SaveActivity;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import cct.ServerReply;
import cct.ServerReplyValue;
import config.ConfigBundle;
import encoders.EncodeException;
import logging.TransportLog;
import remote.ActivateContinuation;
import remote.RemoteSettings;
import review.ReviewClient;
import review.ReviewResultReceiver;
import reviewtasks.ReviewTask;
import reviewtasks.ReviewTaskListener;
import reviewtasks.ReviewTaskSource;
import tasks.Promise;
import tasks.Promises;
import tasks.SuccessStep;
import transport.LogBackend;

/**
 * target is a SaveActivity, LogBackend or RemoteSettings, depending on which method is used. Each
 * method casts it without a check.
 */
public final class CctUploader implements ReviewTaskListener, SuccessStep {
    public final Object target;
    public CctUploader(Object target) {
        this.target = target;
    }
    @Override
    public final void onReviewFlowComplete(ReviewTask task) {
        SaveActivity activity = (SaveActivity) target;
        // A failed review-info request ends the flow without showing anything.
        if (task.isSuccessful()) {
            ReviewInfo info = (ReviewInfo) task.getResult();
            ReviewClient reviewClient = activity.reviewClient;
            ReviewTask flowTask;
            // When this holds, no dialog activity is started and the flow ends with a task that is
            // already complete.
            if (info.b()) {
                flowTask = new ReviewTask<>();
                flowTask.setResult(null);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", info.a());
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                ReviewTaskSource source = new ReviewTaskSource();
                intent.putExtra("result_receiver", new ReviewResultReceiver(reviewClient.handler, source));
                activity.startActivity(intent);
                // flowTask finishes only when source's task is completed through the result
                // receiver.
                flowTask = source.task;
            }
            // On both paths, completion stores the rated flag through SettingsCallback.
            flowTask.addOnCompleteListener(new SettingsCallback(activity));
        }
    }

    /**
     * Posts the gzip-compressed JSON body and returns the status, an optional redirect URL and the
     * next request delay. Failures while writing the body become 500 or 400 responses. Later
     * failures, such as reading the status or parsing, are thrown as IOException.
     */
    public final Object doPost(Object request) throws IOException {
        LogBackend backend = (LogBackend) target;
        LogBackend.Request httpRequest = (LogBackend.Request) request;
        TransportLog.info("Making request to: %s", httpRequest.url);
        HttpURLConnection connection = (HttpURLConnection) httpRequest.url.openConnection();
        // The connect timeout is fixed at 30 s, while the read timeout comes from the backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here, so 301, 302 and 307 come back to the caller with their
        // Location.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = httpRequest.apiKey;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The body is sent gzip-compressed
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream stream = new GZIPOutputStream(outputStream)) {
            backend.encoder.encode(httpRequest.body, new BufferedWriter(new OutputStreamWriter(stream)));
        } catch (ConnectException | UnknownHostException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new LogBackend.Response(500, null, 0L);
        } catch (EncodeException | IOException e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new LogBackend.Response(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        TransportLog.info("Status Code: %d", responseCode);
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s",
                connection.getHeaderField("Content-Encoding"));
        // Only a 200 body is parsed. Any other non-redirect status returns with a delay of 0.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new LogBackend.Response(responseCode, null, 0L);
            }
            try (InputStream inputStream = connection.getInputStream();
                 InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                long nextRequestMillis = ((ServerReplyValue) ServerReply.parse(
                        new BufferedReader(new InputStreamReader(stream)))).nextRequestMillis;
                return new LogBackend.Response(responseCode, null, nextRequestMillis);
            }
        }
        // Redirect: hand back the new location
        String location = connection.getHeaderField("Location");
        // A redirect without a Location header makes new URL throw MalformedURLException, an
        // IOException that propagates.
        return new LogBackend.Response(responseCode, new URL(location), 0L);
    }

    @Override
    public final Promise fetchConfig(Object unused) {
        RemoteSettings settings = (RemoteSettings) target;
        Void ignored = (Void) unused;
        Promise<ConfigBundle> fetched = settings.fetchedCache.load();
        Promise<ConfigBundle> active = settings.activeCache.load();
        // Both caches load, and activation runs on settings.executor once both loads have
        // finished.
        return Promises.whenAll(fetched, active).continueWith(settings.executor, new ActivateContinuation(settings, fetched, active));
    }
}

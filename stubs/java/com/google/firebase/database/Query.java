// Stand-in for the Firebase Realtime Database SDK (Query), for the Robolectric host.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/** Reads the node at this path from the server; results arrive on the main looper. */
public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Children always come in key order here, so this is the same query. */
    public Query orderByKey() {
        return new Query(database, path);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(nodeUrl()).build();
        FirebaseDatabase.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This stub ends the read with onCancelled when the network call fails or the HTTP
                // status is not a success; the SDK instead waits for a connection or serves cached
                // data, and calls onCancelled when the read is refused.
                main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " for " + r.request().url());
                    }
                    Object value = new JSONTokener(r.body().string()).nextValue();
                    String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
                    DataSnapshot snapshot = new DataSnapshot(key, value);
                    main.post(() -> listener.onDataChange(snapshot));
                } catch (IOException | JSONException e) {
                    main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
                }
            }
        });
    }

    private HttpUrl nodeUrl() {
        HttpUrl.Builder builder = HttpUrl.get(database.url).newBuilder();
        if (path.isEmpty()) {
            return builder.addPathSegment(".json").build();
        }
        String[] segments = path.split("/");
        for (int i = 0; i < segments.length; i++) {
            builder.addPathSegment(i == segments.length - 1 ? segments[i] + ".json" : segments[i]);
        }
        return builder.build();
    }
}

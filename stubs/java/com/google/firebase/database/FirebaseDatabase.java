// Stand-in for the Firebase Realtime Database SDK (FirebaseDatabase), for the Robolectric host.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/** A database read over the REST form: GET <url><path>.json. */
public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    static final OkHttpClient client = new OkHttpClient();
    final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase(url);
            instances.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}

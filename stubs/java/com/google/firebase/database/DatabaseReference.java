// Stand-in for the Firebase Realtime Database SDK (DatabaseReference), for the Robolectric host.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /** A path relative to this one; it may hold several segments ("a/b"). */
    public DatabaseReference child(String pathString) {
        String relative = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? relative : path + "/" + relative);
    }
}

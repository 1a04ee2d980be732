// Stand-in for the Firebase Realtime Database SDK (ValueEventListener), for the Robolectric host.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

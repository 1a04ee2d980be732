// Stand-in for the Firebase Realtime Database SDK (DatabaseError), for the Robolectric host.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

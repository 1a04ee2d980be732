// Stand-in for the Firebase Auth SDK (AuthResult), for the Robolectric host.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}

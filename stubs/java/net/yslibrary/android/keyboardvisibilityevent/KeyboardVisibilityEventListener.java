// Stand-in for KeyboardVisibilityEvent (net.yslibrary.android.keyboardvisibilityevent), for the Robolectric host.
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}

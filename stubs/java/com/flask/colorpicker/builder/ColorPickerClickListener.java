// Stand-in for the Flask colour picker (com.flask.colorpicker), for the Robolectric host.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}

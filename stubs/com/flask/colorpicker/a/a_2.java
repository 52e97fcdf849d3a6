package com.flask.colorpicker.a;

import android.content.DialogInterface;

/**
 * Stand-in for the QuadFlask colour picker, which no registry here serves, under the names its
 * callers use: the listener of the dialog's positive button.
 */
public interface a_2 {

    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}

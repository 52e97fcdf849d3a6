package com.flask.colorpicker;

/**
 * Stand-in for the QuadFlask colour picker, which no registry here serves, under the names its
 * callers use: the listener called each time a colour is touched.
 */
public interface d {

    void a(int selectedColor);
}

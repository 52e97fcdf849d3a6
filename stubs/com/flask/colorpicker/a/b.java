package com.flask.colorpicker.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.d;

/**
 * Stand-in for the QuadFlask colour picker, which no registry here serves, under the names its
 * callers use: the dialog builder. d() builds an AlertDialog holding a ColorPickerView.
 */
public class b {

    Context context;
    String title;
    int initialColor;
    int density;
    d colorSelectedListener;
    String positiveText;
    a_2 positiveListener;
    String negativeText;
    DialogInterface.OnClickListener negativeListener;

    b(Context context) {
        this.context = context;
    }

    /**
     * Starts a builder for the given context.
     */
    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        this.title = title;
        return this;
    }

    public b a(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * Wheel type. The swatches look the same for each.
     */
    public b a(ColorPickerView.a_2 wheelType) {
        return this;
    }

    /**
     * Number of colour swatches.
     */
    public b b(int density) {
        this.density = density;
        return this;
    }

    /**
     * Alpha slider on or off. This picker has no slider.
     */
    public b a(boolean showAlphaSlider) {
        return this;
    }

    public b a(d listener) {
        this.colorSelectedListener = listener;
        return this;
    }

    public b a(String text, a_2 listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Builds the dialog. OK hands its listener the selected colour and all swatch colours.
     */
    public AlertDialog d() {
        final ColorPickerView pickerView = new ColorPickerView(context, density, initialColor, colorSelectedListener);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(pickerView)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.a(dialog, pickerView.getSelectedColor(), pickerView.getColors());
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}

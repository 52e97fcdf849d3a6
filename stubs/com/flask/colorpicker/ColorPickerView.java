package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the QuadFlask colour picker, which no registry here serves, under the names its
 * callers use. Shows rows of round colour swatches spread over the hues; the selected one has a
 * dark ring. Touching a swatch selects it and calls the listener.
 */
public class ColorPickerView extends LinearLayout {

    /**
     * Wheel types. The swatches look the same for each.
     */
    public enum a_2 {
        FLOWER, CIRCLE
    }

    Integer[] colors;
    View[] swatches;
    int selectedColor;
    d listener;

    public ColorPickerView(Context context, int density, int initialColor, d listener) {
        super(context);
        this.selectedColor = initialColor;
        this.listener = listener;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float dp = getResources().getDisplayMetrics().density;
        setPadding(0, (int) (16 * dp), 0, 0);

        colors = new Integer[density];
        swatches = new View[density];
        int columns = (int) Math.ceil(Math.sqrt(density));
        LinearLayout row = null;
        for (int i = 0; i < density; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            final int index = i;
            swatches[i] = new View(context);
            swatches[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(index);
                }
            });
            LayoutParams params = new LayoutParams((int) (48 * dp), (int) (48 * dp));
            params.setMargins((int) (6 * dp), (int) (6 * dp), (int) (6 * dp), (int) (6 * dp));
            row.addView(swatches[i], params);
        }
        markSelected();
    }

    public Integer[] getColors() {
        return colors;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    void select(int index) {
        selectedColor = colors[index];
        markSelected();
        listener.a(selectedColor);
    }

    /**
     * Rings the swatch of the selected colour. A colour that is not one of the swatches (such as
     * an unset 0) rings none.
     */
    void markSelected() {
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < swatches.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[i]);
            if (colors[i] == selectedColor) {
                circle.setStroke((int) (4 * dp), Color.DKGRAY);
            }
            swatches[i].setBackground(circle);
        }
    }
}

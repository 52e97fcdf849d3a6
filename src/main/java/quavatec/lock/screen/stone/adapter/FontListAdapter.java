/*
 * The constructor loads every font's Typeface once, stored at the same index as its path, so
 * getView only looks it up. Rows are plain TextViews, created on first use and then reused through
 * convertView.
 */
package quavatec.lock.screen.stone.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the font dialogs: each font's name written in that font.
 */
public class FontListAdapter extends BaseAdapter {

    Context context;
    String[] fontNames;
    Typeface[] typefaces;

    /**
     * fontNames are asset paths such as "fonts/DejaVuSans.ttf".
     */
    public FontListAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
        typefaces = new Typeface[fontNames.length];
        // If any path is not a readable font asset, createFromAsset throws and the whole adapter
        // fails to build.
        for (int i = 0; i < fontNames.length; i++) {
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontNames[i]);
        }
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the asset path, which callers can use to load or store the chosen font.
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every row this adapter creates is a TextView.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // 12 dp of padding, e.g. 24 px at density 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        // "fonts/DejaVuSans-Bold.ttf" is shown as "DejaVuSans-Bold".
        String name = fontNames[position];
        // Each name must contain a '.' after its last '/', or substring gets an end index of -1
        // and throws. A name with no '/' starts at index 0.
        row.setText(name.substring(name.lastIndexOf('/') + 1, name.lastIndexOf('.')));
        row.setTypeface(typefaces[position]);
        return row;
    }
}

/*
 * Gives Lock9View its point images: the saved pin button position picks a normal and a hover image
 * from ThemeImages, and Lock9View scales them to its point size.
 */
package quavatec.lock.screen.stone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;

/**
 * Pattern view whose points are the keypad buttons of the chosen style; joined points show the
 * hover button.
 */
public class Button9LockView extends Lock9View {

    public Button9LockView(Context context) {
        super(context);
    }

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button9LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Bitmap pointBitmap(boolean joined) {
        ThemeImages images = new ThemeImages(getContext());
        // Position 0 is used when no button has been saved.
        int position = PrefsHelper.getInt(getContext(), "prf_selected_pinlock_button_position", 0);
        return joined ? images.getButtonHover(position) : images.getButton(position);
    }
}

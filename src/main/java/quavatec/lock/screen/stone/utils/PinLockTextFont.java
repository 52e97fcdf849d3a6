package quavatec.lock.screen.stone.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The TextView of a keypad digit key.
 */
public class PinLockTextFont extends AppCompatTextView {

    public PinLockTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

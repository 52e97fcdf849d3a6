/*
 * Places nine points once the size is known and joins them in the order a finger touches them. It
 * draws lines between the joined points and from the last one to the finger, and passes the joined
 * points as a string to a PatternCallback when the finger lifts. Subclasses pick the point images
 * by overriding pointBitmap, and the state is reset after each gesture or cancel.
 */
package quavatec.lock.screen.stone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of points. Dragging a finger joins points, each at most once; lifting it hands the
 * joined points ('1' to '9', row by row) to the callback and clears the grid.
 */
public class Lock9View extends View {

    /**
     * Gets the pattern when the finger lifts.
     */
    public interface PatternCallback {
        /**
         * password has one digit per joined point in the order joined, with no repeats and never
         * empty, for example "1235".
         */
        void onPatternEntered(String password);
    }

    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    /**
     * joined marks which points are taken; pattern keeps the order they were taken in.
     */
    private final boolean[] joined = new boolean[9];
    private final StringBuilder pattern = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float touchX;
    private float touchY;
    private Bitmap normalBitmap;
    private Bitmap joinedBitmap;
    private PatternCallback callBack;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallBack(PatternCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * The image of a point, or null for the plain circle. Called when the size is known.
     */
    protected Bitmap pointBitmap(boolean joined) {
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Point i sits in column i % 3 and row i / 3, at the centre of its cell.
        for (int i = 0; i < 9; i++) {
            // For w = 600 the column centres fall at 100, 300 and 500.
            centerX[i] = w / 6f + (i % 3) * w / 3f;
            centerY[i] = h / 6f + (i / 3) * h / 3f;
        }
        // For a 600x600 view the cells are 200 px, so radius is 100 * 0.7 = 70, the stroke is 14
        // and the point images are 140 px square.
        radius = Math.min(w, h) / 6f * 0.7f;
        paint.setStrokeWidth(radius / 5);
        int size = (int) (radius * 2);
        // Before layout the size can be 0, and createScaledBitmap rejects a zero size, so the
        // images are only built once the view has an area.
        if (size > 0) {
            normalBitmap = scale(pointBitmap(false), size);
            joinedBitmap = scale(pointBitmap(true), size);
        }
    }

    private static Bitmap scale(Bitmap bitmap, int size) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines first, so the points cover them.
        paint.setStyle(Paint.Style.STROKE);
        for (int k = 1; k < pattern.length(); k++) {
            // Characters map back to indices, so '1' is point 0 and '9' is point 8.
            int from = pattern.charAt(k - 1) - '1';
            int to = pattern.charAt(k) - '1';
            canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], paint);
        }
        if (pattern.length() > 0) {
            int last = pattern.charAt(pattern.length() - 1) - '1';
            canvas.drawLine(centerX[last], centerY[last], touchX, touchY, paint);
        }
        for (int i = 0; i < 9; i++) {
            Bitmap bitmap = joined[i] ? joinedBitmap : normalBitmap;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, centerX[i] - bitmap.getWidth() / 2f, centerY[i] - bitmap.getHeight() / 2f, null);
            } else {
                // With no image, a joined point is a filled circle and a free point is a ring.
                paint.setStyle(joined[i] ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
                canvas.drawCircle(centerX[i], centerY[i], radius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a parent pager from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                joinPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                joinPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                joinPointAt(touchX, touchY);
                // The string is copied before clear empties it, and a lift with no joined point
                // reports nothing.
                String entered = pattern.toString();
                clear();
                if (callBack != null && entered.length() > 0) {
                    callBack.onPatternEntered(entered);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clear();
                break;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void joinPointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // Only points within radius of the current touch are joined, so a point the finger
            // jumps over between two events stays unjoined.
            if (!joined[i] && Math.hypot(x - centerX[i], y - centerY[i]) <= radius) {
                joined[i] = true;
                pattern.append((char) ('1' + i));
            }
        }
    }

    private void clear() {
        pattern.setLength(0);
        for (int i = 0; i < 9; i++) {
            joined[i] = false;
        }
    }
}

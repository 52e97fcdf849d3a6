/*
 * setImageBitmap and setAspectRatio both recenter the frame through resetCropRect, so whichever
 * runs last decides the starting frame. onDraw and onTouchEvent each recompute the view-to-bitmap
 * mapping with updateScale before using it, then convert between view and bitmap coordinates with
 * it. Touch handling only edits cropRect and requests a redraw. The moving and resizing flags pick
 * one gesture on ACTION_DOWN and keep it until the gesture ends.
 */
package quavatec.lock.screen.stone.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image scaled to fit with a crop frame over it. The frame is moved by dragging it and
 * resized by dragging its bottom-right corner (keeping the aspect ratio when it is fixed).
 * The frame is kept in bitmap pixels, so {@link #getCroppedImage()} does not depend on layout.
 */
public class CropImageView extends View {

    /** Whether rule-of-thirds lines are drawn inside the frame. */
    public enum Guidelines {
        OFF, ON
    }

    /**
     * Null until setImageBitmap runs; drawing and touch handling do nothing while it is null, and
     * getCroppedImage needs it set.
     */
    private Bitmap bitmap;
    /**
     * Frame in bitmap pixels; the move clamp and resizeTo keep it inside the bitmap's bounds.
     */
    private final RectF cropRect = new RectF();
    private Guidelines guidelines = Guidelines.OFF;
    /**
     * A value of 0 on either side means no preferred ratio, so resetCropRect uses the whole image.
     */
    private int aspectRatioX, aspectRatioY;
    private boolean fixAspectRatio;

    // bitmap to view mapping, computed by updateScale
    private float scale, offsetX, offsetY;
    /**
     * Handle size in view pixels; touch code divides it by scale to compare it with bitmap-pixel
     * positions.
     */
    private final float handleSize;
    /**
     * Chosen on ACTION_DOWN, with at most one true, and cleared by any action other than DOWN or
     * MOVE.
     */
    private boolean moving, resizing;
    /**
     * Previous touch position in bitmap pixels; a move adds the difference to the frame.
     */
    private float lastX, lastY;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 24 dp, e.g. 72 px at density 3.
        handleSize = 24 * density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xAAFFFFFF);
        linePaint.setStrokeWidth(density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** Sets the frame's aspect ratio (0 for none) and whether resizing keeps it. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY, boolean fixAspectRatio) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // The ratio is only enforced when both sides are positive, e.g. (16, 0, true) stores
        // false, so resizeTo never divides by a zero side.
        this.fixAspectRatio = fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0;
        resetCropRect();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    /** The part of the image inside the frame, in the image's own resolution. */
    public Bitmap getCroppedImage() {
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        // Rounding can push the frame one pixel past the edge, so the size is capped to what
        // remains of the bitmap. For example, left 99.6 gives 100 and width 900.7 gives 901, which
        // is capped to 900 on a 1000-pixel-wide bitmap. The floor of 1 keeps createBitmap from
        // getting a zero size.
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(cropRect.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(cropRect.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** Centers the largest frame of the aspect ratio that fits the image (the whole image if none). */
    private void resetCropRect() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // For example, a 4000x3000 image with ratio 9:16 (0.5625): 1.333 > 0.5625, so the
            // width becomes 3000 * 0.5625 = 1687.5 and the left edge (4000 - 1687.5) / 2 =
            // 1156.25.
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        cropRect.set(left, top, left + width, top + height);
        invalidate();
    }

    private void updateScale() {
        // The image is fitted whole and centered. For example, a 1080x1920 view and a 2048x1536
        // bitmap give scale min(0.527, 1.25) = 0.527, offsetX 0 and offsetY (1920 - 810) / 2 =
        // 555.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero-sized view would give scale 0, and the touch code divides by scale.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateScale();
        RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        // The frame is mapped from bitmap pixels to view pixels with the same scale and offsets as
        // the image.
        RectF frame = new RectF(offsetX + cropRect.left * scale, offsetY + cropRect.top * scale,
                offsetX + cropRect.right * scale, offsetY + cropRect.bottom * scale);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);

        // dim the image outside the frame
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        // The side strips span only from frame.top to frame.bottom, so no area is dimmed twice.
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);

        if (guidelines == Guidelines.ON) {
            // i = 1 and 2 give the lines at one third and two thirds of the frame.
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, linePaint);
                canvas.drawLine(frame.left, y, frame.right, y, linePaint);
            }
        }
        canvas.drawRect(frame, framePaint);
        // resize handle at the bottom-right corner
        canvas.drawRect(frame.right - handleSize / 2, frame.bottom - handleSize / 2, frame.right, frame.bottom, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Recomputed here too, since a touch can arrive before the first draw or after a size
        // change.
        updateScale();
        // touch position in bitmap pixels
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle reach in bitmap pixels, e.g. 72 / 0.527 ≈ 137.
                float reach = handleSize / scale;
                // Resizing is tested first because the corner lies inside the frame as well. The
                // reach square also extends outside the frame.
                resizing = Math.abs(x - cropRect.right) < reach && Math.abs(y - cropRect.bottom) < reach;
                moving = !resizing && cropRect.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch away from the frame means this gesture sends no MOVE
                // events here.
                return resizing || moving;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    // The step is clamped so that no edge leaves the bitmap, e.g. with left at 10
                    // a drag of -30 moves only -10.
                    float dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, x - lastX));
                    float dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (resizing) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // UP, CANCEL and, since getAction is not masked, a second finger's pointer actions all
            // end the drag.
            default:
                moving = resizing = false;
                return true;
        }
    }

    /** Moves the bottom-right corner towards (x, y), inside the image and not below the minimum size. */
    private void resizeTo(float x, float y) {
        // Twice the handle size in bitmap pixels. If the image edge is closer than this, the min
        // against maxWidth or maxHeight wins.
        float minSize = 2 * handleSize / scale;
        float maxWidth = bitmap.getWidth() - cropRect.left, maxHeight = bitmap.getHeight() - cropRect.top;
        float width = Math.min(maxWidth, Math.max(minSize, x - cropRect.left));
        float height = Math.min(maxHeight, Math.max(minSize, y - cropRect.top));
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // The height that follows from the pointer is dropped and the width drives the frame.
            // The width is capped so that width / ratio fits below the image, e.g. ratio 0.5625
            // with maxHeight 1000 allows a width of at most 562.5.
            width = Math.min(width, maxHeight * ratio);
            height = width / ratio;
        }
        cropRect.right = cropRect.left + width;
        cropRect.bottom = cropRect.top + height;
    }
}

package quavatec.lock.screen.stone.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that sweeps a band of light across its children (the "slide to unlock" text),
 * over and over, once startShimmerAnimation is called.
 */
public class ShimmerFrameLayout extends FrameLayout {

    Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Matrix shimmerMatrix = new Matrix();
    ValueAnimator shimmerAnimator;
    float shimmerProgress;

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the children's own pixels are lit.
        shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void startShimmerAnimation() {
        if (shimmerAnimator != null) {
            return;
        }
        shimmerAnimator = ValueAnimator.ofFloat(0f, 1f);
        shimmerAnimator.setDuration(1500);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shimmerProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        shimmerAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A band a third of the width: clear, white, clear.
        shimmerPaint.setShader(new LinearGradient(0, 0, w / 3f, 0,
                new int[]{Color.TRANSPARENT, Color.WHITE, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shimmerAnimator == null || getWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // The band moves from just off the left edge to just off the right edge.
        float band = getWidth() / 3f;
        shimmerMatrix.setTranslate(-band + shimmerProgress * (getWidth() + band), 0);
        shimmerPaint.getShader().setLocalMatrix(shimmerMatrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shimmerPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shimmerAnimator != null) {
            shimmerAnimator.cancel();
            shimmerAnimator = null;
        }
    }
}

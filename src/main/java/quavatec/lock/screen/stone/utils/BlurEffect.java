package quavatec.lock.screen.stone.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A box blur in plain Java: BlurEffect.with(context).setScale(s).setRadius(r).blur(bitmap).
 */
public class BlurEffect {

    float scale = 0;
    int radius = 1;

    public static BlurEffect with(Context context) {
        return new BlurEffect();
    }

    /**
     * The blur works on a copy whose longer side is at most this many pixels (0: full size), so
     * it is quick and looks the same on any size of bitmap. The result is scaled back.
     */
    public BlurEffect setScale(float scale) {
        this.scale = scale;
        return this;
    }

    /** The blur radius in pixels of the working copy. */
    public BlurEffect setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Returns a blurred copy of the bitmap, of the same size.
     */
    public Bitmap blur(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap work = source;
        int longer = Math.max(width, height);
        if (scale > 0 && longer > scale) {
            work = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(width * scale / longer)),
                    Math.max(1, Math.round(height * scale / longer)), true);
        }

        int w = work.getWidth();
        int h = work.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        work.getPixels(pixels, 0, w, 0, 0, w, h);
        // Two box passes each way come close to a gaussian blur. Each pass writes transposed,
        // so a pair of passes blurs both directions and leaves the pixels upright.
        for (int i = 0; i < 2; i++) {
            boxPass(pixels, buffer, w, h, radius);
            boxPass(buffer, pixels, h, w, radius);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);

        if (w != width || h != height) {
            blurred = Bitmap.createScaledBitmap(blurred, width, height, true);
        }
        return blurred;
    }

    /**
     * Averages each pixel with its r neighbours on each side along the rows (edges repeated)
     * and writes the result transposed into out.
     */
    private static void boxPass(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                int leaving = in[row + Math.max(x - r, 0)];
                int entering = in[row + Math.min(x + r + 1, w - 1)];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }
}

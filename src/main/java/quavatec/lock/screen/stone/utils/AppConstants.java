package quavatec.lock.screen.stone.utils;

import quavatec.lock.screen.stone.R;

/**
 * Fixed values shared by the screens and the lock screen service.
 */
public class AppConstants {

    /**
     * Asset paths of the fonts offered for the date and the name. The first is the default.
     */
    public static String[] fontNames = {
            "fonts/DejaVuSans.ttf",
            "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf",
            "fonts/DejaVuSans-Bold.ttf",
            "fonts/DejaVuSerif-Italic.ttf",
            "fonts/DejaVuSansCondensed.ttf"
    };

    /**
     * Thumbnails of the frame lock's frames; position i is frame/frame(i+1).png.
     */
    public static Integer[] FRAME_MASKS = {
            R.drawable.frame_thumb1,
            R.drawable.frame_thumb2,
            R.drawable.frame_thumb3,
            R.drawable.frame_thumb4
    };

    public static String SHARE_TEXT = "Style and secure your lock screen with Stone Lock Screen: "
            + "https://play.google.com/store/apps/details?id=quavatec.lock.screen.stone";

    /*
     * Keypad positions: left and top margins, in pixels, of the ten keys inside the keypad's
     * full-screen RelativeLayout, for screens 540x960, 720x1280 and 1080x1920 (keys of 75, 135
     * and 200-210 px). Index i is the key of digit i. Digit 1 sits at the top and the digits go
     * round clockwise, 0 last; the keys take the screen between about 30% and 85% of its height,
     * leaving the top for the PIN dots.
     */

    /** The width whose tables a screen widthPixels wide uses: the largest it reaches, 540 below 720. */
    public static int keypadWidth(int widthPixels) {
        return widthPixels >= 1080 ? 1080 : widthPixels >= 720 ? 720 : 540;
    }

    // Round: the keys on a circle.
    public static int[] roundLeft540 = {110, 232, 355, 430, 430, 355, 232, 110, 35, 35};
    public static int[] roundTop540 = {351, 311, 351, 455, 584, 687, 727, 687, 584, 455};
    public static int[] roundLeft720 = {130, 292, 455, 556, 556, 455, 292, 130, 29, 29};
    public static int[] roundTop720 = {451, 398, 451, 589, 761, 899, 952, 899, 761, 589};
    public static int[] roundLeft1080 = {191, 435, 679, 830, 830, 679, 435, 191, 40, 40};
    public static int[] roundTop1080 = {672, 593, 672, 880, 1137, 1345, 1424, 1345, 1137, 880};

    // Polygon: the keys on a pentagon, one on each corner and one in the middle of each side.
    public static int[] polygonLeft540 = {130, 232, 335, 438, 399, 359, 232, 106, 66, 27};
    public static int[] polygonTop540 = {378, 303, 378, 453, 573, 694, 694, 694, 573, 453};
    public static int[] polygonLeft720 = {156, 292, 429, 566, 514, 462, 292, 123, 71, 19};
    public static int[] polygonTop720 = {486, 387, 486, 586, 747, 908, 908, 908, 747, 586};
    public static int[] polygonLeft1080 = {230, 435, 640, 846, 767, 689, 435, 181, 103, 24};
    public static int[] polygonTop1080 = {726, 577, 726, 875, 1117, 1358, 1358, 1358, 1117, 875};
}

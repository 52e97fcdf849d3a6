/*
 * Holds the file suffixes appended to theme image names when assets are looked up.
 */
package quavatec.lock.screen.stone.MitUtils.imageloader;

public class ImageExtensions {
    public static String jpgExtension = ".jpg";
    public static String pngExtension = ".png";
}

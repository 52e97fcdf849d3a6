/*
 * Renders one activity in Robolectric and dumps it. The activity comes from the manifest launch
 * intent or, if set, the activity system property. It is built to the resumed state and its decor
 * view is drawn into a bitmap saved as a PNG. The view tree is then walked to print the visible
 * texts. Native graphics mode is what gives the drawn bitmap real pixels.
 */
package quavatec.lock.screen.stone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric hosts the app. Builds the launcher activity of the manifest (or the one
 * named by -Dactivity=...), saves its screen as target/screens/NAME.png and prints its texts.
 * Run with: mvn -q test -Dtest=Launch [-Dactivity=quavatec.lock.screen.stone.activity.SettingActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // The empty default means no override; any non-empty value replaces the launch intent with
        // an explicit one for that class name.
        String name = System.getProperty("activity", "");
        // This is null when the manifest has no launcher activity, in which case the component
        // lookup below throws unless an activity name was given.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (name.length() > 0) {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Drains posted work so the window is laid out before its size is read.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File dir = new File("target/screens");
        // The return value is ignored, because an existing directory is fine too.
        dir.mkdirs();
        File file = new File(dir, type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + type.getName() + " saved as " + file.getPath());
        printTexts(root);
    }

    /**
     * Depth-first walk; a hidden view stops the walk for its whole subtree, and empty texts are
     * skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Output goes only to standard out and a PNG file; nothing is asserted, so the run fails only on
 * an exception. Native graphics mode makes drawing produce real pixels, and the qualifiers fix the
 * screen at 360 by 640 dp at xhdpi, which at its factor of two is 720 by 1280 pixels.
 */
package com.welsalor.Limkokwing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, where Robolectric is the device (README: mvn test -Dtest=AppStart):
 * starts the stub server, launches the manifest's MAIN/LAUNCHER activity as the launcher would, lets its work finish,
 * prints the screen's visible text and saves the window to target/AppStart.png.
 * Not a test: the plain test run doesn't pick this name up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match; with no launcher activity found, get(0) throws and the run stops.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // 100 rounds of 50 ms looper time plus 20 ms real sleep: about 5 seconds of simulated time
        // and 2 seconds of wall time, so that background fetches can post their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName());
        print(decor);
        // The bitmap takes the decor's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The start.png system property overrides the output path; otherwise the file lands in
        // target.
        File png = new File(System.getProperty("start.png", "target/AppStart.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window saved to " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk: a view that is not shown ends the walk for its whole subtree, and an empty
     * TextView prints nothing.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

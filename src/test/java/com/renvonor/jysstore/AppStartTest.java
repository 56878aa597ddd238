/*
 * A Robolectric run that builds the activity named by the package's launch intent, then advances
 * the main looper 1600 ms so that whatever the splash screen posts in that time runs. It then
 * builds the activity the splash started and waits until the home list holds goods rows. Finally
 * it walks the view tree to collect visible text and draws the window into a PNG. Native graphics
 * mode makes drawing produce real pixels, and the size qualifier gives the window its dimensions.
 */
package com.renvonor.jysstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone does: the launcher intent opens the splash screen, which opens
 * MainActivity, whose Home tab fills with goods from the stand-in server. Prints what the screen
 * shows and saves a screenshot as target/screenshot-main.png.
 */
@RunWith(StoreTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp")
public class AppStartTest {

    @Test
    public void launcherReachesMainWithGoods() throws Exception {
        // This must run first: it starts a fresh server and sets store.server, which HttpUtils
        // reads on every request.
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is loaded from the intent's component name, so the test follows
        // whatever the manifest marks as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // idleMainLooper moves the clock forward, so runnables the splash posted with delays up to
        // 1600 ms run now.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);

        // If no activity was started, getNextStartedActivity returns null and the next line fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView goods = (ListView) main.findViewById(R.id.home_listview);
        // The adapter's count includes header and footer views, so goods exist only when the count
        // is larger; with one header and one footer, at least 3 are needed. await gives up after
        // ten seconds.
        StandIn.await(() -> goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount());
        // The extra idle lets work posted by the list update run before the text is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        View screen = main.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        texts(screen, shown);
        System.out.println("MainActivity shows:" + shown);
        assertTrue(shown.length() > 0);

        // The size comes from the laid-out window set by the w360dp-h1100dp qualifier; a zero
        // width or height would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and the target folder must
        // already exist for the stream to open.
        File file = new File("target/screenshot-main.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk: an invisible or gone view skips its whole subtree, and empty texts are
     * left out.
     */
    private static void texts(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}

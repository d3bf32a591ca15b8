/*
 * Launches the app through the launch intent the package manager reports, as a home screen would,
 * and runs it against the local shop server that TestServer starts. It idles the main looper until
 * the first tab's fragment holds product groups, then prints the toolbar title, the tab titles and
 * those group names. Finally it draws the whole window into a bitmap and writes it as a PNG under
 * target. The NATIVE graphics mode and the screen qualifiers on the class decide the picture's
 * size and make the drawing produce real pixels.
 */
package com.seldetix.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a launcher does (the manifest's launch intent) under Robolectric against
 * the shop server stand-in, prints what the main screen shows and saves a picture of it as
 * target/main-screen.png. Not part of the normal test run (the name does not end in Test):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Calling url() before the activity is built sets the address system properties first, so
        // the app's network code sees the local server.
        System.out.println("Shop server stand-in: " + TestServer.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the launch intent, so whichever activity the manifest marks
        // launchable is started; asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // its views are attached and laid out before anything is read.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        // The first tab's groups arrive from the stand-in's get_products.php.
        BaseMotherShopFragment[] first = new BaseMotherShopFragment[1];
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals; await throws AssertionError after about ten seconds.
        TestServer.await(() -> {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseMotherShopFragment) first[0] = (BaseMotherShopFragment) f;
            }
            // Both parts must hold: the fragment must exist and its groupList must be filled,
            // since the server's reply arrives after the fragment is created.
            return first[0] != null && !first[0].groupList.isEmpty();
        });

        System.out.println("Activity: " + type.getName());
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The separator goes before every title but the first, so three tabs print as "A | B |
            // C".
            titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs: " + titles);
        System.out.println("First tab (" + tabs.getTabAt(0).getText() + ") groups:");
        for (MotherProductModel group : first[0].groupList) {
            System.out.println("  " + group.getGroupName());
        }

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi, two pixels per dp, so a full-window
        // decor view yields a 720x1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target", "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath()
                + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}

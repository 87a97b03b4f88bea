/*
 * Drives the Home activity through a comma-separated list of id names: start() resolves each name,
 * clicks the matching view or else the menu item, and drains the main looper. After the start and
 * after each step, show() prints the visible texts found by print's depth-first walk, prints the
 * toast only when a new one has appeared, and renders the whole decor view to a numbered PNG.
 */
package tk.torvenex.przywracanie;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts Home under Robolectric, the app's host here, then taps in order the views or menu items
 * whose id names the property "taps" gives, printing the screen's texts and the latest toast and
 * writing the screen to target/screen-n.png after the start and after each tap:
 * mvn -B -q test -Dtest=HomeLauncher -Dtaps=bt1,bt4,bt3
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLauncher {
    /**
     * The toast last printed, so that a toast still current from an earlier step is not printed
     * again.
     */
    private Toast shownToast;

    @Test
    public void start() throws IOException {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        show(home, 0, "start");
        int n = 0;
        // With the property unset, the default "" splits into one empty name, which is skipped, so
        // only screen 0 is written; empty entries such as "bt1,,bt4" are skipped the same way.
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            int id = home.getResources().getIdentifier(name, "id", home.getPackageName());
            View view = home.findViewById(id);
            // A name with no view in the window is treated as a menu item id, for example
            // action_settings from the options menu.
            if (view != null) {
                view.performClick();
            } else {
                shadowOf(home).clickMenuItem(id);
            }
            // Runs the work the click posted to the main thread, so the screen and toast are
            // settled before they are captured.
            shadowOf(Looper.getMainLooper()).idle();
            // Steps are numbered from 1 because the start screen is 0, so screen-n.png matches the
            // printed "== n" header.
            show(home, ++n, name);
        }
    }

    private void show(Home home, int n, String step) throws IOException {
        System.out.println("== " + n + ": " + step);
        View root = home.getWindow().getDecorView();
        print(root);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != shownToast) {
            shownToast = toast;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The size comes from the laid-out decor view; the NATIVE graphics mode on the class is
        // what makes draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void print(View view) {
        // isShown also needs every ancestor to be visible, so texts inside hidden containers are
        // not printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited in index order, depth first, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

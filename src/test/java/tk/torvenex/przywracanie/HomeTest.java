/*
 * Robolectric tests of Home that build fixture JPEGs under /mnt/<storage>/DCIM/.thumbnails, start
 * the activity and tap its views by id. They check the text read by counter(), the file the shown
 * bitmap came from, the latest toast and the log lines that the Analytics and StartApp classes
 * write. photos must run before start() so that the search sees the files. removeStorages deletes
 * every root photos recorded after each test. One test swaps in ClickedAd through reflection
 * before the lifecycle runs, to follow Home's ad calls.
 */
package tk.torvenex.przywracanie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Storage roots created by photos, deleted after each test so the next test starts with no
     * photos.
     */
    private final List<File> storages = new ArrayList<>();
    private Home home;

    /** Makes a JPEG of each name, each with its own bytes, in /mnt/storage/DCIM/.thumbnails/. */
    private void photos(String storage, String... names) throws IOException {
        File folder = new File("/mnt/" + storage + "/DCIM/.thumbnails");
        folder.mkdirs();
        storages.add(new File("/mnt/" + storage));
        for (String name : names) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            // The pixel is set from the name's hash so each file's contents differ; otherwise the
            // restore test's byte comparison could not tell which photo was copied.
            image.setRGB(0, 0, name.hashCode());
            ImageIO.write(image, "jpg", new File(folder, name));
        }
    }

    @After
    public void removeStorages() throws IOException {
        for (File storage : storages) {
            // Reverse order puts every path after its own children, since a child path sorts after
            // its parent, so each folder is already empty when it is deleted.
            Files.walk(storage.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    private void start() {
        // setup() runs the lifecycle through resume, so the menu, the analytics hit and the ad
        // load have already happened on return.
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            home.findViewById(id).performClick();
        }
    }

    private String counter() {
        return ((TextView) home.findViewById(R.id.tv)).getText().toString();
    }

    private File shownPhoto() {
        ImageView iv = (ImageView) home.findViewById(R.id.iv);
        // The bitmap's shadow records the path it was decoded from, which identifies the photo on
        // screen without comparing pixels.
        return new File(shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    private void assertToast(int text) {
        // Only the latest toast is checked; earlier toasts are not.
        assertEquals(home.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String screen(String name) {
        // This matches the Tracker log: its TreeMap prints keys sorted, so a screen name
        // "Szukanie" with the appview hit gives "{&cd=Szukanie, &t=appview}".
        return "{&cd=" + name + ", &t=appview}";
    }

    @Test
    public void launchShowsStartScreenWithMenuAndLoadsAd() {
        start();
        assertNotNull(home.findViewById(R.id.bt1));
        Toolbar actionBar = (Toolbar) home.findViewById(R.id.action_bar);
        assertNotNull(actionBar.getMenu().findItem(R.id.action_settings));
        assertEquals(List.of(screen("Główna")), logs("Analytics"));
        // "false" is the boolean Home passes to StartAppSDK.init, which the SDK class logs after
        // the app id.
        assertEquals(List.of("init YOUR_STARTAPP_APP_ID false", "ad loaded"), logs("StartApp"));
    }

    @Test
    public void searchShowsFirstPhoto() throws IOException {
        photos("hometest", "a.jpg", "b.jpg", "c.jpg");
        start();
        tap(R.id.bt1, 1);
        assertEquals("1 / 3", counter());
        // Only the folder is checked, because which of the three files comes first is not
        // asserted.
        assertEquals("/mnt/hometest/DCIM/.thumbnails", shownPhoto().getParent());
        assertEquals(List.of(screen("Główna"), screen("Szukanie")), logs("Analytics"));
    }

    @Test
    public void emptySearchReturnsToAWorkingStartScreen() throws IOException {
        start();
        tap(R.id.bt1, 1);
        // The first search finds nothing and shows the toast for i5; the second search, after
        // files exist, must still work and count 2.
        assertToast(R.string.i5);
        photos("hometest", "a.jpg", "b.jpg");
        tap(R.id.bt1, 1);
        assertEquals("1 / 2", counter());
    }

    @Test
    public void browsingWrapsAroundBothWays() throws IOException {
        photos("hometest", "a.jpg", "b.jpg", "c.jpg");
        start();
        tap(R.id.bt1, 1);
        // Trace from 1 of 3: back wraps to 3, forward wraps to 1, forward goes to 2, back returns
        // to 1.
        tap(R.id.bt2, 1);
        assertEquals("3 / 3", counter());
        tap(R.id.bt4, 1);
        assertEquals("1 / 3", counter());
        tap(R.id.bt4, 1);
        assertEquals("2 / 3", counter());
        tap(R.id.bt2, 1);
        assertEquals("1 / 3", counter());
    }

    @Test
    public void searchFindsJpgInAnyCaseOnEveryStorage() throws IOException {
        // Only a.jpg, b.JPG and e.jpg on the second root match, so ".jpg" is matched in any case,
        // ".png" and ".jpeg" are not, and both /mnt roots are searched, giving 3.
        photos("hometest", "a.jpg", "b.JPG", "c.png", "d.jpeg");
        photos("hometest2", "e.jpg");
        start();
        tap(R.id.bt1, 1);
        assertEquals("1 / 3", counter());
        Set<String> shown = new HashSet<>();
        // Three forward taps cycle once through all matches; the order is not asserted, hence a
        // set.
        for (int i = 0; i < 3; i++) {
            shown.add(shownPhoto().getName());
            tap(R.id.bt4, 1);
        }
        assertEquals(Set.of("a.jpg", "b.JPG", "e.jpg"), shown);
    }

    @Test
    public void restoreCopiesShownPhotoAndOverwrites() throws IOException {
        photos("hometest", "a.jpg", "b.jpg", "c.jpg");
        start();
        tap(R.id.bt1, 1);
        // After one forward tap the counter reads 2, and the test expects the copy at
        // 2RESTORED.jpg in DCIM/RESTORED_photo on the same storage.
        tap(R.id.bt4, 1);
        File restored = new File("/mnt/hometest/DCIM/RESTORED_photo/2RESTORED.jpg");
        tap(R.id.bt3, 1);
        // Replacing the first copy with 5000 zero bytes makes the byte comparison after the second
        // restore prove that the existing file was overwritten, not kept.
        Files.write(restored.toPath(), new byte[5000]);
        tap(R.id.bt3, 1);
        assertToast(R.string.i1);
        assertArrayEquals(Files.readAllBytes(shownPhoto().toPath()), Files.readAllBytes(restored.toPath()));
    }

    @Test
    public void restoreOfDeletedPhotoFails() throws IOException {
        photos("hometest", "a.jpg");
        start();
        tap(R.id.bt1, 1);
        // The source disappears after it was displayed, so the restore has nothing to copy and
        // must show the toast for i2.
        shownPhoto().delete();
        tap(R.id.bt3, 1);
        assertToast(R.string.i2);
    }

    @Test
    public void aboutReturnsToWhereItWasOpened() throws IOException {
        photos("hometest", "a.jpg", "b.jpg", "c.jpg");
        start();
        // About is opened from the start screen and closed with bt5, then opened again mid-search;
        // the log and the counter of 2 / 3 show that each close returns to the screen it came from
        // and keeps the position.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        tap(R.id.bt5, 1);
        tap(R.id.bt1, 1);
        tap(R.id.bt4, 1);
        shadowOf(home).clickMenuItem(R.id.action_settings);
        tap(R.id.bt5, 1);
        assertEquals("2 / 3", counter());
        assertEquals(List.of(screen("Główna"), screen("O aplikacji"), screen("Główna"), screen("Szukanie"),
                screen("O aplikacji"), screen("Szukanie")), logs("Analytics"));
    }

    @Test
    public void lgMenuKeyOpensOptionsMenu() {
        start();
        Toolbar actionBar = (Toolbar) home.findViewById(R.id.action_bar);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        // With the default brand, Home does not consume the menu key, so both calls return false
        // and the overflow stays closed.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_MENU, down));
        assertFalse(home.onKeyUp(KeyEvent.KEYCODE_MENU, up));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(actionBar.isOverflowMenuShowing());
        ShadowBuild.setBrand("LGE");
        // Once the brand is "LGE", both key events are consumed and, after the looper idles, the
        // overflow menu is showing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_MENU, down));
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_MENU, up));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(actionBar.isOverflowMenuShowing());
    }

    /** Handed to Home in place of its own ad: records Home's calls and clicks each ad it shows. */
    static class ClickedAd extends StartAppAd {
        final List<String> calls = new ArrayList<>();

        ClickedAd(Context context) {
            super(context);
        }

        @Override
        public void onResume() {
            calls.add("resume");
            super.onResume();
        }

        @Override
        public void onPause() {
            calls.add("pause");
            super.onPause();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            calls.add("save");
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            calls.add("restore");
            super.onRestoreInstanceState(savedInstanceState);
        }

        @Override
        public void loadAd() {
            calls.add("load");
            super.loadAd();
        }

        @Override
        public void showAd(AdDisplayListener listener) {
            calls.add("show");
            super.showAd(listener);
            // The click is reported straight after super reports the display, and it carries no Ad
            // object.
            listener.adClicked(null);
        }
    }

    @Test
    public void infoAndAdComeUntilAnAdIsClicked() throws Exception {
        // 40 photos, so browsing can pass position 35 and then go a full circle without repeating
        // early positions.
        String[] names = new String[40];
        for (int i = 0; i < names.length; i++) {
            names[i] = i + ".jpg";
        }
        photos("hometest", names);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class);
        home = controller.get();
        ClickedAd ad = new ClickedAd(home);
        Field field = Home.class.getDeclaredField("startAppAd");
        field.setAccessible(true);
        // The field is replaced after the activity object exists but before setup runs the
        // lifecycle, so the recorded calls include the first load.
        field.set(home, ad);
        controller.setup();
        tap(R.id.bt1, 1);
        // 33 forward taps from 1 reach 34 / 40, and no toast has appeared yet.
        tap(R.id.bt4, 33);
        assertEquals("34 / 40", counter());
        assertEquals(0, ShadowToast.shownToastCount());
        // The step to 35 brings the info toast and shows the ad, which ClickedAd clicks at once.
        tap(R.id.bt4, 1);
        assertToast(R.string.info);
        // From 35, three more taps give 38.
        tap(R.id.bt4, 3);
        assertEquals("38 / 40", counter());
        // load at create, resume during setup, show at step 35, then a fresh load after the ad was
        // shown.
        assertEquals(List.of("load", "resume", "show", "load"), ad.calls);
        assertEquals(List.of("init YOUR_STARTAPP_APP_ID false", "ad loaded", "ad displayed", "ad loaded"), logs("StartApp"));
        // A full circle of 40 more taps brings no further toast, so the info and the ad stop once
        // an ad has been clicked.
        tap(R.id.bt4, 40);
        assertEquals(1, ShadowToast.shownToastCount());
        // Each lifecycle step reaches the ad in order: pause, save and then restore.
        controller.pause().saveInstanceState(new Bundle()).restoreInstanceState(new Bundle());
        assertEquals(List.of("load", "resume", "show", "load", "pause", "save", "restore"), ad.calls);
    }
}

package tk.torvenex.przywracanie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Home home;

    private Home start() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        return home;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchShowsStartScreenWithMenuAndLoadsAd() {
        start();
        assertNotNull(home.findViewById(R.id.bt1));
        Toolbar actionBar = (Toolbar) home.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertNotNull(actionBar.getMenu().findItem(R.id.action_settings));
        assertEquals(List.of("{&cd=Główna, &t=appview}"), logs("Analytics"));
        assertEquals(List.of("init YOUR_STARTAPP_APP_ID false", "ad loaded"), logs("StartApp"));
    }
}

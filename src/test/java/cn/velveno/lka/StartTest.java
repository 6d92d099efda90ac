/*
 * Starts the app from its splash screen under Robolectric and checks where it leads: with a
 * network, to HomeActivity's home tab filled from the fake backend; without one, to the same
 * activity opened on its user tab through the "page" extra.
 */
package cn.velveno.lka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.velveno.lka.json.homeDo;

import com.obderia.ui.activity.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    private Intent afterSplash() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock two seconds so the splash's delayed work runs and its
        // next activity has been started before that intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return started(splash);
    }

    @Test
    public void launcherOpensHomeTabFilledFromTheBackend() {
        Intent next = afterSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = launch(HomeActivity.class, next);

        // The banner view holds one child per banner the backend lists.
        assertEquals(backend.list("banners").size(), ((ViewGroup) home.findViewById(R.id.banner)).getChildCount());
        GridView hot = home.findViewById(R.id.gridview1);
        assertEquals(6, hot.getCount());
        assertEquals("民法总则精讲", ((homeDo) hot.getAdapter().getItem(0)).getTitle());
        GridView live = home.findViewById(R.id.gridview3);
        assertEquals("公司法直播课", ((homeDo) live.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void offlineStartOpensTheUserTab() {
        ConnectivityManager cm = (ConnectivityManager) mainApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the splash treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = afterSplash();
        // A missing extra would read 0 here, so 3 proves the splash set it.
        assertEquals(3, next.getIntExtra("page", 0));
        HomeActivity home = launch(HomeActivity.class, next);
        assertEquals("我的", ((TextView) home.findViewById(R.id.centerTitle)).getText().toString());
    }
}

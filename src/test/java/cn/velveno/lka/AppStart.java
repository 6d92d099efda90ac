/*
 * Starts the app as the launcher would and reports what the home tab loaded. The splash's next
 * intent is replayed into HomeActivity, then the banner page count and each section grid's titles
 * are printed. Finally the whole window is drawn into a PNG. The fixed screen qualifiers and
 * native graphics mode make the screenshot a real rendering at a known size.
 */
package cn.velveno.lka;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.velveno.lka.json.homeDo;

import com.obderia.ui.activity.HomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: the launcher's MainActivity, its splash, then HomeActivity against the backend
 * stand-in. Prints what the home tab shows and writes target/home.png. Run: see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Two seconds of main-looper time let the splash start its next screen.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = started(splash);
        HomeActivity home = launch(HomeActivity.class, next);
        settle();
        // page prints 0 when the splash sent no tab.
        System.out.println("HomeActivity, tab " + next.getIntExtra("page", 0));
        View banner = home.findViewById(R.id.banner);
        // A layout without a banner prints 0 instead of failing.
        System.out.println("banner pages: " + (banner == null ? 0 : ((ViewGroup) banner).getChildCount()));
        // grids and sections are parallel arrays, one label per grid.
        int[] grids = {R.id.gridview1, R.id.gridview3, R.id.gridview4, R.id.gridview5, R.id.gridview6, R.id.gridview7};
        String[] sections = {"热门推荐", "洛客直播", "法律教育", "法律文化", "法律服务", "原创拍客"};
        for (int g = 0; g < grids.length; g++) {
            GridView grid = home.findViewById(grids[g]);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < grid.getCount(); i++) {
                titles.append(i == 0 ? "" : ", ").append(((homeDo) grid.getAdapter().getItem(i)).getTitle());
            }
            System.out.println(sections[g] + ": " + titles);
        }
        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The file goes under target, which must
        // already exist for FileOutputStream to open it, and the quality of 100 has no effect on
        // lossless PNG.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }
}

/*
 * Exercises the home and browsing screens against the test backend: the home tab's banner, grids
 * and more links, the child tabs built from class lists, search, the user's record, sorted and
 * filtered course lists, the index screen and course comments. Each test launches a screen, lets
 * its loads settle, reads rows back as maps or homeDo beans and taps them. It then checks the
 * class and extras of the intent that was started. Several tests first edit backend records,
 * adding commas to titles or marking a request late, to show that rows keep their fields and that
 * a later tap wins over an earlier slow answer.
 */
package cn.velveno.lka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velveno.lka.json.homeDo;

import com.obderia.liteorm.MyIChatDBHelpUtils;
import com.obderia.ui.activity.HomeActivity;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    private HomeActivity home() {
        // page 0 selects the home tab.
        return launch(HomeActivity.class, new Intent().putExtra("page", 0));
    }

    private static void tapRow(AdapterView<?> list, int row) {
        // Passes a freshly built row view, since the list may not have laid one out for that
        // position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static String text(Object row, String key) {
        // Rows of these lists are maps; String.valueOf turns a missing key into "null" instead of
        // throwing.
        return String.valueOf(((Map<?, ?>) row).get(key));
    }

    private Fragment homeChild(HomeActivity home, String tag) {
        // The child tabs live in the child fragment manager of the home tab's fragment, which is
        // tagged frag1.
        return home.getSupportFragmentManager().findFragmentByTag("frag1").getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void homeTabBannerGridsAndMoreLinksOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        ViewGroup banner = home.findViewById(R.id.banner);
        // The second banner page opens WebViewShow with that page's link.
        banner.getChildAt(1).performClick();
        Intent web = started(home, WebViewShow.class);
        assertEquals("http://www.service.example/page/ad2.html", web.getStringExtra("web_url"));
        WebViewShow page = launch(WebViewShow.class, web);
        // The title carries the tapped page's index, 1 for the second page.
        assertEquals("首页广告:1", ((TextView) page.findViewById(R.id.nav_title)).getText().toString());
        assertEquals("http://www.service.example/page/ad2.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Grid cells are clicked as views built by the adapter: the third hot cell is course 3 and
        // the second live cell is video 102.
        ViewGroup hot = home.findViewById(R.id.gridview1);
        ((AdapterView<?>) hot).getAdapter().getView(2, null, hot).performClick();
        assertEquals("3", started(home, productShow.class).getStringExtra("id"));
        ViewGroup live = home.findViewById(R.id.gridview3);
        ((AdapterView<?>) live).getAdapter().getView(1, null, live).performClick();
        assertEquals("102", started(home, videoShow.class).getStringExtra("id"));

        // more4 opens IndexList for class 31 with its section name, while more2 switches the home
        // screen to the live tab in place.
        home.findViewById(R.id.more4).performClick();
        Intent list = started(home, IndexList.class);
        assertEquals("31", list.getStringExtra("id"));
        assertEquals("法律教育", list.getStringExtra("class_name"));
        home.findViewById(R.id.more2).performClick();
        assertEquals("精选直播课", ((TextView) home.findViewById(R.id.centerTitle)).getText().toString());

        // every grid item is kept in the database under its section
        Object saved = null;
        // The database save runs off the test thread, so this polls for up to about two seconds
        // (100 × 20 ms) for the item keyed 1_102.
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(20);
            saved = MyIChatDBHelpUtils.getMyIChatDBManage().getFirstOBj(homeDo.class, "typeId=?", new String[]{"1_102"});
        }
        assertNotNull(saved);
        assertEquals("司法考试冲刺直播", ((homeDo) saved).getTitle());
    }

    @Test
    public void childTabsListTheirClassAndOpenProductList() {
        HomeActivity home = home();
        // navs and firsts are parallel; the child fragment for index i is tagged frag(i + 2), so
        // nav2 to nav5 map to frag2 to frag5, and each lists two sub-classes.
        int[] navs = {R.id.nav2, R.id.nav3, R.id.nav4, R.id.nav5};
        String[] firsts = {"考研法学", "求职指导", "法律援助", "法治文化"};
        for (int i = 0; i < navs.length; i++) {
            home.findViewById(navs[i]).performClick();
            settle();
            ListView list = (ListView) homeChild(home, "frag" + (i + 2)).getView();
            assertEquals(2, list.getCount());
            assertEquals(firsts[i], list.getItemAtPosition(0));
        }
        ListView wh = (ListView) homeChild(home, "frag5").getView();
        // Tapping the second row of class 5's list opens productList with the class, the row's
        // title and the row's id.
        tapRow(wh, 1);
        Intent next = started(home, productList.class);
        assertEquals(5, next.getIntExtra("class_id", 0));
        assertEquals("宪法宣传", next.getStringExtra("class_name"));
        assertEquals("502", next.getStringExtra("id"));

        // 法律圈 opens IndexList and keeps the shown tab
        home.findViewById(R.id.nav6).performClick();
        Intent circle = started(home, IndexList.class);
        assertEquals("61", circle.getStringExtra("id"));
        assertEquals("法律圈", circle.getStringExtra("class_name"));
        assertTrue(homeChild(home, "frag5").isVisible());
    }

    @Test
    public void searchFindsCoursesByAWordOfTheTitle() {
        HomeActivity home = home();
        home.findViewById(R.id.search_btn).performClick();
        homeSearch search = launch(homeSearch.class, started(home, homeSearch.class));
        EditText txt = search.findViewById(R.id.txt);
        ListView list = search.findViewById(R.id.listView);

        // Typing alone starts the search; no button is pressed.
        txt.setText("合同");
        settle();
        assertEquals(1, list.getCount());
        assertEquals("合同法实务", text(list.getItemAtPosition(0), "title"));
        // The price text keeps the spacing of the row's format.
        assertEquals("价格 79 元", text(list.getItemAtPosition(0), "price"));
        tapRow(list, 0);
        assertEquals("3", started(search, productShow.class).getStringExtra("id"));

        // A word with no match empties the list and shows a toast.
        txt.setText("天文");
        settle();
        assertEquals(0, list.getCount());
        assertEquals("没有找到相关课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordListsWhatTheUserOpenedAndReopensIt() {
        // uid 1 owns two records, a live video and a course; each row opens the screen for its
        // kind.
        signIn("1");
        HomeActivity home = home();
        home.findViewById(R.id.record_btn).performClick();
        homeRecord record = launch(homeRecord.class, started(home, homeRecord.class));
        ListView list = record.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals("公司法直播课", text(list.getItemAtPosition(0), "title"));
        assertEquals("民法总则精讲", text(list.getItemAtPosition(1), "title"));
        tapRow(list, 0);
        assertEquals("101", started(record, videoShow.class).getStringExtra("id"));
        tapRow(list, 1);
        assertEquals("1", started(record, productShow.class).getStringExtra("id"));
    }

    @Test
    public void recordTapWhenSignedOutShowsTheUserTab() {
        // the record the stand-in holds under the uid text a signed-out app sends
        backend.list("records").add(com.alibaba.fastjson.JSON.parseObject("{\"uid\":\"null\",\"id\":1,\"biao\":\"web_cp\"}"));
        ActivityController<HomeActivity> control = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("page", 0)).setup();
        settle();
        homeRecord record = launch(homeRecord.class, new Intent());
        control.pause().stop(); // as Android stops the screen beneath the record
        ListView list = record.findViewById(R.id.listView);
        assertEquals(1, list.getCount());
        tapRow(list, 0);
        // Signed out, the tap finishes the record screen and starts nothing itself.
        assertTrue(record.isFinishing());
        assertEquals(null, shadowOf(record).getNextStartedActivity());
        // Restarting and resuming HomeActivity then shows the user tab, tagged frag4.
        HomeActivity home = control.start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", ((TextView) home.findViewById(R.id.centerTitle)).getText().toString());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("frag4").isVisible());
    }

    @Test
    public void indexListSortsByTheTappedTabBothWays() {
        IndexList list = launch(IndexList.class, new Intent().putExtra("id", "11").putExtra("class_name", "热门推荐"));
        assertEquals("热门推荐", ((TextView) list.findViewById(R.id.nav_title)).getText().toString());
        ListView rows = list.findViewById(R.id.listView);
        // Class 11 lists six courses; row 5 shows its play count with the hits suffix.
        assertEquals(6, rows.getCount());
        assertEquals("知识产权保护", text(rows.getItemAtPosition(0), "title"));
        assertEquals("1280次播放", text(rows.getItemAtPosition(5), "hits"));
        // each tab: first tap one direction, second tap the other (1/11 time, 2/22 hits, 3/33 price)
        int[] tabs = {R.id.nav2, R.id.nav2, R.id.nav3, R.id.nav3, R.id.nav1, R.id.nav1};
        // The expected first title after each tap, in the same order as tabs.
        String[] firsts = {"民法总则精讲", "知识产权保护", "民法总则精讲", "劳动法入门", "知识产权保护", "民法总则精讲"};
        for (int i = 0; i < tabs.length; i++) {
            list.findViewById(tabs[i]).performClick();
            settle();
            assertEquals("tap " + i, firsts[i], text(rows.getItemAtPosition(0), "title"));
        }
        // After the last tap the first row is course 1.
        tapRow(rows, 0);
        assertEquals("1", started(list, productShow.class).getStringExtra("id"));
    }

    @Test
    public void productNavToProductListWithFilterAndSort() {
        // The id extra is an int here, unlike the string ids the list screens take.
        productNav nav = launch(productNav.class, new Intent().putExtra("id", 2).putExtra("class_name", "升学"));
        ListView subs = nav.findViewById(R.id.listView);
        assertEquals("法考备考", text(subs.getItemAtPosition(1), "title"));
        // nav5 switches the sub-class list to class 5, and nav2 switches back to class 2 before
        // the first row opens productList.
        nav.findViewById(R.id.nav5).performClick();
        settle();
        assertEquals("法治文化", text(subs.getItemAtPosition(0), "title"));
        nav.findViewById(R.id.nav2).performClick();
        settle();
        tapRow(subs, 0);
        productList list = launch(productList.class, started(nav, productList.class));
        assertEquals("考研法学", ((TextView) list.findViewById(R.id.nav_title)).getText().toString());
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(2, rows.getCount());

        // The first spinner's first entry is the group's unselected label; choosing entry 1
        // narrows the list to one course.
        Spinner level = spinner(list, 0);
        assertEquals("难度 ▼", level.getSelectedItem());
        level.setSelection(1);
        settle();
        assertEquals(1, rows.getCount());
        assertEquals("民法总则精讲", text(rows.getItemAtPosition(0), "title"));
        // Re-sorting with nav3 keeps the filter, so the list still has one row.
        list.findViewById(R.id.nav3).performClick();
        settle();
        assertEquals(1, rows.getCount());
        tapRow(rows, 0);
        assertEquals("1", started(list, productShow.class).getStringExtra("id"));
    }

    /**
     * Each cell of gridview1 holds one filter group's spinner as its first child; group is the
     * cell index.
     */
    private static Spinner spinner(productList list, int group) {
        ViewGroup cell = (ViewGroup) ((ViewGroup) list.findViewById(R.id.gridview1)).getChildAt(group);
        return (Spinner) cell.getChildAt(0);
    }

    @Test
    public void filterStringHasOneSegmentPerSpinnerAndNoGroupsStillLists() {
        // Class 201 has two filter groups whose selections combine: picking in both empties the
        // list, and clearing the second group's choice brings rows back.
        productList list = launch(productList.class, new Intent().putExtra("id", "201").putExtra("class_name", "考研法学"));
        ListView rows = list.findViewById(R.id.listView);
        spinner(list, 1).setSelection(2);
        settle();
        assertEquals(1, rows.getCount());
        assertEquals("刑法案例分析", text(rows.getItemAtPosition(0), "title"));
        spinner(list, 0).setSelection(1);
        settle();
        assertEquals(0, rows.getCount());
        spinner(list, 1).setSelection(0);
        settle();
        assertEquals("民法总则精讲", text(rows.getItemAtPosition(0), "title"));

        // Class 202 has no filter groups, so gridview1 stays empty, yet its course still loads.
        productList plain = launch(productList.class, new Intent().putExtra("id", "202").putExtra("class_name", "法考备考"));
        assertEquals(0, ((ViewGroup) plain.findViewById(R.id.gridview1)).getChildCount());
        ListView plainRows = plain.findViewById(R.id.listView);
        assertEquals(1, plainRows.getCount());
        assertEquals("知识产权保护", text(plainRows.getItemAtPosition(0), "title"));
    }

    @Test
    public void indexActivityShowsEachBannerAndOpensItsScreens() throws Exception {
        IndexActivity index = launch(IndexActivity.class, new Intent());
        ViewGroup banner = index.findViewById(R.id.convenientBanner);
        // For each of the two pages, the pixel at (1, 1) of the shown bitmap must match the same
        // pixel of the image downloaded from that banner record's URL, and the page opens its own
        // link.
        assertEquals(2, banner.getChildCount());
        for (int i = 0; i < 2; i++) {
            // each page shows its own picture and opens its own link
            Bitmap shown = ((BitmapDrawable) ((ImageView) banner.getChildAt(i)).getDrawable()).getBitmap();
            String img = backend.list("banners").getJSONObject(i).getString("img");
            assertEquals(BitmapFactory.decodeStream(new URL(img).openStream()).getPixel(1, 1), shown.getPixel(1, 1));
            banner.getChildAt(i).performClick();
            assertEquals("http://www.service.example/page/ad" + (i + 1) + ".html", started(index, WebViewShow.class).getStringExtra("web_url"));
        }
        AdapterView<?> live = index.findViewById(R.id.gridview3);
        assertEquals("公司法直播课", text(live.getItemAtPosition(0), "title"));
        tapRow(live, 0);
        assertEquals("101", started(index, videoShow.class).getStringExtra("id"));
        AdapterView<?> culture = index.findViewById(R.id.gridview5);
        tapRow(culture, 0);
        assertEquals("4", started(index, productShow.class).getStringExtra("id"));

        index.findViewById(R.id.nav3).performClick();
        Intent nav = started(index, productNav.class);
        // nav3 passes the class id as an int, together with the class name.
        assertEquals(3, nav.getIntExtra("id", 0));
        assertEquals("就业", nav.getStringExtra("class_name"));
        index.findViewById(R.id.nav6).performClick();
        assertEquals("61", started(index, IndexList.class).getStringExtra("id"));
        // more6 opens class 51, and the bottom bar's entries open the event, shop and user
        // screens.
        index.findViewById(R.id.more6).performClick();
        assertEquals("51", started(index, IndexList.class).getStringExtra("id"));
        index.findViewById(R.id.ll_event).performClick();
        started(index, videoActivity.class);
        index.findViewById(R.id.ll_bbs).performClick();
        started(index, shopActivity.class);
        index.findViewById(R.id.ll_my).performClick();
        started(index, myIndex.class);
    }

    @Test
    public void evaluateListsTheCommentsOfACourse() {
        // A second comment is added next to the seeded one for this course.
        backend.list("comments").add(com.alibaba.fastjson.JSON.parseObject(
                "{\"id\":1,\"uid\":\"2\",\"name\":\"li, si\",\"time\":\"2026-03-02\",\"info\":\"清楚, 例子多\",\"icon\":\"img/u2.png\"}"));
        // class_id and show_id are both passed as strings here.
        Evaluate evaluate = launch(Evaluate.class, new Intent().putExtra("class_id", "201").putExtra("show_id", "1"));
        ListView list = evaluate.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals("zhangsan", text(list.getItemAtPosition(0), "name"));
        assertEquals("2026-03-01", text(list.getItemAtPosition(0), "time"));
        assertEquals("讲得很清楚", text(list.getItemAtPosition(0), "info"));
        // commas stay inside their field, and the photo goes to the row's image
        assertEquals("li, si", text(list.getItemAtPosition(1), "name"));
        assertEquals("2026-03-02", text(list.getItemAtPosition(1), "time"));
        assertEquals("清楚, 例子多", text(list.getItemAtPosition(1), "info"));
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(row.findViewById(R.id.img).getTag()); // the image loader's request
    }

    @Test
    public void titlesWithACommaKeepTheirRowAndId() {
        // A course title and a sub-class title get commas, to check each keeps its own row fields
        // and id across three screens.
        backend.find("courses", "id", 1).put("title", "民法总则, 精讲");
        backend.find("navs", "id", 201).put("title", "考研, 法学");
        IndexActivity index = launch(IndexActivity.class, new Intent());
        AdapterView<?> hot = index.findViewById(R.id.gridview1);
        assertEquals("民法总则, 精讲", text(hot.getItemAtPosition(0), "title"));
        assertEquals("1280次播放", text(hot.getItemAtPosition(0), "hits"));
        tapRow(hot, 0);
        assertEquals("1", started(index, productShow.class).getStringExtra("id"));

        IndexList list = launch(IndexList.class, new Intent().putExtra("id", "11").putExtra("class_name", "热门推荐"));
        ListView rows = list.findViewById(R.id.listView);
        assertEquals("民法总则, 精讲", text(rows.getItemAtPosition(5), "title"));
        // Row 5 of class 11 is course 1, shown with its price.
        assertEquals("价格 99 元", text(rows.getItemAtPosition(5), "price"));
        tapRow(rows, 5);
        assertEquals("1", started(list, productShow.class).getStringExtra("id"));

        productNav nav = launch(productNav.class, new Intent().putExtra("id", 2).putExtra("class_name", "升学"));
        ListView subs = nav.findViewById(R.id.listView);
        tapRow(subs, 0);
        Intent next = started(nav, productList.class);
        // The title with the comma goes through whole as the class name, with its id intact.
        assertEquals("考研, 法学", next.getStringExtra("class_name"));
        assertEquals("201", next.getStringExtra("id"));
    }

    @Test
    public void productNavShowsTheLastTappedTabWhenAnEarlierAnswerComesLate() throws Exception {
        productNav nav = launch(productNav.class, new Intent().putExtra("id", 2).putExtra("class_name", "升学"));
        // Holds back the answer to the request with id=3, so nav3's list would arrive after
        // nav5's.
        backend.late = "id=3";
        nav.findViewById(R.id.nav3).performClick();
        // Polls for up to about two seconds (400 × 5 ms) until the backend has seen the request.
        for (int i = 0; i < 400 && backend.idle(0); i++) {
            Thread.sleep(5); // until nav3's request is at the backend
        }
        nav.findViewById(R.id.nav5).performClick();
        settle();
        ListView subs = nav.findViewById(R.id.listView);
        // The list shows nav5's class, the later tap, and its first row opens sub-class 501.
        assertEquals("法治文化", text(subs.getItemAtPosition(0), "title"));
        tapRow(subs, 0);
        assertEquals("501", started(nav, productList.class).getStringExtra("id"));
    }

    @Test
    public void cultureGridsListTheCoursesTheirMoreLinkOpens() {
        // a course only in the culture list (41) that the more links open
        backend.find("courses", "id", 7).put("cls", com.alibaba.fastjson.JSON.parseArray("[41]"));
        // Moving course 7 into class 41 alone makes it the second of three culture cells, on both
        // the home tab and the index screen.
        AdapterView<?> grid = home().findViewById(R.id.gridview5);
        assertEquals(3, grid.getCount());
        assertEquals("法治文化漫谈", ((homeDo) grid.getItemAtPosition(1)).getTitle());
        IndexActivity index = launch(IndexActivity.class, new Intent());
        AdapterView<?> culture = index.findViewById(R.id.gridview5);
        assertEquals(3, culture.getCount());
        assertEquals("法治文化漫谈", text(culture.getItemAtPosition(1), "title"));
    }
}

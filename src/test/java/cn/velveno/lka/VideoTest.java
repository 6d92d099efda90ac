/*
 * Drives the course screen productShow, the live screens videoShow and videoActivity, the
 * favourites and my-videos lists, and LKVideoPlayer under Robolectric against the fake backend
 * held in backend, checking both what each screen shows and what it writes back. Each test signs a
 * user id in with signIn, opens a screen with an Intent carrying "id", clicks views, then settles
 * or polls with until, since some work runs on plain threads. Downloads are the state carried
 * between tests: a database table plus files under FileDownloadUtils.EXPORT_VIDEO_DIR, both
 * emptied before each test. Records, collects and comments are read back as backend lists to prove
 * what was or was not sent.
 */
package cn.velveno.lka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.velveno.lka.json.jsonShow;

import com.alibaba.fastjson.JSON;
import com.obderia.Bean.FileDownloadBean;
import com.obderia.Bean.FileDownloadUtils;
import com.obderia.MD5Util;
import com.obderia.liteorm.DBHandleEvent;
import com.obderia.liteorm.MyIChatDBHelpUtils;
import com.obderia.ui.activity.HomeActivity;
import com.obderia.ui.activity.LKVideoPlayer;
import com.obderia.ui.fragment.ZhiBoPage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Video;

public class VideoTest extends AppTestBase {

    /** Downloads are kept by a process-wide queue and database: each test starts with none. */
    @Before
    public void noDownloads() {
        // Clearing the stored rows first means saved(id) returns null until a test's own click
        // queues that course.
        MyIChatDBHelpUtils.getMyIChatDBManage().doWork(new DBHandleEvent(FileDownloadBean.class, (String) null, DBHandleEvent.CLEAR_TABLE));
        File[] files = new File(FileDownloadUtils.EXPORT_VIDEO_DIR).listFiles();
        // listFiles gives null when the folder does not exist yet, which the empty array covers.
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    private productShow course(String id) {
        return launch(productShow.class, new Intent().putExtra("id", id));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A row of list {@code id} of {@code a}, as the list would show it at {@code position}. */
    private static View row(android.app.Activity a, int id, int position) {
        AbsListView list = a.findViewById(id);
        // A null convertView makes the adapter build a fresh row, so the listeners it binds can be
        // fired without laying the list out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(android.app.Activity a, int id, int position) {
        AbsListView list = a.findViewById(id);
        // Fires the list's item-click listener with that row, its position and an id of 0.
        list.performItemClick(row(a, id, position), position, 0);
    }

    private static void assertStarted(Class<?> type, String id, Intent next) {
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }

    private boolean recorded(String uid, int id, String biao) {
        // Compares parsed objects, so key order does not matter but value types do: recorded("1",
        // 1, "web_cp") looks for {"uid":"1","id":1,"biao":"web_cp"}, which a record holding the id
        // as the text "1" would not match.
        return backend.list("records").contains(JSON.parseObject("{\"uid\":\"" + uid + "\",\"id\":" + id + ",\"biao\":\"" + biao + "\"}"));
    }

    /** Settles until {@code done} holds (plain threads and the download outlast one settle). */
    private void until(BooleanSupplier done) {
        // At most 100 settles; the condition is checked before each, so one already true costs
        // none.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle();
        }
        // Fails the test when the condition never held within those settles.
        assertTrue(done.getAsBoolean());
        // One more settle lets whatever the finishing step posted to the main thread run too.
        settle();
    }

    /** The next screen {@code from} starts from one of its plain threads. */
    private Intent next(android.app.Activity from) {
        // Peeking leaves the intent in place for started to take.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from);
    }

    /** Waits until the download of course {@code id} is stored complete, and returns its row. */
    private FileDownloadBean downloaded(String id) {
        // The row can exist in another state before it is complete, so both the row and its state
        // are checked.
        until(() -> saved(id) != null && saved(id).getDownloadState() == FileDownloadBean.STATE_COMPLETE);
        return saved(id);
    }

    private static FileDownloadBean saved(String id) {
        // The first stored row whose videoId is the course id, or null when that course was never
        // queued.
        return (FileDownloadBean) MyIChatDBHelpUtils.getMyIChatDBManage().getFirstOBj(FileDownloadBean.class, "videoId=?", new String[]{id});
    }

    @Test
    public void courseFromHomeShowsListsPlaysAtSpeedWithDanmaku() {
        signIn("1");
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // A fresh row of the hot grid runs the same click listener the shown one would.
        row(home, R.id.gridview1, 0).performClick();
        productShow show = launch(productShow.class, started(home));

        assertEquals("民法总则精讲", text(show, R.id.nav_title));
        assertEquals("民法总则精讲：课程简介", text(show, R.id.info).trim());
        assertEquals(2, ((AbsListView) show.findViewById(R.id.gridview1)).getCount());
        assertEquals(5, ((AbsListView) show.findViewById(R.id.listView2)).getCount());
        // Opening the course alone stores a view record for user 1 and course 1 under web_cp.
        assertTrue(recorded("1", 1, "web_cp"));
        VideoView player = show.findViewById(R.id.player_show);
        assertEquals("http://www.service.example/video/c1.mp4", player.getVideoURI().toString());
        // btn_2 picks 1.7 times speed; the delta of 0 demands that exact float.
        show.findViewById(R.id.btn_2).performClick();
        assertEquals(1.7f, player.getMediaPlayer().getPlaybackSpeed(), 0);

        // danmu.php's XML, parsed: time in ms, type, colour
        DanmakuView danmaku = show.findViewById(R.id.sv_danmaku);
        List<BaseDanmaku> items = danmaku.getDanmakus();
        assertEquals(2, items.size());
        assertEquals("开讲了", items.get(0).text.toString());
        assertEquals(1500, items.get(0).time);
        assertEquals(5, items.get(1).type);
        // 0xFFFF0000 is opaque red as an ARGB int.
        assertEquals(0xFFFF0000, items.get(1).textColor);
        assertTrue(danmaku.isStarted() && danmaku.isDanmakuVisible());
        ((CheckBox) show.findViewById(R.id.btncfgtanmu)).performClick();
        assertEquals(false, danmaku.isDanmakuVisible());

        // an episode loads in place, at the speed chosen
        row(show, R.id.gridview1, 1).performClick();
        // The episode's answer is handled through the looper, so the screen is read only after
        // settling.
        settle();
        assertEquals("刑法案例分析", text(show, R.id.nav_title));
        assertEquals("http://www.service.example/video/c2.mp4", player.getVideoURI().toString());
        // The new episode's danmaku replace the earlier two rather than adding to them.
        assertEquals(1, danmaku.getDanmakus().size());
    }

    @Test
    public void commentPostedShowsInTheCommentsTab() {
        signIn("1");
        productShow show = course("2");
        ((EditText) show.findViewById(R.id.content)).setText("案例很实用");
        // The post and the refreshed comment list both need the settle before the toast and list
        // are read.
        show.findViewById(R.id.btn).performClick();
        settle();
        assertEquals("评论成功", toast());
        AbsListView comments = show.findViewById(R.id.listView3);
        // Course 2 shows exactly the one comment just posted.
        assertEquals(1, comments.getCount());
        jsonShow.EvaluateBean c = (jsonShow.EvaluateBean) comments.getAdapter().getItem(0);
        assertEquals("zhangsan", c.getName());
        assertEquals("案例很实用", c.getInfo());
    }

    @Test
    public void loginGateAndCommentAndFavouriteRules() {
        // With no one signed in the screen refuses to open: it toasts and finishes itself.
        productShow gate = course("1");
        assertEquals("请先登录!", toast());
        assertTrue(gate.isFinishing());

        signIn("1");
        // Counts are taken first so later checks compare against whatever the backend already
        // held, not fixed numbers.
        int comments = backend.list("comments").size(), collects = backend.list("collects").size();
        productShow show = course("1");
        ((EditText) show.findViewById(R.id.content)).setText("  ");
        show.findViewById(R.id.btn).performClick();
        settle();
        assertEquals("请填写评论内容！", toast());
        // An unchanged count proves the blank comment was never sent.
        assertEquals(comments, backend.list("comments").size());

        // the text "null" passes the screen's entry check, but comment and favourite send to Login
        signIn("null");
        show = course("1");
        ((EditText) show.findViewById(R.id.content)).setText("好");
        show.findViewById(R.id.btn).performClick();
        // No settle is needed: the click starts Login at once, before any request.
        assertEquals(Login.class.getName(), started(show).getComponent().getClassName());
        show.findViewById(R.id.bt4).performClick();
        assertEquals(Login.class.getName(), started(show).getComponent().getClassName());
        // Neither a favourite nor a view record was stored for this user.
        assertTrue(backend.list("collects").size() == collects && !recorded("null", 1, "web_cp"));
    }

    @Test
    public void favouriteIsStoredOnce() {
        signIn("1");
        int collects = backend.list("collects").size();
        productShow show = course("3");
        show.findViewById(R.id.bt4).performClick();
        // The favourite is sent on a plain thread, so the toast is polled for.
        until(() -> "收藏成功".equals(toast()));
        assertTrue(backend.list("collects").contains(JSON.parseObject("{\"uid\":\"1\",\"id\":3}")));
        show.findViewById(R.id.bt4).performClick();
        until(() -> "已收藏".equals(toast()));
        // The second click stored nothing, so the count rose by one only.
        assertEquals(collects + 1, backend.list("collects").size());
        AbsListView mine = launch(MyCollect.class, new Intent()).findViewById(R.id.listview);
        assertEquals(collects + 1, mine.getCount());
        // Row index collects is the one just added, after the rows that were there before.
        assertEquals("合同法实务", ((TextView) mine.getAdapter().getView(collects, null, mine).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void downloadCompletesToTheServedBytesAndThenPlaysLocally() throws Exception {
        signIn("1");
        productShow show = course("4");
        show.findViewById(R.id.bt2).performClick();
        // The progress text shows as soon as the download is queued.
        assertEquals("下载中...", text(show, R.id.textdownprogress));

        FileDownloadBean saved = downloaded("4");
        // The file is named by the stored row.
        File file = new File(FileDownloadUtils.EXPORT_VIDEO_DIR, saved.getFileName());
        assertArrayEquals(Video.video("c4.mp4"), Files.readAllBytes(file.toPath()));
        // The progress text is hidden once the download completes.
        assertEquals(View.GONE, show.findViewById(R.id.textdownprogress).getVisibility());

        // A second request for a course already queued or done is refused with a toast.
        show.findViewById(R.id.bt2).performClick();
        assertEquals("该视频正在缓存中，或者已经被缓存，查看离线下载", toast());

        VideoView player = course("4").findViewById(R.id.player_show);
        // Reopened after the download, the course plays the local file instead of the web address.
        assertEquals(file.getAbsolutePath(), player.getVideoURI().toString());
    }

    /** Course 5 resumes its part (206); course 4's script ignores the range and sends the whole file, with no length. */
    @Test
    public void downloadResumesFromAPartialFileOrStartsOverWhenSentWhole() throws Exception {
        signIn("1");
        // Course 4 is pointed at a script that ignores ranges.
        backend.find("courses", "id", "4").put("video", "http://www.service.example/stream/c4.mp4");
        for (String id : new String[]{"5", "4"}) {
            productShow show = course(id);
            byte[] all = Video.video("c" + id + ".mp4");
            // The downloader names the file by the MD5 of the course's video address, so a partial
            // file placed there is the one it finds.
            File file = new File(FileDownloadUtils.EXPORT_VIDEO_DIR, MD5Util.getMD5(backend.find("courses", "id", id).getString("video")));
            file.getParentFile().mkdirs();
            // The first 40000 bytes are left as if an earlier download had stopped.
            Files.write(file.toPath(), Arrays.copyOf(all, 40000));

            show.findViewById(R.id.bt2).performClick();
            // Either way the total is the full length: course 5 appends the rest to its 40000
            // bytes, course 4 rewrites the file from the start.
            assertEquals(all.length, downloaded(id).getTotalSize());
            assertArrayEquals(all, Files.readAllBytes(file.toPath()));
        }
    }

    /** A URL that cannot be requested and a file the server does not have fail; the queue goes on. */
    @Test
    public void failedDownloadsAreStoredFailedAndLaterOnesStillRun() {
        signIn("1");
        backend.find("courses", "id", "4").put("video", "rtmp://live.service.example/c4");
        backend.find("courses", "id", "3").put("video", "http://www.service.example/gone/c3.mp4");
        course("4").findViewById(R.id.bt2).performClick();
        course("3").findViewById(R.id.bt2).performClick();
        // Only course 3's failed state is awaited.
        until(() -> saved("3") != null && saved("3").getDownloadState() == FileDownloadBean.STATE_DOWNLOADFAILED);
        // Course 5 is queued after course 3 has failed, so its completing shows the queue still
        // runs.
        course("5").findViewById(R.id.bt2).performClick();
        downloaded("5");
    }

    /** Back in landscape before the video is prepared (here: the page answers empty, so it never is). */
    @Test
    public void backInFullScreenBeforeTheVideoIsPreparedAndAnEmptyLiveAnswerDoNotCrash() {
        signIn("1");
        // Each page named here answers with an empty body and status 200.
        backend.emptyAnswers.put("product_show.php", 200);
        backend.emptyAnswers.put("video_show.php", 200);
        // The whole run must leave crashes an empty list.
        assertEquals(Arrays.asList(), crashes(() -> {
            for (Class<? extends Activity> type : Arrays.asList(productShow.class, videoShow.class)) {
                // Both screen types are opened with course 102.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, new Intent().putExtra("id", "102")).setup();
                settle();
                Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
                landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
                // Turns the screen to landscape, as full screen does, before any video is
                // prepared.
                screen.configurationChange(landscape);
                // Back is consumed, and the screen asks for portrait again.
                assertTrue(screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
            }
        }));
    }

    @Test
    public void shareReachesTheListenerAndNetdiskOpensTheBrowser() {
        signIn("1");
        productShow show = course("1");
        show.findViewById(R.id.bt3).performClick();
        // Picking the first entry of the board shares to WeChat.
        ShareAction.getOpenBoard().pick(0);
        ShareAction shared = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("民法总则精讲", shared.getMedia().getTitle());
        // The shared link is the course's video address.
        assertEquals("http://www.service.example/video/c1.mp4", shared.getMedia().toUrl());
        // The second log line under that tag shows the share listener's onResult ran.
        assertEquals("onResult", ShadowLog.getLogsForTag("alex").get(1).msg);

        show.findViewById(R.id.bt1).performClick();
        // bt1 opens the course's netdisk link through a view intent for the browser.
        Intent browse = started(show);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://pan.baidu.com/s/1kV7DEf1", browse.getDataString());
    }

    @Test
    public void boughtLiveCoursePlaysAndUnboughtOneLeadsToOrder() {
        signIn("1");
        videoShow live = launch(videoShow.class, new Intent().putExtra("id", "102"));
        // The live page loads on a plain thread; one row in the course list shows it has arrived.
        until(() -> ((AbsListView) live.findViewById(R.id.listView2)).getCount() == 1);
        assertEquals("司法考试冲刺直播", text(live, R.id.nav_title));
        // A bought live course plays its stream address.
        assertEquals("rtmp://live.service.example/l102", ((VideoView) live.findViewById(R.id.player_show)).getVideoURI().toString());
        assertEquals("http://app.example:14321/main.html", shadowOf((WebView) live.findViewById(R.id.webView)).getLastLoadedUrl());
        // Viewing a live course stores a record under web_zb.
        assertTrue(recorded("1", 102, "web_zb"));
        live.findViewById(R.id.nav_img).performClick();
        ShareAction.getOpenBoard().pick(0);
        // Sharing a live course shares its stream address.
        assertEquals("rtmp://live.service.example/l102", ShareAction.getLastShare().getMedia().toUrl());

        int records = backend.list("records").size();
        // Row 0 is course 101, not bought, so it leads to OrderVideo and stores no view record.
        clickRow(live, R.id.listView2, 0);
        assertStarted(OrderVideo.class, "101", next(live));
        assertEquals(records, backend.list("records").size());
    }

    @Test
    public void liveCourseSendsUnknownAndSignedOutUsersToLogin() {
        signIn("9");
        videoShow live = launch(videoShow.class, new Intent().putExtra("id", "102"));
        // A user id the backend does not know is sent to Login from a plain thread, hence next.
        assertEquals(Login.class.getName(), next(live).getComponent().getClassName());
        signIn(null);
        live = launch(videoShow.class, new Intent().putExtra("id", "102"));
        // Signed out, the screen starts Login at once and finishes.
        assertEquals(Login.class.getName(), started(live).getComponent().getClassName());
        assertTrue(live.isFinishing());
        videoActivity list = launch(videoActivity.class, new Intent());
        assertEquals(Login.class.getName(), started(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void liveListInActivityAndHomeTabOpensLiveCourseAndOrder() {
        signIn("1");
        videoActivity list = launch(videoActivity.class, new Intent());
        assertEquals(4, ((AbsListView) list.findViewById(R.id.listView)).getCount());
        // Row 0 is a date header, not a course.
        assertEquals("2026-12-20", ((TextView) row(list, R.id.listView, 0).findViewById(R.id.title)).getText().toString());
        View first = row(list, R.id.listView, 1);
        assertEquals("公司法直播课", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The row's button orders course 101; a click on the row itself opens it.
        first.findViewById(R.id.button).performClick();
        assertStarted(OrderVideo.class, "101", started(list));
        clickRow(list, R.id.listView, 1);
        assertStarted(videoShow.class, "101", started(list));

        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.ll_event).performClick();
        settle();
        // The live tab's fragment view is the list itself.
        AbsListView tab = (AbsListView) home.getSupportFragmentManager().findFragmentByTag("frag2").getView();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("frag2") instanceof ZhiBoPage);
        assertEquals(4, tab.getCount());
        // Row 3 is course 102, through both the row click and its button.
        tab.performItemClick(tab.getAdapter().getView(3, null, tab), 3, 0);
        assertStarted(videoShow.class, "102", started(home));
        tab.getAdapter().getView(3, null, tab).findViewById(R.id.button).performClick();
        assertStarted(OrderVideo.class, "102", started(home));
    }

    @Test
    public void myVideosAddDeleteAndOpen() {
        signIn("1");
        MyVideo mine = launch(MyVideo.class, new Intent());
        assertEquals(1, ((AbsListView) mine.findViewById(R.id.listview)).getCount());
        assertEquals("870次播放", ((TextView) row(mine, R.id.listview, 0).findViewById(R.id.hits)).getText().toString());

        mine.findViewById(R.id.add_btn).performClick();
        MyVideoAdd add = launch(MyVideoAdd.class, started(mine));
        ((EditText) add.findViewById(R.id.content)).setText("5");
        add.findViewById(R.id.add_btn).performClick();
        settle();
        assertEquals("添加成功", toast());
        // Adding closes the add screen.
        assertTrue(add.isFinishing());

        mine = launch(MyVideo.class, new Intent());
        assertEquals(2, ((AbsListView) mine.findViewById(R.id.listview)).getCount());
        // item_right deletes the row; the same list object is polled since the answer comes on a
        // plain thread.
        row(mine, R.id.listview, 0).findViewById(R.id.item_right).performClick();
        AbsListView list = mine.findViewById(R.id.listview);
        until(() -> list.getCount() == 1);
        assertEquals("删除成功！", toast());
        clickRow(mine, R.id.listview, 0);
        // The remaining row opens course 5, so the deleted first row was the older video and the
        // added one came after it.
        assertStarted(productShow.class, "5", started(mine));
        // the last one deleted leaves no row behind
        row(mine, R.id.listview, 0).findViewById(R.id.item_right).performClick();
        until(() -> list.getCount() == 0);
    }

    @Test
    public void playerScreenPlaysThePathItIsGiven() {
        String path = FileDownloadUtils.EXPORT_VIDEO_DIR + "c1";
        LKVideoPlayer player = launch(LKVideoPlayer.class, new Intent().putExtra("path", path));
        VideoView view = player.findViewById(R.id.surface_view);
        // The view is given the path as is, and playback starts on launch.
        assertEquals(path, view.getVideoURI().toString());
        assertTrue(view.isPlaying());
    }
}

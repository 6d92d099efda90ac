/*
 * Drives the account screens end to end through Robolectric against the test backend. Each helper
 * types into fields, clicks, lets background work settle and reads back the newest toast, so every
 * assertion compares what a user would see. The long first test follows one new account through
 * sign-up, logout, login, SMS reset and password change. The others cover the user tab's links,
 * third-party sign-in, favourites, bought courses, points, messages, empty server answers and the
 * order in which forms refuse bad input. Backend records are read directly to prove what the
 * server stored, and signIn sets the uid without going through Login.
 */
package cn.velveno.lka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSONObject;
import com.obderia.ui.activity.HomeActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    private void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast shown so far, which is an older one if this click showed none, so
     * callers expecting a message rely on each step producing one.
     */
    private String click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Each step {field id name, value, message}: the button shows the message, then the field is filled. */
    private void refusals(Activity a, int button, String[][] steps) {
        // Each click happens before its field is filled, so the form must stop at exactly that
        // field; the messages therefore have to come in the same order the screen checks its
        // fields.
        for (String[] s : steps) {
            assertEquals(s[2], click(a, button));
            // The view is looked up by resource name so the steps can be written as plain strings.
            type(a, a.getResources().getIdentifier(s[0], "id", a.getPackageName()), s[1]);
        }
    }

    /** Launches the screen {@code from} started, checking it is {@code type}. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // started fails if from opened no screen or a different class, before the new activity is
        // built.
        return launch(type, started(from, type));
    }

    private String pass(String name) {
        // Reads the stored password straight from the backend's accounts collection, so a test can
        // prove whether a change reached the server.
        return backend.find("accounts", "name", name).getString("pass");
    }

    private Login login(String user, String passwd) {
        // Each call builds a fresh Login, which prefills the user field from the login
        // preferences; typing here overwrites that.
        Login login = launch(Login.class, new Intent());
        type(login, R.id.login_edt_user, user);
        type(login, R.id.login_edt_passwd, passwd);
        return login;
    }

    /** Fills Join's form for lisi, agrees and sends it; returns the toast. */
    private String signUp(Join join) {
        // The same phone number is used later for the SMS reset and for a login by phone, so these
        // values are tied to steps further down.
        type(join, R.id.user, "lisi");
        type(join, R.id.tel, "13912345678");
        type(join, R.id.pass1, "abc");
        type(join, R.id.pass2, "abc");
        ((CheckBox) join.findViewById(R.id.join_protocol)).setChecked(true);
        return click(join, R.id.join_btn);
    }

    /** Opens MyPass from MySet's 修改密码 and sends the form; returns the toast. */
    private String changePassword(MySet set, String old, String changed) {
        click(set, R.id.passModify);
        MyPass change = next(set, MyPass.class);
        type(change, R.id.old_passwd, old);
        type(change, R.id.new_passwd, changed);
        type(change, R.id.repeat_passwd, changed);
        return click(change, R.id.pass_btn);
    }

    @Test
    public void newUserRegistersLogsOutResetsAndChangesThePassword() {
        // MainActivity is the splash; two seconds of main-looper time let it start its next
        // screen, whose intent HomeActivity is then built from.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<HomeActivity> control = Robolectric.buildActivity(HomeActivity.class, started(splash)).setup();
        HomeActivity home = control.get();
        // Switches to the user tab, which shows the sign-in prompt while no uid is set.
        click(home, R.id.ll_my);
        assertEquals("登录 / 注册", text(home, R.id.user_name));

        // Signed out, a tap on a my-screen entry opens Login instead of the screen itself.
        click(home, R.id.my_collect);
        Login first = next(home, Login.class);
        click(first, R.id.btn_join);
        Join join = next(first, Join.class);
        // The seeded data holds one account, so the new account gets uid 2; the welcome toast and
        // the finishing Join show that sign-up also signs the user in.
        assertEquals("欢迎您：lisi！", signUp(join));
        assertTrue(join.isFinishing());
        assertEquals("2", mainApp.getApplication().getUid());
        // The user tab shows the new name only after a pause and resume, so its refresh is tied to
        // the resume path.
        control.pause().resume();
        settle();
        assertEquals("lisi", text(home, R.id.user_name));

        // log out in MySet (the header's settings button on the user tab)
        click(home, R.id.search_btn);
        // quit must clear both the in-memory uid and the uid kept in the login preferences.
        click(next(home, MySet.class), R.id.quit);
        assertNull(mainApp.getApplication().getUid());
        assertNull(home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", null));
        control.pause().resume();
        assertEquals("登录 / 注册", text(home, R.id.user_name));

        // the login form comes filled from the preferences Join wrote
        Login login = launch(Login.class, new Intent());
        assertEquals("lisi", text(login, R.id.login_edt_user));
        // A wrong password must leave the uid unset.
        type(login, R.id.login_edt_passwd, "wrong");
        assertEquals("密码错误", click(login, R.id.btn_login));
        assertNull(mainApp.getApplication().getUid());
        type(login, R.id.login_edt_passwd, "abc");
        assertEquals("欢迎您：lisi", click(login, R.id.btn_login));
        assertTrue(login.isFinishing());
        assertEquals("2", mainApp.getApplication().getUid());

        // reset by SMS code: a wrong code is refused with the server's reason, the right one resets
        click(login, R.id.btn_pass);
        Pass reset = next(login, Pass.class);
        type(reset, R.id.name, "lisi");
        type(reset, R.id.tel, "13912345678");
        assertEquals("获取验证码成功!", click(reset, R.id.btngetcode));
        // The right code is read from what the backend recorded for the SMS it was asked to send.
        String code = backend.list("sms").getJSONObject(0).getString("code");
        type(reset, R.id.code, "0000"); // codes are 1000 to 9999
        type(reset, R.id.new_passwd, "xyz");
        assertEquals("验证码错误", click(reset, R.id.pass_btn));
        // A refused reset must leave the stored password untouched.
        assertEquals("abc", pass("lisi"));
        type(reset, R.id.code, code);
        assertEquals("密码重置成功！", click(reset, R.id.pass_btn));
        // A successful reset moves on to Login.
        login = next(reset, Login.class);
        type(login, R.id.login_edt_passwd, "xyz");
        assertEquals("欢迎您：lisi", click(login, R.id.btn_login));

        // change it in MySet
        assertEquals("修改密码成功！", changePassword(launch(MySet.class, new Intent()), "xyz", "n1"));
        assertEquals("n1", pass("lisi"));
        // Logging in by phone number with the new password checks that the change reached the
        // account under its phone as well as its name.
        assertEquals("欢迎您：lisi", click(login("13912345678", "n1"), R.id.btn_login));
        // the passwords went in request bodies, never in a URL
        for (String q : backend.queries) {
            assertFalse(q, q.contains("pas=") || q.contains("pass="));
        }
    }

    @Test
    public void signedOutPasswordChangeOpensFromTheUserTabAndIsRefused() {
        // page 3 opens the user tab directly, with no uid set.
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("page", 3));
        home.findViewById(R.id.search_btn).performClick();
        // Signed out, the change is refused as a wrong old password, and the seeded account's
        // password stays as it was.
        assertEquals("原密码错误", changePassword(next(home, MySet.class), "123456", "n"));
        assertEquals("123456", pass("zhangsan"));
    }

    @Test
    public void userTabAndMyIndexShowTheUserAndOpenEachMyScreen() {
        // uid 1 is the seeded account.
        signIn("1");
        ActivityController<HomeActivity> control = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("page", 3)).setup();
        settle();
        HomeActivity home = control.get();
        assertEquals("张三", text(home, R.id.user_name));
        // HomeActivity's own start-up request for the user record
        assertTrue(ShadowLog.getLogsForTag("jason").get(0).msg.contains("\"realname\":\"张三\""));
        // ids and screens are parallel arrays: the entry at i must open the screen at i.
        int[] ids = {R.id.my_collect, R.id.my_course, R.id.my_integral, R.id.my_news, R.id.my_video, R.id.my_car, R.id.my_order};
        Class<?>[] screens = {MyCollect.class, MyCourse.class, MyIntegral.class, MyNews.class, MyVideo.class, MyCar.class, MyOrder.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            // Only the started intent's class is checked; the screens themselves are not built.
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }

        myIndex my = launch(myIndex.class, new Intent());
        assertEquals("张三", text(my, R.id.user_name));
        click(my, R.id.my_news);
        assertEquals(MyNews.class.getName(), started(my).getComponent().getClassName());
        click(my, R.id.search_btn);
        assertEquals(MySet.class.getName(), started(my).getComponent().getClassName());
        click(my, R.id.ll_bbs);
        assertEquals(shopActivity.class.getName(), started(my).getComponent().getClassName());

        // With the uid cleared, myIndex sends the order entry to Login.
        signIn(null);
        my = launch(myIndex.class, new Intent());
        click(my, R.id.my_order);
        assertEquals(Login.class.getName(), started(my).getComponent().getClassName());
    }

    @Test
    public void thirdPartySignInCreatesTheUserOnce() {
        // With no test account set, the QQ sign-in reports the authorisation cancelled, and Weibo
        // shows its not-yet-available message.
        assertEquals("授权已取消", click(launch(Login.class, new Intent()), R.id.qq));
        assertEquals("接口申请中", click(launch(Login.class, new Intent()), R.id.weibo));
        try {
            // A test account is set for the QQ platform; the finally block clears it again so
            // later tests run without one.
            Platform.setTestAccount("qq-77", "xiaoming");
            // Signing in twice with the same QQ id must reuse the account made the first time.
            for (int i = 0; i < 2; i++) {
                Login login = launch(Login.class, new Intent());
                click(login, R.id.qq);
                // An extra 100 ms of looper time lets delayed posts from the sign-in run before
                // the checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                assertTrue(login.isFinishing());
                assertEquals("2", mainApp.getApplication().getUid());
            }
            // Two accounts in all: the seeded one plus a single account for the QQ id.
            assertEquals(2, backend.list("accounts").size());
            assertEquals("qq-77", backend.find("accounts", "uid", "2").getString("qq"));
        } finally {
            Platform.setTestAccount(null, null);
        }
    }

    @Test
    public void myCollectListsOpensAndDeletesFavourites() {
        signIn("1");
        MyCollect collect = launch(MyCollect.class, new Intent());
        ListView list = collect.findViewById(R.id.listview);
        // The seeded user has two favourites; tapping the second row opens productShow with that
        // favourite's id.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        Intent show = started(collect);
        assertEquals(productShow.class.getName(), show.getComponent().getClassName());
        assertEquals("11", show.getStringExtra("id"));
        // The delete button lives inside the row view, so a row is built by the adapter and its
        // button clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
        settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        // Only the second favourite remains, so the first row was the one deleted.
        assertEquals("11", String.valueOf(backend.find("collects", "uid", "1").get("id")));
    }

    @Test
    public void myCourseTabsListBoughtCoursesLiveAndReplays() {
        signIn("1");
        // Records of a live video and a course are added for uid 1, and course 12's title gets a
        // comma to check it reaches the row unsplit.
        backend.list("records").add(JSONObject.parseObject("{\"uid\":\"1\",\"id\":101,\"biao\":\"web_zb\"}"));
        backend.list("records").add(JSONObject.parseObject("{\"uid\":\"1\",\"id\":1,\"biao\":\"web_cp\"}"));
        backend.find("courses", "id", 12).put("title", "诉讼流程, 全解");
        MyCourse course = launch(MyCourse.class, new Intent());
        ListView bought = course.findViewById(R.id.listView1);
        assertEquals(1, bought.getCount());
        View row = bought.getAdapter().getView(0, null, bought);
        assertEquals("诉讼流程, 全解", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("价格 59元", ((TextView) row.findViewById(R.id.price)).getText().toString());
        // A fresh row view is built to click its button, which opens MyOrder with the course id.
        bought.getAdapter().getView(0, null, bought).findViewById(R.id.button).performClick();
        Intent order = started(course);
        assertEquals(MyOrder.class.getName(), order.getComponent().getClassName());
        assertEquals("12", order.getStringExtra("id"));
        bought.performItemClick(null, 0, 0);
        assertEquals("12", started(course).getStringExtra("id"));

        // expected, tabs and lists are parallel: the second tab lists video 102 and the third
        // lists video 101.
        String[] expected = {"102", "101"};
        int[] tabs = {R.id.nav2, R.id.nav3};
        int[] lists = {R.id.listView2, R.id.listView3};
        for (int i = 0; i < 2; i++) {
            click(course, tabs[i]);
            ListView live = course.findViewById(lists[i]);
            assertEquals(1, live.getCount());
            live.performItemClick(null, 0, 0);
            Intent video = started(course);
            assertEquals(videoShow.class.getName(), video.getComponent().getClassName());
            assertEquals(expected[i], video.getStringExtra("id"));
        }
    }

    @Test
    public void myCourseShowsTheLastTappedTabWhenAnEarlierAnswerComesLate() throws InterruptedException {
        signIn("1");
        // Marks the request whose query holds this text as one whose answer arrives late, so tab
        // 1's load finishes after the user has switched to tab 2.
        backend.late = "uid=1&id=1";
        // Only create runs, so the activity is not resumed and nothing settles before the tab
        // switch.
        MyCourse course = Robolectric.buildActivity(MyCourse.class).create().get();
        // Polls for up to about two seconds (200 × 10 ms) until the backend is no longer idle.
        for (int i = 0; i < 200 && backend.idle(0); i++) {
            Thread.sleep(10); // until tab 1's request is on its way
        }
        click(course, R.id.nav2);
        ListView live = course.findViewById(R.id.listView2);
        // The live list must show tab 2's result even though tab 1's late answer arrives
        // afterwards.
        assertEquals(1, live.getCount());
        live.performItemClick(null, 0, 0);
        assertEquals("102", started(course, videoShow.class).getStringExtra("id"));
    }

    @Test
    public void myIntegralListsEntriesWithTheirTotal() {
        signIn("1");
        // A comma is put into one entry's source text to check it does not split the row.
        backend.find("integral", "src", "注册").put("src", "注册, 首次");
        MyIntegral points = launch(MyIntegral.class, new Intent());
        assertEquals(2, ((ListView) points.findViewById(R.id.listView)).getCount());
        assertEquals("我的积分：500", text(points, R.id.txt1));
        click(points, R.id.btn1);
        assertEquals(shopActivity.class.getName(), started(points).getComponent().getClassName());
    }

    @Test
    public void myNewsListsShowsAndDeletesMessages() {
        signIn("1");
        // Commas in the info and an HTML body check that the message keeps its fields and that the
        // body is shown without its tags.
        backend.find("news", "id", 1).put("info", "注册成功, 欢迎");
        backend.find("news", "id", 1).put("body", "<p>欢迎来到, 法律课堂</p>");
        MyNews news = launch(MyNews.class, new Intent());
        ListView list = news.findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        MyNewsShow show = next(news, MyNewsShow.class);
        assertEquals("欢迎加入", text(show, R.id.title));
        assertEquals("欢迎来到, 法律课堂", text(show, R.id.info).trim());
        assertEquals("2026-03-01", text(show, R.id.time));
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
        settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        // Reopening the deleted message by id shows a not-found toast.
        launch(MyNewsShow.class, new Intent().putExtra("id", "1"));
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAnswersShowANetworkFailureOrNothingAndCrashNoThread() {
        signIn("1");
        MyNews news = launch(MyNews.class, new Intent());
        ListView list = news.findViewById(R.id.listview);
        // Each of these routes now answers 200 with an empty body.
        for (String route : new String[] {"pass.php", "join.php", "login.php", "my_news.php"}) {
            backend.emptyAnswers.put(route, 200);
        }
        // crashes collects every uncaught throwable while deleting a message and opening another,
        // so the list must stay empty.
        assertEquals(Arrays.asList(), crashes(() -> {
            list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
            settle();
            launch(MyNewsShow.class, new Intent().putExtra("id", "2"));
        }));
        // Those empty answers show no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
        // Login, password change and sign-up each report a network failure instead; only the
        // trailing punctuation of the message differs between screens.
        assertEquals("网络连接失败", click(login("zhangsan", "123456"), R.id.btn_login));
        assertEquals("网络连接失败！", changePassword(launch(MySet.class, new Intent()), "123456", "n"));
        assertEquals("网络连接失败！", signUp(launch(Join.class, new Intent())));
    }

    @Test
    public void formChecksAndRefusalsInTheCodesOrder() {
        // Login checks the user field first, then the password, and only then asks the server.
        Login login = login("", "");
        assertEquals("请填写用户名、邮箱或手机号码！", click(login, R.id.btn_login));
        type(login, R.id.login_edt_user, "nobody");
        assertEquals("请填写密码！", click(login, R.id.btn_login));
        type(login, R.id.login_edt_passwd, "x");
        assertEquals("用户不存在", click(login, R.id.btn_login));

        Join join = launch(Join.class, new Intent());
        // 12345 and 13900000009 are both refused as phone numbers; the existing user name passes
        // the local checks and is refused by the server only once every field is valid and the
        // agreement is ticked.
        String[][] steps = {{"user", "zhangsan", "请填写用户名！"}, {"tel", "12345", "请正确填写手机号！"},
                {"tel", "13900000009", "请正确填写手机号！"}, {"pass1", "a", "请填写密码！"}, {"pass2", "b", "请填写密码！"},
                {"pass2", "a", "两次密码不一致！"}};
        refusals(join, R.id.join_btn, steps);
        assertEquals("未同意用户协议！", click(join, R.id.join_btn));
        ((CheckBox) join.findViewById(R.id.join_protocol)).setChecked(true);
        assertEquals("用户名已存在", click(join, R.id.join_btn));
        // The refused sign-up added no account.
        assertEquals(1, backend.list("accounts").size());

        Pass reset = launch(Pass.class, new Intent());
        // The code button checks the name, then the phone, locally; the server then refuses this
        // name and phone pair, and no SMS is recorded.
        assertEquals("请输入正确的用户名", click(reset, R.id.btngetcode));
        type(reset, R.id.name, "zhangsan");
        assertEquals("请输入正确的手机号", click(reset, R.id.btngetcode));
        type(reset, R.id.tel, "13900000009");
        assertEquals("获取验证码失败", click(reset, R.id.btngetcode));
        assertEquals(0, backend.list("sms").size());
        // The fields are emptied again so the reset button's own checks can be walked in order.
        type(reset, R.id.name, "");
        type(reset, R.id.tel, "12345");
        steps = new String[][] {{"name", "zhangsan", "请填写用户名！"}, {"tel", "13800000001", "请填写正确的手机号码！"},
                {"code", "1234", "请输入有效的短信验证码"}, {"new_passwd", "z", "请输入正确要重置的密码"}};
        refusals(reset, R.id.pass_btn, steps);
        // With every field valid, a code the backend never sent is refused.
        assertEquals("验证码错误", click(reset, R.id.pass_btn));

        signIn("1");
        MyPass change = launch(MyPass.class, new Intent());
        steps = new String[][] {{"old_passwd", "bad", "请填写原密码！"}, {"new_passwd", "n", "请填写新密码！"},
                {"repeat_passwd", "m", "请填写重复密码！"}, {"repeat_passwd", "n", "两次密码不一致！"}};
        // The old password is only checked locally for presence; the server then refuses it and
        // the stored password stays unchanged.
        refusals(change, R.id.pass_btn, steps);
        assertEquals("原密码错误", click(change, R.id.pass_btn));
        assertEquals("123456", pass("zhangsan"));
    }
}

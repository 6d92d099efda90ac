package cn.velveno.lka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/**
 * Runs each test against the backend stand-in (on loopback, through the proxy setting), fresh for each
 * test, and lets the app's background work finish before the main looper runs what it posted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        backend.reset();
    }

    /** Runs the main looper until the app's threads, AsyncTasks and HTTP calls have been quiet a while. */
    protected void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = backend.idle(60) && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle() && !appThreadBusy();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** True while a thread other than this one runs the app's code or an HTTP call (not one idle in wait()). */
    private static boolean appThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() == Thread.State.WAITING) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("cn.velveno.") || name.startsWith("com.obderia.")
                        || name.startsWith("okhttp3.RealCall") || name.startsWith("com.squareup.okhttp.Call")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs in as the account {@code uid} of the data file, as a right password at Login leaves the app. */
    protected static void signIn(String uid) {
        mainApp.getApplication().setUid(uid);
    }

    /** Starts {@code type} with {@code intent}'s extras, as the app's caller would, and lets it load. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(mainApp.getApplication(), type)).setup().get();
        settle();
        return activity;
    }

    /** The next screen {@code from} started, checking that it is {@code type}. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent next = started(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs {@code steps} and returns what threads threw uncaught meanwhile (a crash of the app). */
    protected static List<Throwable> crashes(Runnable steps) {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            steps.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        return crashes;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen {@code from} started; fails when it started none. */
    protected static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        return next;
    }
}

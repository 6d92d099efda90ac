// Stand-in for ShareSDK's Platform (a sign-in service): reports cancel unless a test has set an account with setTestAccount.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private static String testUserId;
    private static String testUserName;
    /** Names of the platforms that have authorised the test account. */
    private static final Set<String> authorized = new HashSet<>();

    private PlatformActionListener listener;

    /** Sets (or with nulls clears) the account every platform signs in as; no platform is authorised yet. */
    public static void setTestAccount(String userId, String userName) {
        testUserId = userId;
        testUserName = userName;
        authorized.clear();
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** Web or app sign-in: the same here. */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isAuthValid() {
        return testUserId != null && authorized.contains(getName());
    }

    public PlatformDb getDb() {
        return isAuthValid() ? new PlatformDb(testUserId, testUserName) : new PlatformDb(null, null);
    }

    public void authorize() {
        report(ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /** Looks the signed-in user up; onComplete gets {"nickname": user name}. */
    public void showUser(String account) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", testUserName);
        report(ACTION_USER_INFOR, res);
    }

    private void report(int action, HashMap<String, Object> res) {
        if (testUserId == null) {
            listener.onCancel(this, action);
        } else {
            authorized.add(getName());
            listener.onComplete(this, action, res);
        }
    }
}

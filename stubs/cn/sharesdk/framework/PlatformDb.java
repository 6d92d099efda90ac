// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform (null fields when there is none).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String userId;
    private final String userName;

    PlatformDb(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** Only "nickname" is known: the user name. */
    public String get(String key) {
        return "nickname".equals(key) ? userName : null;
    }
}

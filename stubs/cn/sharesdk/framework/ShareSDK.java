// Stand-in for ShareSDK 2.x's entry point (a sign-in service): there is nothing to start or stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}

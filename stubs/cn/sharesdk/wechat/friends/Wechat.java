// Stand-in for ShareSDK's Wechat platform (a sign-in service).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public Wechat(Context context) {
    }

    @Override
    public String getName() {
        return "Wechat";
    }
}

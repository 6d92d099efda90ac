// Stand-in for ShareSDK's QQ platform (a sign-in service).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public QQ(Context context) {
    }

    @Override
    public String getName() {
        return "QQ";
    }
}

/*
 * Gathers two static helpers. load hands an image URL to Glide, which fetches the image and shows
 * it in the given ImageView. getVersionCode reads this app's versionCode from the PackageManager.
 */
package com.obderia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AppTools {

    // 加载网络图片
    public static void load(ImageView iv, String url) {
        Glide.with(iv.getContext()).load(url).into(iv);
    }

    // 当前版本号，取不到时为 0
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}

/*
 * Measures and empties the app's internal and external cache directories. getCacheSize walks a
 * folder recursively, sums file lengths and formats the total with a unit. cleanApplicationData
 * deletes what both cache folders hold but keeps the folders themselves.
 */
package cn.velveno.lka.adapter;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache folders.
 */
public class DataCleanManager {

    // 清除内部和外部缓存
    public static void cleanApplicationData(Context context) {
        deleteFilesIn(context.getCacheDir());
        deleteFilesIn(context.getExternalCacheDir());
    }

    // 文件夹大小，如 "0.0Byte"、"12.5KB"
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null for a plain file or an unreadable folder, which then counts as 0
        // bytes.
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        if (size < 1024) {
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = -1;
        // Divides by 1024 once per unit and stops at TB. Example: 1536 bytes becomes 1.5, giving
        // "1.5KB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[i];
    }

    // 删除文件夹里的内容，文件夹本身保留
    private static void deleteFilesIn(File dir) {
        if (dir == null || dir.listFiles() == null) {
            return;
        }
        for (File f : dir.listFiles()) {
            // The subfolder is emptied first because File.delete fails on a folder that still has
            // contents.
            if (f.isDirectory()) {
                deleteFilesIn(f);
            }
            f.delete();
        }
    }
}

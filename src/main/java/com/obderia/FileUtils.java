/*
 * Builds paths to the export folders on external storage and maps remote video URLs to local cache
 * file paths.
 */
package com.obderia;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static final String EXPORT_DIR = Environment.getExternalStorageDirectory().getPath() + "/cn.velveno.lka/";
    public static final String EXPORT_IMAGE_DIR = EXPORT_DIR + "image/";
    public static final String EXPORT_VIDEO_DIR = EXPORT_DIR + "video/";
    public static final String EXPORT_VIDEO_DIR_CACHE = EXPORT_VIDEO_DIR + "cache/";

    public static final String OSS_FILE_URL = "http://media-bucket.oss.example/";

    //创建文件夹
    public static File creatSDDir(String dirpath) {
        File dir = new File(dirpath);
        // The mkdirs result is ignored, so the returned File may not exist if creation failed.
        dir.mkdirs();
        return dir;
    }

    //判断文件是否存在
    public static boolean isFileExist(String path) {
        boolean fileExist = false;
        try {
            File file = new File(path);
            fileExist = file.exists();
        } catch (Exception ignored) {
        }
        return fileExist;
    }

    public static String getFileNameByURL(String url) {
        return FileUtils.EXPORT_VIDEO_DIR + getFileName(url);
    }

    private static String getFileName(String url) {
        int start = url.lastIndexOf("/");
        // For a URL ending in /clip.mp4 the name is clip.mp4, which is hashed as the MD5 of
        // OSS_FILE_URL plus clip.mp4 into h. The result is h/h, a file inside a folder of the same
        // name; a URL with no slash is used whole.
        String name = start < 0 ? url : url.substring(start + 1);
        String filename = MD5Util.getMD5(OSS_FILE_URL + name);
        return filename + File.separator + filename;
    }

    /***
     * 判断是否是本地地址
     */
    public static final boolean isLocalCache(String videoURL) {
        return isFileExist(FileUtils.EXPORT_VIDEO_DIR + getFileName(videoURL));
    }
}

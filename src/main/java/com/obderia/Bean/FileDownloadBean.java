/*
 * Models one downloadable video as a record stored through LiteOrm and keyed by a video id the
 * caller assigns. It holds the source URL, a local file name, title, image URL, byte counts and
 * one of five state codes, and it starts in the waiting state. Callers fill it through chained
 * setters and update progress and state as a download runs. Once the state is complete, they can
 * ask it for a local Uri.
 */
package com.obderia.Bean;

import android.net.Uri;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;
import com.obderia.MD5Util;

import java.io.File;

public class FileDownloadBean {

    /***
     * 下载完成
     */
    public static final int STATE_COMPLETE = 1;
    /**
     * 正在下载
     */
    public static final int STATE_DOWNING = 2;
    /**
     * 等待
     */
    public static final int STATE_WAITDOWN = 3;
    /**
     * 下载失败
     */
    public static final int STATE_DOWNLOADFAILED = 4;
    /***
     * 用户取消下载
     */
    public static final int STATE_USERCANCEL = 5;


    /**
     * Starts as waiting, and setDownloadState accepts any int, not only the five codes above.
     */
    private int downloadState = STATE_WAITDOWN;

    /**
     * BY_MYSELF means LiteOrm does not generate this key, so videoId must be set before saving.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String videoId;
    private String title;
    private String fileName;
    private String fileUrl;
    private String imgUrl;
    private long completedSize = 0;
    /**
     * Defaults to Integer.MAX_VALUE rather than zero until a real size is set.
     */
    private long totalSize = Integer.MAX_VALUE;

    public FileDownloadBean() {

    }

    public FileDownloadBean(String fileUrl) {
        super();
        this.fileUrl = fileUrl;
        // The local name is the MD5 of the whole URL, so equal URLs map to the same file name; the
        // no-argument constructor leaves it null.
        fileName = MD5Util.getMD5(fileUrl);
    }

    public String getVideoId() {
        return videoId;
    }

    public FileDownloadBean setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public FileDownloadBean setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public FileDownloadBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public Uri getVideoUri(){
        Uri uri = null;
        // Any state other than complete yields null, so callers must check the result.
        if(downloadState == FileDownloadBean.STATE_COMPLETE){
            File file = new File(FileDownloadUtils.EXPORT_VIDEO_DIR,fileName);
            uri = Uri.parse(file.getAbsolutePath());
        }
        return uri;
    }
}

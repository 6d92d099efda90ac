// Stand-in for Umeng share's ShareAction (a share service): the board is kept open until a test picks an item; a share reports onStart then onResult.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private static ShareAction openBoard;
    private static ShareAction lastShare;

    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA media : list) {
            board.add(new SnsPlatform(media.name(), media.name(), null, null, media));
        }
        return this;
    }

    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        board.add(new SnsPlatform(showword, keyword, icon, grayicon, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** Opens the board: it stays open (getOpenBoard()) until pick() is called. */
    public void open(ShareBoardConfig config) {
        openBoard = this;
    }

    /** Picks board item index (display list first, then added buttons); the board closes and the click callback gets it. */
    public void pick(int index) {
        openBoard = null;
        SnsPlatform item = board.get(index);
        boardListener.onclick(item, item.mPlatform);
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /** Shares at once: kept as getLastShare(), reported to the callback as onStart then onResult. */
    public void share() {
        lastShare = this;
        if (callback != null) {
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }

    public static ShareAction getOpenBoard() {
        return openBoard;
    }

    public static ShareAction getLastShare() {
        return lastShare;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}

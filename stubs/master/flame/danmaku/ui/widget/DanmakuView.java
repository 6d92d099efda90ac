// Stand-in for DanmakuFlameMaster's DanmakuView (a danmaku renderer): keeps the parsed items and its state, draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private DrawHandler.Callback callback;
    private List<BaseDanmaku> danmakus = new ArrayList<>();
    private boolean started;
    private boolean danmakuVisible = true;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's items and reports prepared() to the callback. */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        danmakus = parser.getDanmakus();
        if (callback != null) {
            // Called at once, on the caller's thread; the library's view reports prepared() later,
            // from its drawing thread.
            callback.prepared();
        }
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void show() {
        danmakuVisible = true;
    }

    @Override
    public void hide() {
        danmakuVisible = false;
    }

    @Override
    public void release() {
        started = false;
        danmakus = new ArrayList<>();
    }

    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public List<BaseDanmaku> getDanmakus() {
        return danmakus;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDanmakuVisible() {
        return danmakuVisible;
    }
}

// Stand-in for DanmakuFlameMaster's IDanmakuView: the danmaku view's controls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void show();

    void hide();

    void release();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);
}

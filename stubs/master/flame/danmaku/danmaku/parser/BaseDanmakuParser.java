// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: keeps the data source; getDanmakus() runs parse() once.
package master.flame.danmaku.danmaku.parser;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    private List<BaseDanmaku> mDanmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    /**
     * Returns a plain List; the library's parser returns IDanmakus.
     */
    public List<BaseDanmaku> getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract List<BaseDanmaku> parse();
}

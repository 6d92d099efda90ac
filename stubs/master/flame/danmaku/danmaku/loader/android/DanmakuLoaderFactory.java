// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: the Bilibili loader keeps the XML stream as its data source.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        // Every tag gets this loader; the library returns null for an unknown tag.
        return new ILoader() {
            private IDataSource<InputStream> dataSource;

            @Override
            public void load(final InputStream in) {
                dataSource = new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return in;
                    }
                };
            }

            @Override
            public IDataSource<?> getDataSource() {
                return dataSource;
            }
        };
    }
}

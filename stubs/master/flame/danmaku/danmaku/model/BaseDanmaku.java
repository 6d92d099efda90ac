// Stand-in for DanmakuFlameMaster's BaseDanmaku: one danmaku item as a parser fills it.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Show time in milliseconds. */
    public long time;
    public int type;
    public float textSize;
    public int textColor;
    public CharSequence text;
}

// Stand-in for DanmakuFlameMaster's IllegalDataException: a loader could not read its data.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
}

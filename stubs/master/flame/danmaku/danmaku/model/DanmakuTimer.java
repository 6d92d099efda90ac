// Stand-in for DanmakuFlameMaster's DanmakuTimer: the play clock handed to Callback.updateTimer, which this stand-in never calls.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}

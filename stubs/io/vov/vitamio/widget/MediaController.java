// Stand-in for the project's fork of Vitamio's MediaController (playback controls): keeps its frame, the full-screen click and icon state; draws nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
    private FrameLayout container;
    private boolean fullScreenIconState;
    private boolean zhibo;
    private OnClickListener fullClick;

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, boolean flag, FrameLayout container) {
        super(context);
        this.container = container;
    }

    public void setFullScreenIconState(boolean state) {
        fullScreenIconState = state;
    }

    /** Marks the controller as showing a live (直播) stream. */
    public void setzhibo() {
        zhibo = true;
    }

    /** The listener of the full-screen button. */
    public void setfullclick(OnClickListener listener) {
        fullClick = listener;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public boolean getFullScreenIconState() {
        return fullScreenIconState;
    }

    public boolean isZhibo() {
        return zhibo;
    }

    public OnClickListener getFullClick() {
        return fullClick;
    }
}

// Stand-in for the project's fork of Vitamio's MediaController (playback controls): shows nothing and keeps nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, boolean flag, FrameLayout container) {
        super(context);
    }

    public void setFullScreenIconState(boolean state) {
    }

    /** Marks the controller as showing a live (直播) stream. */
    public void setzhibo() {
    }

    /** The listener of the full-screen button. */
    public void setfullclick(OnClickListener listener) {
    }
}

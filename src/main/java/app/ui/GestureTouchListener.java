/*
 * Forwards each touch event to a GestureDetector. Modes 0 and 1 return false, so the view still
 * handles the touch. Other modes consume the touch and call performClick on ACTION_UP.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.teltevo.player.ChannelListActivity;
import com.teltevo.player.SeriesDetailsActivity;

public final class GestureTouchListener implements View.OnTouchListener {
    public final int mode;

    public final GestureDetector detector;

    public GestureTouchListener(GestureDetector gestureDetector, int mode) {
        this.mode = mode;
        this.detector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0:
                int i = ChannelListActivity.NO_FLAGS;
                detector.onTouchEvent(event);
                return false;

            case 1:
                int i2 = ChannelListActivity.NO_FLAGS;
                detector.onTouchEvent(event);
                return false;

            default:
                int i3 = SeriesDetailsActivity.NONE;
                GestureDetector detector = this.detector;
                detector.onTouchEvent(event);

                // This branch returns true, which bypasses the view's own click handling, so
                // performClick is called on lift to keep click listeners and accessibility click
                // events firing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
        }
    }
}

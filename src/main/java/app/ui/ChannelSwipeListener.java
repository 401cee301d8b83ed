/*
 * Turns vertical drags on a view into player volume changes, keeping the gesture state in fields
 * of the owning ChannelListActivity so the activity and this listener share it. Each event goes to
 * the supplied GestureDetector first. Then down, move and up/cancel update the shared start X,
 * last Y and two swipe flags. A drag changes volume only when it is recognised as vertical and
 * began right of half the lazily supplied width.
 */
package app.ui;

import kotlin.Lazy;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.teltevo.player.ChannelListActivity;

import androidx.media3.exoplayer.ExoPlayer;

public final class ChannelSwipeListener implements View.OnTouchListener {
    public final ChannelListActivity activity;
    public final GestureDetector $gestureDetector;
    /**
     * Read only once a gesture first qualifies as vertical; half of its value splits drags that
     * change volume from drags that don't.
     */
    public final Lazy $sidebarWidth;

    public ChannelSwipeListener(ChannelListActivity channelListActivity, GestureDetector gestureDetector, Lazy sidebarWidth) {
        this.activity = channelListActivity;
        this.$gestureDetector = gestureDetector;
        this.$sidebarWidth = sidebarWidth;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ChannelListActivity channelListActivity = this.activity;
        // While fsLocked is set, touches are consumed before the gesture detector or the volume
        // logic sees them.
        if (channelListActivity.fsLocked) {
            return true;
        }
        this.$gestureDetector.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is ACTION_MOVE and 3 is ACTION_CANCEL.
        if (action == 0) {
            channelListActivity.touchStartX = motionEvent.getX();
            channelListActivity.lastTouchY = motionEvent.getY();
            channelListActivity.swipeAdjustsLevel = false;
            channelListActivity.verticalSwipe = false;
        } else if (action == 1 || action == 3) {
            channelListActivity.verticalSwipe = false;
        } else if (action == 2) {
            float x = motionEvent.getX() - channelListActivity.touchStartX;
            float y = motionEvent.getY() - channelListActivity.lastTouchY;
            // A mostly vertical drag starts a level swipe
            if (!channelListActivity.verticalSwipe && Math.abs(y) > 50.0f && Math.abs(y) > Math.abs(x) * 1.5f) {
                // Example: dx = 30 and dy = -60 qualifies, since 60 > 50 and 60 > 45. Once the
                // flag is set, this test is skipped until the next down.
                channelListActivity.verticalSwipe = true;
                channelListActivity.swipeAdjustsLevel = channelListActivity.touchStartX > ((Number) this.$sidebarWidth.getValue()).floatValue() / 2.0f;
            }
            if (channelListActivity.verticalSwipe && channelListActivity.swipeAdjustsLevel) {
                ExoPlayer player = PlayerManager.INSTANCE.getPlayer();
                // Dragging up raises volume: on a 1000 px tall view, dy = -200 adds 0.1. Updating
                // lastTouchY afterwards makes each later dy the change since this step.
                PlayerManager.INSTANCE.setVolume(PlayerManager.INSTANCE.getVolume() + ((-y) / view.getHeight()) * 0.5f);
                channelListActivity.lastTouchY = motionEvent.getY();
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}

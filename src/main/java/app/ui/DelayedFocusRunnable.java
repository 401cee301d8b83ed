package app.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Deferred UI action on a view: mode 0 starts an endless alpha pulse,
// mode 1 moves focus to the view, any other mode shows the soft keyboard for it.
public final class DelayedFocusRunnable implements Runnable {

    public final int mode;
    public final View target;

    public DelayedFocusRunnable(View target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ObjectAnimator anim = ObjectAnimator.ofFloat(
                        target, "alpha", new float[]{0.2f, 0.8f});
                anim.setDuration(900L);
                // Mode 2 is REVERSE and -1 is INFINITE: alpha goes 0.2 to 0.8 and back, 900 ms
                // each way, until cancelled.
                anim.setRepeatMode(2);
                anim.setRepeatCount(-1);
                anim.start();
                return;
            case 1:
                // Skipping requestFocus when the view already holds focus avoids a redundant focus
                // request.
                if (!target.isFocused()) {
                    target.requestFocus();
                }
                return;
            default:
                ((InputMethodManager) androidx.core.content.ContextCompat.getSystemService(target.getContext(), InputMethodManager.class))
                        .showSoftInput(target, 1);
                return;
        }
    }
}

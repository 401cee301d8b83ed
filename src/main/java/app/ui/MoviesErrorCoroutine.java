package app.ui;

import android.support.v4.media.session.b_2;
import com.teltevo.player.MoviesActivity;

/**
 * Hides the loading overlay, then shows "Error: " plus the exception message as the empty message.
 */
public final class MoviesErrorCoroutine extends Z3.i implements g4.p_2 {
    public final MoviesActivity activity;

    public final Exception error;

    public MoviesErrorCoroutine(MoviesActivity activity, Exception exception, X3.d_2 continuation) {
        super(2, continuation);

        this.activity = activity;
        this.error = exception;
    }

    @Override
    public final X3.d_2 create(Object scope, X3.d_2 continuation) {
        return new MoviesErrorCoroutine(activity, error, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object obj) {
        return ((MoviesErrorCoroutine) create((p4.A_2) scope, (X3.d_2) obj)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(result);

        o4.f_2 pattern = MoviesActivity.TAG_PREFIX_BRACKET_PATTERN;
        MoviesActivity activity = this.activity;
        activity.hideLoadingOverlay();
        // getMessage may be null, which gives the text "Error: null".
        activity.showEmptyMessage("Error: " + error.getMessage());
        return T3.k_2.a;
    }
}

package app.ui;

import android.support.v4.media.session.b_2;
import com.teltevo.player.MoviesActivity;

import java.util.List;

/**
 * The result is MoviesActivity.toMovieItems(activity, list); the body does nothing else.
 */
public final class MoviesListCoroutine extends Z3.i implements g4.p_2 {
    public final MoviesActivity activity;

    public final List list;

    public MoviesListCoroutine(X3.d_2 continuation, MoviesActivity moviesActivity, List list) {
        super(2, continuation);
        this.activity = moviesActivity;
        // The list is stored by reference, not copied, and every copy made by create shares it.
        this.list = list;
    }

    @Override
    public final X3.d_2 create(Object scope, X3.d_2 continuation) {
        return new MoviesListCoroutine(continuation, activity, list);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MoviesListCoroutine) create((p4.A_2) scope, (X3.d_2) continuation)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(result);
        return MoviesActivity.toMovieItems(activity, list);
    }
}

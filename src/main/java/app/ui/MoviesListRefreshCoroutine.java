package app.ui;

import android.support.v4.media.session.b_2;
import com.teltevo.player.MoviesActivity;

import java.util.List;

/**
 * Same body as MoviesListCoroutine: the result is MoviesActivity.toMovieItems(activity, list).
 */
public final class MoviesListRefreshCoroutine extends Z3.i implements g4.p_2 {
    public final MoviesActivity activity;

    public final List list;

    public MoviesListRefreshCoroutine(X3.d_2 continuation, MoviesActivity moviesActivity, List list) {
        super(2, continuation);
        this.activity = moviesActivity;
        // The list is held by reference, so changes made to it before the body runs are seen by
        // toMovieItems.
        this.list = list;
    }

    @Override
    public final X3.d_2 create(Object scope, X3.d_2 continuation) {
        return new MoviesListRefreshCoroutine(continuation, activity, list);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MoviesListRefreshCoroutine) create((p4.A_2) scope, (X3.d_2) continuation)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(result);
        Object items = MoviesActivity.toMovieItems(activity, list);
        return items;
    }
}

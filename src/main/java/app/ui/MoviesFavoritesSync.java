/*
 * Coroutine body that rebuilds the activity's genreCache from movieItems, keyed by each item's
 * movieId. It copies movieItems while holding that list's monitor, then clears and refills the
 * cache from the copy, so the list is not locked during the rebuild. When two items share a
 * movieId, the later one in list order replaces the earlier.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;


import com.teltevo.player.MoviesActivity;


public final class MoviesFavoritesSync extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity $activity;

    public MoviesFavoritesSync(MoviesActivity moviesActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = moviesActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MoviesFavoritesSync(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((MoviesFavoritesSync) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MoviesActivity moviesActivity = $activity;
        Iterable snapshot;
        // Copying under the lock stops writers that also synchronize on movieItems from changing
        // it while it is being read.
        synchronized (moviesActivity.movieItems) {
            snapshot = new java.util.ArrayList<>(moviesActivity.movieItems);
        }
        // The cache itself is not locked here; an empty list leaves it empty after the clear.
        moviesActivity.genreCache.clear();
        for (MovieItem movieItem : (Iterable<MovieItem>) snapshot) {
            moviesActivity.genreCache.put(movieItem.movieId, movieItem);
        }
        return Unit.INSTANCE;
    }
}

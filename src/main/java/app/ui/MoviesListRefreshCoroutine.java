/*
 * Coroutine body that maps a captured list with MoviesActivity.toMovieItems for the given activity
 * and returns the mapped value as the coroutine result. Its constructor order and body match
 * MoviesListCoroutine's. The body has no suspension point, and each create copies the activity and
 * list into a new instance that invoke runs at once.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.teltevo.player.MoviesActivity;

import java.util.List;

public final class MoviesListRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity activity;

    public final List list;

    public MoviesListRefreshCoroutine(Continuation continuation, MoviesActivity moviesActivity, List list) {
        super(2, continuation);
        this.activity = moviesActivity;
        this.list = list;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new MoviesListRefreshCoroutine(continuation, activity, list);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MoviesListRefreshCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume rethrows here, before any mapping happens.
        ResultKt.throwOnFailure(result);
        Object items = MoviesActivity.toMovieItems(activity, list);
        return items;
    }
}

/*
 * Coroutine body that turns a captured list into movie items by calling
 * MoviesActivity.toMovieItems with the activity and list, and returns that call's result as the
 * coroutine's value. The body has no suspension point, so the value is ready as soon as it runs.
 * create and invoke build and start a new instance carrying the same activity and list.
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

public final class MoviesListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity activity;

    public final List list;

    public MoviesListCoroutine(Continuation continuation, MoviesActivity moviesActivity, List list) {
        super(2, continuation);
        this.activity = moviesActivity;
        this.list = list;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new MoviesListCoroutine(continuation, activity, list);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MoviesListCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        return MoviesActivity.toMovieItems(activity, list);
    }
}

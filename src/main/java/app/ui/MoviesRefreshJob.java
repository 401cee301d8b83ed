/*
 * Coroutine body that refreshes the movie category list. If MoviesActivity has a category adapter,
 * it gives the adapter a list copy of the category items and reports a full data change. With no
 * adapter it does nothing.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import kotlin.collections.CollectionsKt;

import com.teltevo.player.MoviesActivity;

public final class MoviesRefreshJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity activity;

    public MoviesRefreshJob(MoviesActivity moviesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = moviesActivity;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new MoviesRefreshJob(this.activity, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        MoviesRefreshJob job = (MoviesRefreshJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        // The body's result is dropped, and Unit is returned.
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        MoviesActivity moviesActivity = this.activity;
        MainListAdapter mainListAdapter = moviesActivity.getCategoryAdapter();
        if (mainListAdapter != null) {
            // toList makes a separate list, so later changes to the activity's category items do
            // not reach the adapter until the next refresh.
            mainListAdapter.setItems(CollectionsKt.toList(moviesActivity.getCategoryItems()));
            // The adapter is told the whole data set changed, not which rows did.
            mainListAdapter.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}

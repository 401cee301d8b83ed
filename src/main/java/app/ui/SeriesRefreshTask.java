/*
 * Coroutine body that regroups SeriesActivity's series by category through
 * SeriesActivity.groupByCategory and then completes with Unit. It holds only the activity. create
 * copies the activity into a new instance for each launch, and invoke runs that instance once with
 * Unit as the resumed value.
 */
package app.ui;

import kotlin.ResultKt;

import androidx.annotation.NonNull;

import com.teltevo.player.SeriesActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("unchecked")
public final class SeriesRefreshTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SeriesActivity activity;

    public SeriesRefreshTask(SeriesActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @NonNull
    @Override
    public final Continuation create(Object value, @NonNull Continuation completion) {
        return new SeriesRefreshTask(this.activity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SeriesRefreshTask) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NonNull Object $result) {
        ResultKt.throwOnFailure($result);
        // Runs synchronously on this coroutine's dispatcher, with no suspension point.
        SeriesActivity.groupByCategory(this.activity);
        return Unit.INSTANCE;
    }
}

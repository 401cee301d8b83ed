/*
 * Coroutine body that calls release on the series screen's category adapter when one is set.
 * Nothing else on the activity changes, and nothing suspends.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.teltevo.player.SeriesActivity;

import app.stream.ItemAdapter;

public final class SeriesJobCanceller extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SeriesActivity activity;

    public SeriesJobCanceller(SeriesActivity seriesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each launch gets a new instance bound to the same activity and the caller's
        // continuation.
        return new SeriesJobCanceller(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((SeriesJobCanceller) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption throws here, before the adapter is touched.
        ResultKt.throwOnFailure(resumeValue);
        // The field is read once into a local, so the null check and the release call use the same
        // adapter.
        ItemAdapter itemAdapter = this.activity.categoryAdapter;
        // A null adapter is skipped, so this can run before any adapter has been set.
        if (itemAdapter != null) {
            itemAdapter.release();
        }
        return Unit.INSTANCE;
    }
}

package app.ui;

import android.support.v4.media.session.SubtitleLabels;

import app.coroutine.Continuation;
import app.coroutine.CoroutineScope;
import app.coroutine.CoroutineSingletons;
import app.coroutine.Function2;
import app.coroutine.SuspendLambda;
import app.tuple.Unit;

import com.teltevo.player.SeriesActivity;

/**
 * Coroutine body that switches the series screen from loading to an empty message. It never
 * suspends, so a single call runs it to the end.
 */
public final class SeriesEmptyStateJob extends SuspendLambda implements Function2 {
    public final SeriesActivity activity;

    public SeriesEmptyStateJob(SeriesActivity seriesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new SeriesEmptyStateJob(this.activity, continuation);
    }

    @Override // app.coroutine.Function2
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh copy bound to the given completion and runs it at once. The caller always
        // gets Unit back, whatever the body returns.
        SeriesEmptyStateJob job = (SeriesEmptyStateJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        SubtitleLabels.throwOnFailure(result);
        int workerThreads = SeriesActivity.DEFAULT_WORKER_THREADS;
        SeriesActivity seriesActivity = this.activity;
        // Loading is hidden first and the empty text shown after, in that order on every run.
        seriesActivity.hideLoading();
        seriesActivity.showEmpty("No series yet.");
        return Unit.INSTANCE;
    }
}

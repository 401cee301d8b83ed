package app.ui;

import functions.ErrorCallback;
import functions.Function2;
import coroutines.Continuation;
import continuations.SuspendLambda;
import intrinsics.CoroutineSingletons;
import app.tuple.Unit;
import android.support.v4.media.session.SubtitleLabels;

/**
 * Coroutine body that reports failure to the callback: FALSE, a null second value and the
 * exception's message, which may itself be null.
 */
public final class ErrorReportJob2 extends SuspendLambda implements Function2 {

    public final Exception $e;

    public final ErrorCallback $callback;

    public ErrorReportJob2(ErrorCallback errorCallback, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.$callback = errorCallback;
        this.$e = exc;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ErrorReportJob2(this.$callback, this.$e, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs the body on a fresh copy, so this instance's fields are never shared
        // between runs.
        return ((ErrorReportJob2) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SubtitleLabels.throwOnFailure(obj);
        this.$callback.onResult(Boolean.FALSE, null, this.$e.getMessage());
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body that reports a failure to a SeriesInfoCallback. It calls onResult with false, no
 * payload and the exception's message, the same success, payload and message shape the result
 * callbacks here receive.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;


public final class ErrorReportJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SeriesInfoCallback host;
    public final Exception error;

    public ErrorReportJob(SeriesInfoCallback seriesInfoCallback, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.host = seriesInfoCallback;
        this.error = exc;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new ErrorReportJob(this.host, this.error, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        ErrorReportJob job = (ErrorReportJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        // The body's return value is discarded, and Unit goes back to the caller.
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Boolean symbolFalse = Boolean.FALSE;
        // getMessage can be null, in which case onResult receives a null message.
        String msg = this.error.getMessage();
        // The payload is null on this failure path, so receivers must not use it when the flag is
        // false.
        this.host.onResult(symbolFalse, null, msg);
        return Unit.INSTANCE;
    }
}

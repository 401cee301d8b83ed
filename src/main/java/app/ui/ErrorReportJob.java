package app.ui;

import android.support.v4.media.session.SubtitleLabels;

import app.coroutine.Continuation;
import app.coroutine.CoroutineScope;
import app.coroutine.CoroutineSingletons;
import app.coroutine.Function2;
import app.coroutine.SuspendLambda;
import app.tuple.Unit;

/**
 * Reports a failed request to the host as the triple (false, no payload, exception message).
 */
public final class ErrorReportJob extends SuspendLambda implements Function2 {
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

    @Override // app.coroutine.Function2
    public final Object invoke(Object scope, Object completion) {
        ErrorReportJob job = (ErrorReportJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SubtitleLabels.throwOnFailure(result);
        Boolean symbolFalse = Boolean.FALSE;
        // getMessage returns null for an exception built without a message. In that case the host
        // receives a null message too.
        String msg = this.error.getMessage();
        this.host.onResult(symbolFalse, null, msg);
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body that reports the "Saving data…" step at 95 percent through an optional progress
 * function. When the function is present, the coroutine returns Unit after the call. When it is
 * null, nothing is reported and the result is null instead of Unit. create copies the function
 * into a new instance for the continuation, and invoke runs it once.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;


public final class ProgressReportTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function2 $progress;

    public ProgressReportTask(Function2 function2, Continuation continuation) {
        super(2, continuation);
        this.$progress = function2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProgressReportTask(this.$progress, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ProgressReportTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Function2 function2 = $progress;
        Unit unit = null;
        if (function2 != null) {
            function2.invoke("Saving data…", Integer.valueOf(95));
            unit = Unit.INSTANCE;
        }
        return unit;
    }
}

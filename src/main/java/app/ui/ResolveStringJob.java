/*
 * Coroutine body that passes a URL or path to M3uParser.fetch and returns whatever fetch returns
 * as the coroutine result. create rebinds the string to a new continuation, and invoke creates and
 * runs it.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ResolveStringJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $urlOrPath;

    public ResolveStringJob(String str, Continuation continuation) {
        super(2, continuation);
        this.$urlOrPath = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResolveStringJob(this.$urlOrPath, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResolveStringJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Runs on whatever dispatcher the caller chose; any exception from fetch propagates to
        // whoever awaits this job.
        return M3uParser.fetch(this.$urlOrPath);
    }
}

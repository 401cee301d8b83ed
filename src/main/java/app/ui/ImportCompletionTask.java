/*
 * Coroutine body that finishes a successful import. It reports progress at 100 percent with the
 * text "Done!" and then hands the fetched content to the three-argument result callback as (true,
 * content, null). The null sits where the failure path passes an error message. create rebuilds
 * the task with the same progress function, callback and result. invoke runs it once with Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;


public final class ImportCompletionTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function2 $progress;
    public final Function3 $callback;
    public final XtreamAllContent $result;

    public ImportCompletionTask(Function2 function2, Function3 function3, XtreamAllContent xtreamAllContent, Continuation continuation) {
        super(2, continuation);
        this.$progress = function2;
        this.$callback = function3;
        this.$result = xtreamAllContent;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImportCompletionTask(this.$progress, this.$callback, this.$result, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ImportCompletionTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Progress goes out before the callback, so a listener sees 100 percent before it receives
        // the content.
        $progress.invoke("Done!", Integer.valueOf(100));
        this.$callback.invoke(Boolean.TRUE, this.$result, null);
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body that downloads the full content at a URL and returns it as one UTF-8 string,
 * without suspending. create copies the URL into a new instance for the supplied continuation, and
 * invoke runs the body once with Unit. Failures from the URL constructor or from the read, checked
 * or not, reach the caller as the original exception, unwrapped.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;


import java.net.URL;

import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

public final class UrlFetchTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $url;

    public UrlFetchTask(String str, Continuation continuation) {
        super(2, continuation);
        this.$url = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UrlFetchTask(this.$url, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((UrlFetchTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // readBytes loads the whole response into memory before decoding, so there is no size
            // limit apart from available memory.
            return new String(TextStreamsKt.readBytes(new URL($url)), Charsets.UTF_8);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

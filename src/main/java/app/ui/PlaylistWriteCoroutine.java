/*
 * Coroutine body that stores a chosen set of channels under a name by calling
 * ChannelStorage.saveChannels with the captured context, name and list. It returns Unit once the
 * save call returns, and nothing here suspends.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.content.Context;

import java.util.List;

public final class PlaylistWriteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final String $name;
    /**
     * A raw List whose elements must be whatever saveChannels expects. create hands the same
     * reference to each new instance.
     */
    public final List $selectedChannels;

    public PlaylistWriteCoroutine(Context context, String name, List selectedChannels, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$name = name;
        this.$selectedChannels = selectedChannels;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PlaylistWriteCoroutine(this.$context, this.$name, this.$selectedChannels, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((PlaylistWriteCoroutine) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resumption before anything is written.
        ResultKt.throwOnFailure(resumeValue);
        com.google.gson.Gson gson = ChannelStorage.INSTANCE.getGson();
        // The save runs on whichever dispatcher launched this coroutine. There is no try block
        // here, so any exception it throws ends the coroutine with that failure.
        ChannelStorage.saveChannels(this.$context, this.$name, this.$selectedChannels);
        return Unit.INSTANCE;
    }
}

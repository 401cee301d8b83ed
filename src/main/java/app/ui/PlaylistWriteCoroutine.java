package app.ui;

import android.content.Context;
import android.support.v4.media.session.b_2;

import java.util.List;

import continuations.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import app.tuple.Unit;

/**
 * Writes the selected channels under the given name through ChannelStorage. Exceptions from
 * saveChannels are not caught here and go to the launching scope.
 */
public final class PlaylistWriteCoroutine extends SuspendLambda implements Function2 {
    public final Context $context;
    public final String $name;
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
        b_2.c0(resumeValue);
        com.google.gson.j_2 gson = ChannelStorage.GSON;
        // Both the name and the channel list are passed as given, with no check for an empty list.
        ChannelStorage.saveChannels(this.$context, this.$name, this.$selectedChannels);
        return Unit.INSTANCE;
    }
}

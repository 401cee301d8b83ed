/*
 * Coroutine body that returns the current programs for one channel. It resets the EpgManager if
 * the playlist changed and captures the epoch. It tries the short Xtream EPG when the playlist is
 * configured for it, and falls back to getProgramsFor when that result is empty or the playlist is
 * not configured. A non-empty result marks the channel id in fetchedKeys only if the epoch is
 * unchanged. Errors other than cancellation are logged and give an empty list.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.Log;

import kotlin.collections.EmptyList;

import java.util.Collection;
import java.util.concurrent.CancellationException;

public final class EpgProgramsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EpgManager epgManager;
    public final Playlist request;
    public final Channel channel;

    public EpgProgramsLoader(EpgManager epgManager, Playlist playlist, Channel channel, Continuation continuation) {
        super(2, continuation);
        this.epgManager = epgManager;
        this.request = playlist;
        this.channel = channel;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new EpgProgramsLoader(this.epgManager, this.request, this.channel, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        return ((EpgProgramsLoader) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        EpgManager.resetIfPlaylistChanged(this.epgManager, this.request.getId());
        int epoch = this.epgManager.epoch;
        try {
            Collection nonEmpty;
            if (EpgManager.isConfigured(this.epgManager, this.request)) {
                Collection fetchShortEpg = EpgManager.fetchShortEpg(this.epgManager, this.channel, this.request, epoch);
                if (fetchShortEpg.isEmpty()) {
                    fetchShortEpg = EpgManager.getProgramsFor(this.epgManager, this.channel, this.request, epoch);
                }
                nonEmpty = fetchShortEpg;
            } else {
                nonEmpty = EpgManager.getProgramsFor(this.epgManager, this.channel, this.request, epoch);
            }

            // The epoch check keeps a result fetched before a reset from being recorded
            // afterwards. For example, a captured epoch of 3 with the manager now at 4 returns the
            // list without marking the channel.
            if (!nonEmpty.isEmpty() && this.epgManager.epoch == epoch) {
                this.epgManager.fetchedKeys.add(this.channel.getId());
            }
            return nonEmpty;
        } catch (CancellationException cancellationException) {
            // Rethrown so that cancellation stops the coroutine instead of being logged as an
            // error.
            throw cancellationException;
        } catch (Exception exception) {
            Log.e("EPGManager", "getPrograms error", exception);
            return EmptyList.INSTANCE;
        }
    }
}

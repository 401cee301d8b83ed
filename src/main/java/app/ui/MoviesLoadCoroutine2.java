/*
 * Coroutine body that converts a playlist's raw VOD streams into movie items with category data,
 * by delegating to MoviesActivity.toMovieItemsWithCategory. The value that method returns becomes
 * the coroutine's result, and nothing here suspends.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.teltevo.player.MoviesActivity;

import java.util.List;


public final class MoviesLoadCoroutine2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity activity;
    public final List<XtreamVodItem> $vodStreams;
    public final Playlist $p;

    public MoviesLoadCoroutine2(MoviesActivity moviesActivity, List list, Playlist playlist, Continuation continuation) {
        super(2, continuation);
        this.activity = moviesActivity;
        this.$vodStreams = list;
        this.$p = playlist;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each relaunch gets the same stream list, playlist and activity, so the conversion input
        // does not change between instances.
        return new MoviesLoadCoroutine2(this.activity, this.$vodStreams, this.$p, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((MoviesLoadCoroutine2) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption throws here and no conversion is attempted.
        ResultKt.throwOnFailure(resumeValue);
        // It returns the converted value rather than Unit, so whoever awaits this coroutine
        // receives the movie items directly.
        return MoviesActivity.toMovieItemsWithCategory(this.activity, this.$vodStreams, this.$p);
    }
}

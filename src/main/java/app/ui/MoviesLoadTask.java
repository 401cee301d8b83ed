/*
 * Coroutine body that converts a list of items from a playlist into the activity's movie items by
 * calling MoviesActivity.toMovieItemsWithCategory. Whatever that conversion returns becomes the
 * coroutine's value. create copies the activity, list and playlist into a new instance for the
 * supplied continuation. invoke runs the body once without suspending.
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

public final class MoviesLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity $activity;
    public final List $items;
    public final Playlist $playlist;

    public MoviesLoadTask(MoviesActivity moviesActivity, List list, Playlist playlist, Continuation continuation) {
        super(2, continuation);
        this.$activity = moviesActivity;
        this.$items = list;
        this.$playlist = playlist;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MoviesLoadTask(this.$activity, $items, $playlist, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((MoviesLoadTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Any exception thrown by the conversion propagates out of the coroutine to whoever awaits
        // it.
        return MoviesActivity.toMovieItemsWithCategory(this.$activity, $items, $playlist);
    }
}

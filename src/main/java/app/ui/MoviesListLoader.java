/*
 * Coroutine body that passes a prepared list of VOD items to the movies screen's showMovies. It
 * has no suspension point, so it finishes in one step with Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.teltevo.player.MoviesActivity;

import java.util.ArrayList;


public final class MoviesListLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity activity;
    /**
     * The list is held by reference. create passes that same reference on, so changes the caller
     * makes before the body runs are what showMovies receives.
     */
    public final ArrayList<XtreamVodItem> $list;

    /**
     * Unlike the other bodies in this package, this constructor takes the continuation as its
     * first argument.
     */
    public MoviesListLoader(Continuation continuation, MoviesActivity moviesActivity, ArrayList arrayList) {
        super(2, continuation);
        this.activity = moviesActivity;
        this.$list = arrayList;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new MoviesListLoader(continuation, this.activity, this.$list);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((MoviesListLoader) create(scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(resumeValue);
        // How the items are rendered is decided by showMovies; this body only forwards the list.
        this.activity.showMovies(this.$list);
        return Unit.INSTANCE;
    }
}

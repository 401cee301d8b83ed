/*
 * Coroutine body that shows a load failure on the movies screen. It hides the loading overlay,
 * then shows the empty-list message with "Error: " followed by the exception's message. create and
 * invoke run a new instance holding the same activity and exception.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.teltevo.player.MoviesActivity;

public final class MoviesErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity activity;

    public final Exception error;

    public MoviesErrorCoroutine(MoviesActivity activity, Exception exception, Continuation continuation) {
        super(2, continuation);

        this.activity = activity;
        this.error = exception;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new MoviesErrorCoroutine(activity, error, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object obj) {
        return ((MoviesErrorCoroutine) create((CoroutineScope) scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        MoviesActivity activity = this.activity;
        activity.hideLoadingOverlay();
        // getMessage can return null, in which case string concatenation produces "Error: null".
        activity.showEmptyMessage("Error: " + error.getMessage());
        return Unit.INSTANCE;
    }
}

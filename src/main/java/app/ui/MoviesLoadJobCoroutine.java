/*
 * Coroutine body that restarts the movies refresh. It cancels any job held in the activity's
 * updateJob, then launches a RefreshMoviesCoroutine on the IO dispatcher in the activity's
 * lifecycle scope and stores the new job back in updateJob. Each run replaces the previous refresh
 * with a new one.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import com.teltevo.player.MoviesActivity;

public final class MoviesLoadJobCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity activity;

    public MoviesLoadJobCoroutine(MoviesActivity activity, Continuation continuation) {
        super(2, continuation);

        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new MoviesLoadJobCoroutine(activity, completion);
    }

    @Override
    public final Object invoke(Object value, Object obj) {
        return ((MoviesLoadJobCoroutine) create((CoroutineScope) value, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object item) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(item);

        MoviesActivity activity = this.activity;

        Job job = activity.updateJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }

        // Launching in the lifecycle scope ties the refresh to the activity, so it is cancelled
        // when the activity is destroyed; Dispatchers.IO keeps the work off the main thread.
        activity.updateJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new RefreshMoviesCoroutine(activity, null));
        return Unit.INSTANCE;
    }
}

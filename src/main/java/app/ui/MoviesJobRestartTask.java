/*
 * Coroutine body that restarts the activity's movie refresh. It cancels any job held in updateJob,
 * then launches a new RefreshMoviesCoroutine on the IO dispatcher in the activity's lifecycle
 * scope and stores that job back in updateJob. Because the job belongs to the lifecycle scope, it
 * is cancelled when that lifecycle is destroyed.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;


import androidx.lifecycle.LifecycleOwnerKt;

import com.teltevo.player.MoviesActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class MoviesJobRestartTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoviesActivity $activity;

    public MoviesJobRestartTask(MoviesActivity moviesActivity, Continuation continuation) {
        super(2, continuation);
        this.$activity = moviesActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MoviesJobRestartTask(this.$activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((MoviesJobRestartTask) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MoviesActivity moviesActivity = $activity;
        Job job = moviesActivity.updateJob;
        // The previous job is cancelled before its reference is overwritten, so it is not left
        // running untracked; when updateJob is null, only the launch happens.
        if (job != null) {
            job.cancel(null);
        }
        // CoroutineStart.DEFAULT schedules the new job at once; the null continuation makes
        // RefreshMoviesCoroutine a fresh top-level body for the launch.
        moviesActivity.updateJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(moviesActivity), Dispatchers.getIO(), CoroutineStart.DEFAULT, new RefreshMoviesCoroutine(moviesActivity, null));
        return Unit.INSTANCE;
    }
}

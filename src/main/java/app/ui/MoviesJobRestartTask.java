package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import android.support.v4.media.session.ResultKt;

import androidx.lifecycle.LifecycleScopes;

import com.teltevo.player.MoviesActivity;

import app.concurrent.CoroutineUtils;

/**
 * Restarts the movie refresh. The previous job is cancelled first, so at most one refresh stays
 * referenced by updateJob.
 */
public final class MoviesJobRestartTask extends SuspendLambda implements Function2 {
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
        if (job != null) {
            CoroutineUtils.cancel(job);
        }
        // Launched in the activity's lifecycle scope on the IO dispatcher. The new job replaces
        // the old reference, so a later restart cancels this one.
        moviesActivity.updateJob = CoroutineUtils.launch(LifecycleScopes.lifecycleScope(moviesActivity), Dispatchers.getIO(), new RefreshMoviesCoroutine(moviesActivity, null), 2);
        return Unit.INSTANCE;
    }
}

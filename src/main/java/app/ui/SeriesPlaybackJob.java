/*
 * Coroutine body that restarts the favourites count update for SeriesActivity. It cancels the job
 * stored in countJob, if there is one. It then launches a FavoritesCountUpdater on the IO
 * dispatcher in the activity's lifecycle scope and stores the new job back in countJob.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.teltevo.player.SeriesActivity;

public final class SeriesPlaybackJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SeriesActivity activity;

    public SeriesPlaybackJob(SeriesActivity seriesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new SeriesPlaybackJob(this.activity, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        SeriesPlaybackJob job = (SeriesPlaybackJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Object coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        SeriesActivity seriesActivity = this.activity;
        Job previousJob = seriesActivity.countJob;
        if (previousJob != null) {
            // Cancelling the previous job first means repeated runs leave only the newest update
            // uncancelled. A null countJob, as on the first run, skips this step.
            previousJob.cancel(null);
        }
        // The lifecycle scope also cancels this update when the activity is destroyed. The stored
        // job is what the next run will cancel.
        seriesActivity.countJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(seriesActivity), Dispatchers.getIO(), CoroutineStart.DEFAULT, new FavoritesCountUpdater(seriesActivity, null));
        return Unit.INSTANCE;
    }
}

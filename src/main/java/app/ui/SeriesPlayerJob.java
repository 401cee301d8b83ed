/*
 * Coroutine body that restarts the SeriesActivity load job: it cancels any job held in loadJob and
 * launches SeriesPositionSaver on the main dispatcher in the activity's lifecycle scope. create
 * rebinds the activity to a new continuation, and invoke creates and runs it.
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

import com.teltevo.player.SeriesActivity;
import concurrent.CoroutineUtils;

public final class SeriesPlayerJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SeriesActivity activity;

    public SeriesPlayerJob(SeriesActivity seriesActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = seriesActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SeriesPlayerJob(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesPlayerJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        SeriesActivity seriesActivity = this.activity;
        // Cancelling the held job first keeps a previous run from continuing alongside the new
        // one; a null loadJob just skips this step.
        Job job = seriesActivity.loadJob;
        if (job != null) {
            CoroutineUtils.cancel(job);
        }
        // The new Job replaces the stored reference, so the next run of this body can cancel it;
        // the lifecycle scope also stops it when the activity is destroyed.
        seriesActivity.loadJob = CoroutineUtils.launch(LifecycleOwnerKt.getLifecycleScope(seriesActivity), Dispatchers.getMain(), new SeriesPositionSaver(seriesActivity, null), 2);
        return Unit.INSTANCE;
    }
}

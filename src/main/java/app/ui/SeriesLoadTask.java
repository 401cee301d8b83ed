/*
 * Coroutine body that builds series items from a prepared list by calling
 * SeriesActivity.buildSeriesItems with the activity and the list. Whatever that call returns
 * becomes the coroutine's result. create copies the activity and the list into a new instance for
 * each launch.
 */
package app.ui;

import kotlin.ResultKt;

import androidx.annotation.NonNull;

import com.teltevo.player.SeriesActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("unchecked")
public final class SeriesLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList list;
    public final SeriesActivity activity;

    /**
     * The continuation comes first in this constructor, while the other tasks in this package take
     * it last, so check the argument order at call sites.
     */
    public SeriesLoadTask(Continuation completion, SeriesActivity activity, ArrayList list) {
        super(2, completion);
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public final Continuation create(Object message, @NonNull Continuation completion) {
        return new SeriesLoadTask(completion, this.activity, this.list);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SeriesLoadTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NonNull Object $result) {
        ResultKt.throwOnFailure($result);
        SeriesActivity act = activity;
        return SeriesActivity.buildSeriesItems(act, list);
    }
}

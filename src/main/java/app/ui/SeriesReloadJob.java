package app.ui;

import com.teltevo.player.SeriesActivity;
import functions.Function2;
import coroutines.Continuation;
import continuations.SuspendLambda;
import intrinsics.CoroutineSingletons;
import app.tuple.Unit;
import android.support.v4.media.session.SubtitleLabels;

import java.util.List;

/**
 * Same body as SeriesListJob: returns SeriesActivity.mapToSeriesItems for $items as the
 * coroutine's result instead of Unit.
 */
public final class SeriesReloadJob extends SuspendLambda implements Function2 {
    public final List $items;

    public final SeriesActivity this$0;

    public SeriesReloadJob(SeriesActivity seriesActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.this$0 = seriesActivity;
        this.$items = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The first argument is ignored; the copy keeps the same activity and list reference.
        return new SeriesReloadJob(this.this$0, this.$items, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesReloadJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SubtitleLabels.throwOnFailure(obj);
        return SeriesActivity.mapToSeriesItems(this.this$0, this.$items);
    }
}

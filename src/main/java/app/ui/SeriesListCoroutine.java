package app.ui;

import android.support.v4.media.session.b_2;
import com.teltevo.player.SeriesActivity;

import java.util.List;

/**
 * The body's result is SeriesActivity.mapToSeriesItems(activity, list), and no other state changes
 * here.
 */
public final class SeriesListCoroutine extends Z3.i implements g4.p_2 {
    public final SeriesActivity activity;

    public final List list;

    public SeriesListCoroutine(SeriesActivity activity, List list, X3.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
        // list is kept by reference and shared with every copy that create makes.
        this.list = list;
    }

    @Override
    public final X3.d_2 create(Object scope, X3.d_2 continuation) {
        return new SeriesListCoroutine(activity, list, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SeriesListCoroutine) create((p4.A_2) scope, (X3.d_2) continuation)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(result);
        Object mappedSeries = SeriesActivity.mapToSeriesItems(activity, list);
        return mappedSeries;
    }
}

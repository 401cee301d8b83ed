package app.ui;

import android.support.v4.media.session.b_2;
import com.teltevo.player.SeriesActivity;

/**
 * Body calls SeriesActivity.groupByCategory on the captured activity and returns T3.k_2.a.
 */
public final class SeriesActivityCoroutine extends Z3.i implements g4.p_2 {
    public final SeriesActivity activity;

    public SeriesActivityCoroutine(SeriesActivity activity, X3.d_2 completion) {
        super(2, completion);

        this.activity = activity;
    }

    @Override
    public final X3.d_2 create(Object value, X3.d_2 completion) {
        return new SeriesActivityCoroutine(activity, completion);
    }

    @Override
    public final Object invoke(Object value, Object obj) {
        // Never runs this instance: create makes a copy holding the same activity, and that copy
        // runs.
        return ((SeriesActivityCoroutine) create((p4.A_2) value, (X3.d_2) obj)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(result);
        SeriesActivity.groupByCategory(activity);
        return T3.k_2.a;
    }
}

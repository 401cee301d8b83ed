package app.ui;

import android.support.v4.media.session.b_2;
import com.teltevo.player.MoviesActivity;

public final class MoviesLoadJobCoroutine extends Z3.i implements g4.p_2 {
    public final MoviesActivity activity;

    public MoviesLoadJobCoroutine(MoviesActivity activity, X3.d_2 continuation) {
        super(2, continuation);

        this.activity = activity;
    }

    @Override
    public final X3.d_2 create(Object value, X3.d_2 completion) {
        return new MoviesLoadJobCoroutine(activity, completion);
    }

    @Override
    public final Object invoke(Object value, Object obj) {
        return ((MoviesLoadJobCoroutine) create((p4.A_2) value, (X3.d_2) obj)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object item) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(item);

        MoviesActivity activity = this.activity;

        // Only one updateJob is kept: the old one goes to p4.C_2.e before the field is replaced.
        p4.v0_2 job = activity.updateJob;
        if (job != null) {
            p4.C_2.e(job);
        }

        // The field then holds only the job that runs RefreshMoviesCoroutine for this activity.
        activity.updateJob = p4.C_2.q(androidx.lifecycle.M_2.e(activity), p4.K_2.b, new RefreshMoviesCoroutine(activity, null), 2);
        return T3.k_2.a;
    }
}

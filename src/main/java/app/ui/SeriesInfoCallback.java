package app.ui;

import kotlin.jvm.functions.Function3;

import android.util.Log;

public final class SeriesInfoCallback implements Function3 {
    public final p4.k_2 continuation;

    public final int seriesId;

    public SeriesInfoCallback(p4.k_2 continuation, int seriesId) {
        this.continuation = continuation;
        this.seriesId = seriesId;
    }

    @Override
    public final void a(Object success, Object info, Object reason) {
        // success must be non-null, since unboxing a null Boolean throws NullPointerException.
        boolean ok = (Boolean) success;
        XtreamSeriesDetail detail = (XtreamSeriesDetail) info;
        String msg = (String) reason;
        p4.k_2 cancellableContinuation = this.continuation;
        if (ok && detail != null) {
            cancellableContinuation.resumeWith(detail);
            return;
        }
        Log.e("SeriesDetails", "getSeriesInfo(" + this.seriesId + ") failed: " + msg);
        cancellableContinuation.resumeWith(null);
    }
}

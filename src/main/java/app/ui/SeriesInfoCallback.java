/*
 * Three-argument callback that hands a series-info lookup result to a waiting coroutine. A true
 * success flag with a non-null XtreamSeriesDetail resumes the continuation with the detail.
 * Anything else logs the series id and reason, then resumes it with null.
 */
package app.ui;

import kotlin.jvm.functions.Function3;

import android.util.Log;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

public final class SeriesInfoCallback implements Function3 {
    public final CancellableContinuation continuation;

    public final int seriesId;

    public SeriesInfoCallback(CancellableContinuation continuation, int seriesId) {
        this.continuation = continuation;
        this.seriesId = seriesId;
    }

    @Override
    public final Object invoke(Object success, Object info, Object reason) {
        // Unboxing throws NullPointerException if success is null.
        boolean ok = (Boolean) success;
        XtreamSeriesDetail detail = (XtreamSeriesDetail) info;
        String msg = (String) reason;
        CancellableContinuation cancellableContinuation = this.continuation;
        if (ok && detail != null) {
            cancellableContinuation.resumeWith(detail);
            return Unit.INSTANCE;
        }
        // The log line names the series, for example "getSeriesInfo(42) failed: timeout".
        Log.e("SeriesDetails", "getSeriesInfo(" + this.seriesId + ") failed: " + msg);
        cancellableContinuation.resumeWith(null);
        return Unit.INSTANCE;
    }

    /** ErrorReportJob's name for the callback. */
    public final Object onResult(Object success, Object info, Object reason) {
        return invoke(success, info, reason);
    }
}

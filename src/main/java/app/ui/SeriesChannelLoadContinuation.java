/*
 * Continuation state for the activity's suspending fetchSeriesCategories, holding the activity,
 * playlist and repository across a suspension. On resume it records the result, flags the label
 * and calls back into fetchSeriesCategories with itself. The method then resumes from its saved
 * label rather than starting over.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.teltevo.player.SeriesActivity;
import com.teltevo.player.db.repo.ChannelRepository;

public final class SeriesChannelLoadContinuation extends ContinuationImpl {
    public SeriesActivity savedActivity;
    public Playlist playlist;
    public ChannelRepository repository;
    public Object result;
    public int label;
    public final SeriesActivity activity;

    public SeriesChannelLoadContinuation(SeriesActivity seriesActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = seriesActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.activity.fetchSeriesCategories(null, this);
    }
}

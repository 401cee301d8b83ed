/*
 * Carries the locals of SeriesActivity.loadSeriesPages across suspensions: the repository, source
 * playlist, item lists, and index and total counters are stored here. invokeSuspend records the
 * resumed value and re-enters loadSeriesPages with this object.
 */
package app.ui;

import com.teltevo.player.SeriesActivity;
import com.teltevo.player.db.repo.ChannelRepository;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state of SeriesActivity.loadSeriesPages.
public final class SeriesLoadContinuation extends ContinuationImpl {
    public final SeriesActivity activity;
    public Object savedState;
    public ChannelRepository repository;
    public Playlist source;
    public List items;
    public List pageItems;
    public int index;
    public int total;
    public Object lastResult;
    public int stateFlags;

    public SeriesLoadContinuation(SeriesActivity activity, ContinuationImpl completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.lastResult = result;
        // Integer.MIN_VALUE sets only the sign bit, so the lower bits of stateFlags keep their
        // values.
        this.stateFlags |= Integer.MIN_VALUE;
        return SeriesActivity.loadSeriesPages(activity, null, null, this);
    }
}

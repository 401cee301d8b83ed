/*
 * Continuation passed to the suspending MoviesActivity.loadMovies. When resumed, invokeSuspend
 * records the result, sets bit 31 of resumeState and calls loadMovies again with two null
 * arguments and this object. Apart from activity, none of its public fields are set here.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.teltevo.player.MoviesActivity;
import com.teltevo.player.db.repo.ChannelRepository;

import java.util.List;

public final class MoviesContinuation extends ContinuationImpl {
    public final MoviesActivity activity;

    public MoviesActivity movies;

    public ChannelRepository channelRepository;

    public Playlist channelLoader;

    public List pendingList;

    public List resultList;

    public int pageIndex;

    public int pageCount;

    public Object result;

    public int resumeState;

    public MoviesContinuation(MoviesActivity activity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resumeState |= 0x80000000;
        return MoviesActivity.loadMovies(activity, null, null, this);
    }
}

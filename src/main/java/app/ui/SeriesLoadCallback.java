/*
 * Three-argument callback (success flag, list, message) that passes a load result to a coroutine
 * on SeriesActivity's lifecycle scope. kind 0 launches a SeriesSyncTask, and any other kind
 * launches a SeriesLoader. Each task gets the flag, the list, the stored playlist item, the
 * repository and the activity. The scope belongs to the activity's lifecycle, so launched work is
 * cancelled when the activity is destroyed.
 */
package app.ui;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

import com.teltevo.player.SeriesActivity;
import com.teltevo.player.db.repo.ChannelRepository;

import java.util.List;

public final class SeriesLoadCallback implements Function3<Object, Object, Object, Object> {
    public final int kind;
    public final SeriesActivity activity;
    public final Playlist item;
    public final ChannelRepository repository;

    public SeriesLoadCallback(SeriesActivity activity, Playlist item, ChannelRepository repository, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object ok, Object data, Object error) {
        switch(this.kind) {
            case 0:
                // The message argument is cast but passed to neither task, so only the flag and
                // the list reach the launched work.
                boolean bool = (boolean) ok;
                List list = (List) data;
                String text = (String) error;
                SeriesActivity a = activity;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(a),
                        EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeriesSyncTask(bool, list, item, repository, a, null));
                return Unit.INSTANCE;
            default:
                boolean ok2 = (boolean) ok;
                List list2 = (List) data;
                String text2 = (String) error;
                SeriesActivity b = activity;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(b),
                        EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeriesLoader(ok2, list2, item, repository, b, null));
                return Unit.INSTANCE;
        }
    }
}

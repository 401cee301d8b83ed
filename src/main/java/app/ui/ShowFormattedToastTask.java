/*
 * Coroutine body that shows a long toast on MainActivity saying a playlist was refreshed, with the
 * item's name filled into the playlist_refreshed string. create copies the activity and the
 * playlist into a new instance for each launch, and invoke runs it once with Unit.
 */
package app.ui;

import com.teltevo.player.R;
import kotlin.ResultKt;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.teltevo.player.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("unchecked")
public final class ShowFormattedToastTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Playlist item;

    public ShowFormattedToastTask(MainActivity activity, Playlist item, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.item = item;
    }

    @NonNull
    @Override
    public final Continuation create(Object value, @NonNull Continuation completion) {
        return new ShowFormattedToastTask(this.activity, this.item, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShowFormattedToastTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NonNull Object $result) {
        ResultKt.throwOnFailure($result);
        Object[] args = {this.item.getName()};
        Context ctx = this.activity;
        // Duration 1 is Toast.LENGTH_LONG. A toast is a UI call, so this task has to run on the
        // main dispatcher.
        Toast.makeText(ctx, ctx.getString(R.string.playlist_refreshed, args), 1).show();
        return Unit.INSTANCE;
    }
}

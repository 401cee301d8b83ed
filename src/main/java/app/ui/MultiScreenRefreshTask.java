/*
 * Replaces the contents of the activity's recentChannels list with the given items and asks the
 * picker adapter to redraw. The task can run as a coroutine through create and invoke, or directly
 * through run when it is built without a continuation. Either way the work happens in
 * invokeSuspend. That code changes activity state read by a RecyclerView adapter, so it belongs on
 * the main thread.
 */
package app.ui;

import kotlin.ResultKt;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltevo.player.MultiScreenActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("unchecked")
public final class MultiScreenRefreshTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;
    public final MultiScreenActivity activity;

    public MultiScreenRefreshTask(MultiScreenActivity activity, List items, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.items = items;
    }

    /** The form CategoryFilter runs directly: no continuation, then run(). */
    public MultiScreenRefreshTask(MultiScreenActivity activity, List items) {
        this(activity, items, null);
    }

    /**
     * Runs the body synchronously with Unit as the resumed value. The body has no suspension
     * point, so the value returned is always Unit.
     */
    public final Object run() {
        return invokeSuspend(Unit.INSTANCE);
    }

    @NonNull
    @Override
    public final Continuation create(Object value, @NonNull Continuation completion) {
        return new MultiScreenRefreshTask(this.activity, this.items, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((MultiScreenRefreshTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NonNull Object $result) {
        ResultKt.throwOnFailure($result);
        MultiScreenActivity act = this.activity;
        ArrayList playlists = act.recentChannels;
        // Clearing and then refilling keeps the same ArrayList instance, so the adapter sees the
        // new contents without being handed a new list.
        playlists.clear();
        playlists.addAll(this.items);
        RecyclerView.Adapter adp = act.pickerAdapter;
        // If the picker adapter has not been created yet, the refresh is skipped but the list is
        // still updated.
        if (adp != null) {
            adp.notifyDataSetChanged();
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}

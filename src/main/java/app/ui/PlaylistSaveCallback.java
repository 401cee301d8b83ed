/*
 * Handles the (success, content, message) result of fetching a playlist for the playlist manager.
 * With success and non-null content, it launches playlistSyncTask2 on the default dispatcher
 * within the activity's lifecycle scope. Otherwise it cancels the import and posts the error text
 * to the UI thread through PlaylistTextUpdateRunnable.
 */
package app.ui;

import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.Dispatchers;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.teltevo.player.PlaylistManagerActivity;

public final class PlaylistSaveCallback implements Function3 {
    public final PlaylistManagerActivity activity;
    public final Playlist item;
    public final PlaylistAdapter owner;
    public final int position;

    public PlaylistSaveCallback(final int position, final Playlist item, final PlaylistAdapter owner, final PlaylistManagerActivity activity) {
        this.activity = activity;
        this.item = item;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final Object invoke(Object result, Object data, Object message) {
        // Unboxing throws NullPointerException if result is null.
        boolean success = (Boolean) result;
        XtreamAllContent content = (XtreamAllContent) data;
        String error = (String) message;
        if (success && content != null) {
            // Because the launch uses the lifecycle scope, the sync is cancelled when the activity
            // is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (scope, cont) -> PlaylistSyncTask2Kt.playlistSyncTask2(activity, item, content, owner, position, cont));
        } else {
            activity.cancelImport();
            activity.runOnUiThread(new PlaylistTextUpdateRunnable(1, activity, error));
        }
        return kotlin.Unit.INSTANCE;
    }
}

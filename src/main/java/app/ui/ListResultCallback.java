/*
 * Three-argument result callback (success flag, payload, message) routed by kind. Kind 0 launches
 * SaveLiveChannelsJob in a ChannelListActivity's lifecycle scope, with the channel list and the
 * map held in extra. Any other kind treats extra as a PlaylistAdapter. On success with content it
 * runs PlaylistSaveJob on the IO dispatcher; otherwise it posts a PlaylistDismissRunnable to the
 * UI thread.
 */
package app.ui;

import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.Dispatchers;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.teltevo.player.ChannelListActivity;
import com.teltevo.player.PlaylistManagerActivity;

import java.util.List;
import java.util.Map;

public final class ListResultCallback implements Function3 {
    public final int kind;
    public final BaseActivity target;
    public final Playlist request;
    /**
     * Its type depends on kind: a Map for 0 and a PlaylistAdapter for any other value. A mismatch
     * fails at the cast.
     */
    public final Object extra;

    public ListResultCallback(BaseActivity baseActivity, Playlist playlist, Object extra, int kind) {
        this.kind = kind;
        this.target = baseActivity;
        this.request = playlist;
        this.extra = extra;
    }

    @Override // Function3
    public final Object invoke(Object successFlag, Object payload, Object message) {
        switch (this.kind) {
            case 0:
            ChannelListActivity channelListActivity = (ChannelListActivity) this.target;
            Map map = (Map) this.extra;
            boolean success = (Boolean) successFlag;
            List list = (List) payload;
            String str = (String) message;
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(channelListActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveLiveChannelsJob(success, list, channelListActivity, this.request, map, str, null));
            break;

            case 1:
            default:
            PlaylistManagerActivity playlistManagerActivity = (PlaylistManagerActivity) this.target;
            PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.extra;
            boolean success2 = (Boolean) successFlag;
            XtreamAllContent xtreamAllContent = (XtreamAllContent) payload;
            String str2 = (String) message;
            // Needs both a true flag and non-null content. A true flag with null content still
            // takes the dismiss path.
            if (success2 && xtreamAllContent != null) {
                // The save runs on Dispatchers.IO within the activity's lifecycle scope, so it
                // stops if that scope is cancelled.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(playlistManagerActivity), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> new PlaylistSaveJob(playlistManagerActivity, this.request, xtreamAllContent, playlistAdapter).run(cont));
            } else {
                playlistManagerActivity.runOnUiThread(new PlaylistDismissRunnable(playlistManagerActivity, 1));
            }
            break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

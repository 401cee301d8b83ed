/*
 * Three-argument callback run when fetching all content for a new playlist finishes. On success
 * with content, it copies the expiry date and connection limit into the playlist, posts a progress
 * update with the live, VOD and series counts to the UI thread, and starts the save through
 * launchSavePlaylist. Otherwise it posts a ReplayRetryTask carrying the error message to the UI
 * thread.
 */
package app.ui;

import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.Dispatchers;

import com.teltevo.player.AddPlaylistActivity;

import app.sort.ReplayRetryTask;

public final class PlaylistImportCallback implements Function3 {
    public final AddPlaylistActivity $activity;
    public final Playlist $dto;
    public final String $name;
    public final String $password;
    public final String $server;
    public final String $username;

    public PlaylistImportCallback(AddPlaylistActivity addPlaylistActivity, Playlist playlist, String server, String username, String password, String name) {
        this.$activity = addPlaylistActivity;
        this.$dto = playlist;
        this.$server = server;
        this.$username = username;
        this.$password = password;
        this.$name = name;
    }

    @Override
    public final Object invoke(Object successArg, Object contentArg, Object errorArg) {
        boolean success = ((Boolean) successArg).booleanValue();
        XtreamAllContent xtreamAllContent = (XtreamAllContent) contentArg;
        String errorMessage = (String) errorArg;
        int zero = AddPlaylistActivity.ZERO;
        AddPlaylistActivity addPlaylistActivity = this.$activity;
        // A true flag with null content takes the failure branch, with whatever error message was
        // passed.
        if (success && xtreamAllContent != null) {
            // userInfo is used without a null check, so successful content must carry it.
            AccountInfo userInfo = xtreamAllContent.userInfo;
            this.$dto.setExpiryDate(userInfo.getExpDate());
            this.$dto.setMaxConnections(userInfo.getMaxConnections());
            final int size = xtreamAllContent.liveChannels.size();
            final int size2 = xtreamAllContent.vodStreams.size();
            final int size3 = xtreamAllContent.seriesList.size();
            // SavingProgressRunnable gets the counts as live, VOD, series, but launchSavePlaylist
            // gets them as VOD, series, live; keep each order when editing.
            addPlaylistActivity.runOnUiThread(new SavingProgressRunnable(addPlaylistActivity, size, size2, size3));
            SavePlaylistCoroutine2Kt.launchSavePlaylist(addPlaylistActivity, this.$dto, xtreamAllContent, size2, size3, size, this.$name, this.$server, this.$username, this.$password);
        } else {
            // Posting to the UI thread lets the retry task touch views even when this callback
            // runs elsewhere.
            addPlaylistActivity.runOnUiThread(new ReplayRetryTask(addPlaylistActivity, 14, errorMessage));
        }
        return kotlin.Unit.INSTANCE;
    }
}

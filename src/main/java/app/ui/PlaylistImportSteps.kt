package app.ui

import com.teltevo.player.PlaylistManagerActivity

// The steps the playlist manager's loads run, by the names their callers use.

/** Fetches and parses the playlist's M3U. */
internal suspend fun PlaylistFetchBlock(playlist: Playlist): M3uMeta = resolveStringJob(playlist.url)

internal suspend fun loadPlaylistJob(playlist: Playlist): M3uMeta = LoadPlaylistJob(playlist).run()

/** The M3U had no channels. */
internal suspend fun EmptyPlaylistHandler(activity: PlaylistManagerActivity) = step<Unit>(PlaylistInfoToastJob(activity, null))

/** The load of the playlist at [position] is stored: show it and go to the dashboard. */
internal suspend fun PlaylistSaveBlock(adapter: PlaylistAdapter, position: Int, activity: PlaylistManagerActivity) =
    step<Unit>(PlaylistReloadJob(adapter, position, activity, null))

internal suspend fun playlistSyncJob(adapter: PlaylistAdapter, position: Int, activity: PlaylistManagerActivity) =
    step<Unit>(PlaylistSyncJob(adapter, position, activity, null))

/** The server did not answer in time. */
internal suspend fun ImportFinalizer(activity: PlaylistManagerActivity) = step<Unit>(PlaylistToastJob(activity, null))

/** TLS/SSL failure: the URL should be http://. */
internal suspend fun ImportFailureHandler(activity: PlaylistManagerActivity) = step<Unit>(PlaylistUrlErrorJob(activity, null))

internal fun ImportErrorHandler(activity: PlaylistManagerActivity, e: Exception) = activity.showErrorToastCoroutine(e)

internal suspend fun playlistRefreshJob(activity: PlaylistManagerActivity) = step<Unit>(PlaylistRefreshJob(activity, null))

internal suspend fun playlistRefreshCoroutine(activity: PlaylistManagerActivity) = step<Unit>(PlaylistRefreshCoroutine(activity, null))

package app.tasks

import app.ui.BaseActivity
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.PlaylistManagerActivity

/** Shows one login/import progress step (message and percent) on the screen that runs it. */
class StatusRunnable private constructor(
    private val target: BaseActivity,
    private val message: String,
    private val percent: Int
) : Runnable {

    /** The add-playlist overlay (kind 2). */
    constructor(activity: AddPlaylistActivity, message: String, percent: Int, kind: Int) : this(activity as BaseActivity, message, percent)

    /** The playlist manager's progress dialog. */
    constructor(percent: Int, activity: PlaylistManagerActivity, message: String) : this(activity as BaseActivity, message, percent)

    override fun run() {
        when (val a = target) {
            is AddPlaylistActivity -> a.showOverlay(message, percent)
            is PlaylistManagerActivity -> {
                a.progressMessage?.text = message
                a.progressValue = percent
                a.progressBar?.progress = percent
                a.progressPercent?.text = "$percent%"
            }
        }
    }
}

/*
 * Adapts a two-argument callback to one of three screens chosen by kind. The add-playlist and
 * playlist-manager cases take a String name and an Int status and post them to the UI thread as a
 * StatusRunnable. The settings case takes a MaterialButton and a Boolean and restyles the button's
 * outline. Arguments of other types, or a target of the wrong activity class, throw
 * ClassCastException.
 */
package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import app.tasks.StatusRunnable
import com.google.android.material.button.MaterialButton
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.SettingsActivity

class ActivityCallback(
    private val target : BaseActivity,
    private val kind   : Int,                  // 0 = add playlist, 1 = playlist manager, else settings
) : Function2<Any?, Any?, Unit> {
    override fun invoke(arg0: Any?, arg1 : Any?) {
        when (kind) {
            0 -> {//ADD PLAYLIST ACTIVITY
                val activity = target as AddPlaylistActivity
                val nameValue = arg0 as String
                val status = arg1 as Int
                activity.runOnUiThread(StatusRunnable(activity, nameValue , status, 2))

            }
            1 -> {//MANAGE ACTIVITY
                val activity = target as PlaylistManagerActivity
                val nameValue = arg0 as String
                val status = arg1 as Int
                activity.runOnUiThread(StatusRunnable(  status, activity,nameValue ))
            }
            else -> {//SETTINGS
                val activity = target as SettingsActivity
                // Unlike the other branches, this one is not posted with runOnUiThread, so it must
                // be invoked on the UI thread, where Android requires view changes.
                val parent = arg0 as MaterialButton

                val flag = arg1 as Boolean
                // True draws a one-dp white outline. False sets the width to zero, which hides the
                // outline whatever color is set.
                if (flag){
                    parent.apply {
                        strokeColor= ColorStateList.valueOf(Color.WHITE)
                        strokeWidth=activity.dpToPx(1)
                    }
                }else{
                    parent.apply {
                        strokeColor= ColorStateList.valueOf(0xFF0F2040.toInt())
                        strokeWidth=0
                    }
                }

            }
        }
    }
}

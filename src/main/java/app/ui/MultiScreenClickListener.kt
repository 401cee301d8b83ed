/*
 * One listener per button, fixed to one action code; onClick dispatches on it to
 * MultiScreenActivity. Codes 0 and 1 set every slot's player volume, redraw every slot view and
 * then refresh the audio toggle. Code 2 restores default brightness, codes 3 to 7 open or close
 * panels or leave the screen, and any other code flips the info bars.
 */
package app.ui

import android.view.View
import android.widget.SeekBar
import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.R

/**
 * Wires toolbar / options-panel / channel-panel button clicks to the corresponding MultiScreenActivity
 * helper.
 */
class MultiScreenClickListener(val activity: MultiScreenActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val activity = activity
        when (action) {
            0 -> {
                val slots = activity.slots
                // With no slots muteAll is left unchanged, but the audio toggle is still
                // refreshed.
                if (slots.isNotEmpty()) {
                    activity.muteAll = true
                    for (slot in slots) slot.player?.volume = 0f
                    for (i in slots.indices) activity.refreshSlotView(i)
                }
                activity.updateAudioToggle()
            }

            1 -> {
                val slots = activity.slots
                if (slots.isNotEmpty()) {
                    activity.muteAll = false
                    // Clamps activeSlot to a valid index, e.g. with 3 slots an activeSlot of 5
                    // becomes 2 and -1 becomes 0; only that slot plays at volume 1.
                    val target = activity.activeSlot.coerceIn(
                        0,
                        slots.size - 1
                    )
                    for ((i, s) in slots.withIndex()) s.player?.volume = if (i == target) 1f else 0f
                    for (i in slots.indices) activity.refreshSlotView(i)
                }
                activity.updateAudioToggle()
            }

            2 -> {
                // -1f is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window
                // follows the system brightness; the attributes are assigned back because changing
                // the copy alone has no effect.
                activity.brightness = -1f
                val lp = activity.window.attributes
                lp.screenBrightness = -1f
                activity.window.attributes = lp
                activity.panelOptions.findViewById<SeekBar?>(R.id.sb_brightness)?.progress = 50
                activity.saveSettings()
            }

            3 -> activity.hideOptionsPanel()
            4 -> activity.exitFullscreen()
            5 -> {
                // Settings are saved before finish() so that they are written while the activity
                // is still alive.
                activity.saveSettings(); activity.finish()
            }

            6 -> activity.hideChannelsPanel()
            7 -> activity.showOptionsPanel()
            else -> {
                // The flag changes first so each slot redraw and the saved settings see the new
                // value.
                activity.showInfoBars = !activity.showInfoBars
                for (i in activity.slots.indices) activity.refreshSlotView(i)
                activity.saveSettings()
                activity.updateInfoBarToggle()
            }
        }
    }
}

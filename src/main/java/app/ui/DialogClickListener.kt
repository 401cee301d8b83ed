/*
 * One dialog click listener serves several dialogs: the integer type picks the branch and decides
 * how the untyped target and payload are cast. Type 0 saves a playlist from settings, type 1
 * applies a chosen language, type 2 runs a main-menu action from the activation dialog, and any
 * other type emails a content report from the player. A caller that pairs a type with the wrong
 * objects fails with a ClassCastException when clicked. The secondary constructor fixes the
 * pairing for the language dialog.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.R
import com.teltevo.player.SettingsActivity
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.launch

class DialogClickListener(
    private val target: Any,
    private val type: Int,
    private val payload: Any
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // type selects which dialog this listener serves
        when (type) {

            0 -> {
                val activity = target as SettingsActivity
                val playlist = payload as Playlist
                // The save runs as a coroutine in the activity's lifecycleScope, so it is
                // cancelled if the activity is destroyed.
                activity.lifecycleScope.launch(
                    block = SettingsSaveTask(activity, playlist)
                )
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val languages = payload as List<Triple<String, String, String>>
                val settingsActivity = target as SettingsActivity
                val selectedLang = LanguageSettings.getSelectedLanguage(settingsActivity)

                // which is the tapped row index into languages, and first holds the language code;
                // picking the current language only dismisses the dialog.
                if (languages[which].first != selectedLang) {
                    val newLangCode = languages[which].first

                    // apply updates the in-memory preferences at once, so the activity recreated
                    // below already reads the new code.
                    settingsActivity.getSharedPreferences(
                        "AppSettings",
                        Context.MODE_PRIVATE
                    ).edit()
                        .putString("selected_language", newLangCode)
                        .apply()

                    dialog.dismiss()

                    val langName = settingsActivity.getString(R.string.language_changed)
                    settingsActivity.showToast(langName)

                    settingsActivity.recreate()
                    // Zero for both animation ids suppresses the transition, so the recreate
                    // happens without visible animation.
                    settingsActivity.overridePendingTransition(0, 0)
                } else {
                    dialog.dismiss()
                }
            }

            2 -> {
                val option = payload as MainMenuAction
                val mainMenuAction = target as ActivationDialog

                // The stored dialog reference is cleared before the action runs.
                mainMenuAction.dialog = null
                option.invoke()
            }

            else -> {
                val message = target as EditText
                val playerActivity = payload as VideoPlayerActivity

                val report = message.text.toString().trim()

                // A report that is empty or only whitespace after trimming sends nothing.
                if (!report.isBlank()) {

                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        // ACTION_SENDTO with a mailto: URI limits the choice to email apps.
                        data = Uri.parse("mailto:")

                        putExtra(
                            Intent.EXTRA_EMAIL,
                            arrayOf("report@contact.example")
                        )

                        putExtra(
                            Intent.EXTRA_SUBJECT,
                            "Content Report - ${playerActivity.contentTitle}"
                        )

                        putExtra(
                            Intent.EXTRA_TEXT,
                            "Stream: ${playerActivity.streamUrl}\n\nReason:\n$report"
                        )
                    }

                    // If no app can handle the intent, a toast is shown instead, because
                    // startActivity would throw ActivityNotFoundException.
                    if (intent.resolveActivity(playerActivity.packageManager) != null) {
                        playerActivity.startActivity(intent)
                    } else {
                        android.widget.Toast.makeText(
                            playerActivity,
                            playerActivity.getString(R.string.no_email_app),
                            android.widget.Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    constructor(
        languages: List<Triple<String, String, String>>,
        settingsActivity: SettingsActivity
    ) : this(settingsActivity, 1, languages)
}

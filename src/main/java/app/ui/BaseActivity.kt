/*
 * Serves as the common base for screens: it caps the font scale, applies the user's chosen
 * language, locks landscape, hides the system bars on non-TV devices and plays the app's enter and
 * exit transitions. attachBaseContext builds the adjusted context before onCreate runs. onCreate
 * records the language that was applied, and onResume compares it with the current setting to
 * recreate the screen when it changed. Immersive mode is applied again on each resume and each
 * time the window regains focus.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.teltevo.player.R
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {
    /**
     * The language code applied when the screen was created. It stays empty until onCreate runs,
     * and onResume skips the comparison while it is empty.
     */
    private var language: String = ""

    override fun attachBaseContext(newBase: Context) {
        var context = newBase
        val config = context.resources.configuration
        // Only enlarged text is capped: a system scale of 1.5 becomes 1.2, while 1.1 or 0.9 is
        // left unchanged.
        if (config.fontScale > 1.2f) {
            val newConfig = Configuration(config)
            newConfig.fontScale = 1.2f
            context = context.createConfigurationContext(newConfig)
        }

        // The language is read from the font-capped context, so the final context carries both
        // changes. Locale.setDefault also changes the process-wide default locale used by
        // formatting elsewhere.
        val langCode = LanguageSettings.getSelectedLanguage(context)
        val locale = Locale(langCode)
        Locale.setDefault(locale)
        // Copies the configuration of the possibly already replaced context, so the font cap
        // survives. setLayoutDirection lets right-to-left languages mirror the layouts.
        val newConfig = Configuration(context.resources.configuration)
        newConfig.setLocale(locale)
        newConfig.setLayoutDirection(locale)
        context = context.createConfigurationContext(newConfig)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the window has this solid background before any content
        // draws.
        window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.parseColor("#050F1A")))
        super.onCreate(savedInstanceState)
        language = LanguageSettings.getSelectedLanguage(this)
        
        if (isTelevision()) {
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            // Landscape in either direction, following the sensor
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onResume() {
        super.onResume()
        setImmersiveMode()
        val currentLang = LanguageSettings.getSelectedLanguage(this@BaseActivity)
        // For example, onCreate saw "en" and the user then picks "de" on another screen. On
        // returning, this screen is recreated, so attachBaseContext runs again with "de". The zero
        // animations hide the recreation.
        if (language.isNotEmpty() && currentLang != language) {
            recreate()
            overridePendingTransition(0, 0)
        }
        
        // Read on every resume, so a change made on a settings screen applies on return. The flag
        // is cleared otherwise, so an earlier setting does not linger.
        val prefs = getSharedPreferences("app_settings", android.content.Context.MODE_PRIVATE)
        val keepScreenOnWhileBrowsing = prefs.getBoolean("keep_screen_on_browsing", false)
        if (keepScreenOnWhileBrowsing) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus returns, for example, after a dialog closes, and the bars may have been revealed
        // in the meantime.
        if (hasFocus) {
            setImmersiveMode()
        }
    }

    protected fun setImmersiveMode() {
        // TVs keep their default system UI.
        if (isTelevision()) return
        
        // Use modern WindowInsetsController for API 30+ to hide BOTH status and navigation bars
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Lets content draw under the bar areas. With the swipe behavior, a swipe shows the
            // bars only briefly before they hide again.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            // Fallback for older APIs
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        // Transparent bar colors mean that only the content shows behind bars revealed by a swipe.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
    }

    /**
     * Decides both the fixed orientation and whether immersive mode is skipped.
     */
    protected fun isTelevision(): Boolean {
        val uiModeManager = getSystemService(android.content.Context.UI_MODE_SERVICE) as android.app.UiModeManager
        return uiModeManager.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
    }

    // The app's own exit animation resource
    @Suppress("DEPRECATION")
    override fun finish() {
        super.finish()
        // The 0 enter animation means the screen underneath appears without a transition of its
        // own.
        overridePendingTransition(0, R.anim.screen_exit)
    }

    // The app's own enter animation resource
    @Suppress("DEPRECATION")
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.screen_enter, 0)
    }

    @Suppress("DEPRECATION")
    override fun startActivity(intent: Intent, options: Bundle?) {
        // Gives callers that pass options the same enter transition as the single-argument
        // overload.
        super.startActivity(intent, options)
        overridePendingTransition(R.anim.screen_enter, 0)
    }

    /** The screens' name for isTelevision(). */
    protected fun isTv(): Boolean = isTelevision()
}

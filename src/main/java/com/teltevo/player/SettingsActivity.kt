/*
 * Builds the settings screen from activity_settings. onCreate first looks up the value labels and
 * controls. It then attaches a small listener object to each tab, picker row, switch and button,
 * passing this activity and an int kind. Last, it fills the labels and shows the default section.
 * The tabs and sections lists are filled in the same order, so index i of one belongs to index i
 * of the other, and selectItem depends on that pairing. The public members (refreshSettings,
 * applySettings, onPinSaved, showToast, dp) are what the listener classes holding this activity
 * can call. cacheTtlValues links spinner positions to lifetimes in milliseconds.
 */
package com.teltevo.player

import android.content.Context
import app.player.PlayerUtilsKt
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.player.ui.ButtonActionListener
import app.prefs.ParentalPrefs
import app.ui.ActivityCallback
import app.ui.BaseActivity
import app.ui.ButtonFocusHighlighter
import app.ui.CacheButtonFocusListener
import app.ui.CacheTtlSelectionListener
import app.ui.ChannelStorage
import app.ui.ClickDispatcher
import app.ui.EditTextKeyListener
import app.ui.LanguageSettings
import app.ui.OpenLinkAction
import app.ui.ParentalPinSender
import app.ui.PinSetupClickListener
import app.ui.Playlist
import app.ui.SettingsCheckListener
import app.ui.SettingsFocusColorListener
import app.ui.SettingsItemClickListener
import app.ui.clearPlaylist
import app.ui.loadSettingsCacheInfo
import app.ui.updateCheckCoroutine
import com.google.android.material.button.MaterialButton
import com.teltevo.player.network.ApiService
import data.PlaylistManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Settings: a column of section tabs and one panel per section (general, player, subtitles,
 * storage, parental, about). Each row opens its picker (SettingsItemClickListener kind) and shows
 * the stored value; toggles save through SettingsCheckListener.
 */
class SettingsActivity : BaseActivity() {

    /**
     * Created in onCreate right after the layout is set, before any listener is attached.
     */
    lateinit var playlistManager: PlaylistManager

    /**
     * These value labels are all bound in onCreate before refreshSettings first writes them, so
     * refreshSettings must not run earlier.
     */
    lateinit var tvHomeSectionValue: TextView
    lateinit var tvGridColumnsValue: TextView
    lateinit var tvLanguageValue: TextView
    lateinit var tvBufferSizeValue: TextView
    lateinit var tvVideoFitValue: TextView
    lateinit var tvSkipIntroValue: TextView
    lateinit var tvSubtitleSizeValue: TextView
    lateinit var tvSubtitleColorValue: TextView
    lateinit var tvSubtitleBgValue: TextView
    lateinit var tvSubtitlePosValue: TextView
    lateinit var tvSubtitleStrokeValue: TextView
    lateinit var tvSubtitleStrokeColorValue: TextView
    lateinit var tvSubtitleFontValue: TextView
    /**
     * Restyled by applySubtitleStyle from the stored subtitle settings, so it shows the current
     * look.
     */
    lateinit var tvSubtitlePreview: TextView
    lateinit var tvCacheSize: TextView
    lateinit var tvCacheInfo: TextView
    /**
     * Its positions line up with cacheTtlValues and with the labels from cacheTtlLabels, so the
     * three must keep the same order and length.
     */
    lateinit var spinnerCacheTtl: Spinner
    lateinit var btnClearCurrentCache: MaterialButton
    lateinit var btnClearAllCache: MaterialButton
    /**
     * Written by updatePinLabel and also handed to PinSetupClickListener.
     */
    lateinit var tvPinLabel: TextView

    /** Cache lifetimes offered by the spinner; -1 (the first entry) keeps the cache until cleared. */
    val cacheTtlValues = longArrayOf(-1L, 3_600_000L, 6 * 3_600_000L, 12 * 3_600_000L, 24 * 3_600_000L, 3 * 86_400_000L, 7 * 86_400_000L)

    /** The selected section tab. */
    var w0 = DEFAULT_SECTION

    /** The About row whose end chevron shows that an update is out. */
    val notifyRowId = R.id.tv_row_update

    /**
     * Its one method runs clearPlaylist with this activity as the context; being suspend, it must
     * be called from a coroutine.
     */
    val activityHelper = ActivityHelper()

    /**
     * Filled in onCreate in tab order: tabs[i] pairs with sections[i], so selectItem(i) can show
     * one panel and mark its tab by the same index.
     */
    private val tabs = ArrayList<TextView>()
    private val sections = ArrayList<View>()

    /**
     * An inner class so it can pass the enclosing activity to clearPlaylist.
     */
    inner class ActivityHelper {
        /** Drops the playlist's cached channels, movies and series. */
        suspend fun clearPlaylistCaches(playlist: Playlist) = clearPlaylist(this@SettingsActivity, playlist)
    }

    /**
     * The order matters: views are looked up first, listeners attached next, and refreshSettings
     * and selectItem run last, once every label and both the tabs and sections lists are filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        playlistManager = PlaylistManager(this)

        tvHomeSectionValue = findViewById(R.id.tv_home_section_value)
        tvGridColumnsValue = findViewById(R.id.tv_grid_columns_value)
        tvLanguageValue = findViewById(R.id.tv_language_value)
        tvBufferSizeValue = findViewById(R.id.tv_buffer_size_value)
        tvVideoFitValue = findViewById(R.id.tv_video_fit_value)
        tvSkipIntroValue = findViewById(R.id.tv_skip_intro_value)
        tvSubtitleSizeValue = findViewById(R.id.tv_subtitle_size_value)
        tvSubtitleColorValue = findViewById(R.id.tv_subtitle_color_value)
        tvSubtitleBgValue = findViewById(R.id.tv_subtitle_bg_value)
        tvSubtitlePosValue = findViewById(R.id.tv_subtitle_pos_value)
        tvSubtitleStrokeValue = findViewById(R.id.tv_subtitle_stroke_value)
        tvSubtitleStrokeColorValue = findViewById(R.id.tv_subtitle_stroke_color_value)
        tvSubtitleFontValue = findViewById(R.id.tv_subtitle_font_value)
        tvSubtitlePreview = findViewById(R.id.tv_subtitle_preview)
        tvCacheSize = findViewById(R.id.tv_cache_size)
        tvCacheInfo = findViewById(R.id.tv_cache_info)
        spinnerCacheTtl = findViewById(R.id.spinner_cache_ttl)
        btnClearCurrentCache = findViewById(R.id.btn_clear_current_cache)
        btnClearAllCache = findViewById(R.id.btn_clear_all_cache)
        tvPinLabel = findViewById(R.id.tv_pin_label)

        // Section tabs: click or D-pad right/centre selects; focus tints the unselected ones.
        val tabIds = intArrayOf(R.id.tab_general, R.id.tab_player, R.id.tab_subtitles, R.id.tab_storage, R.id.tab_parental, R.id.tab_about)
        val sectionIds = intArrayOf(R.id.section_general, R.id.section_player, R.id.section_subtitles, R.id.section_storage, R.id.section_parental, R.id.section_about)
        // tabIds and sectionIds are read by the same index, so both arrays need the same length
        // and order; each tab's click is bound to its own index i.
        tabIds.forEachIndexed { i, id ->
            val tab = findViewById<TextView>(id)
            tabs.add(tab)
            sections.add(findViewById(sectionIds[i]))
            tab.setOnClickListener { selectItem(i) }
            tab.onFocusChangeListener = SettingsFocusColorListener(i, this)
            tab.setOnKeyListener(EditTextKeyListener(this, i, tab, 2))
        }

        // Picker rows (SettingsItemClickListener kinds)
        val rows = mapOf(
            R.id.row_home_section to 0, R.id.row_grid_columns to 1, R.id.row_subtitle_size to 2,
            R.id.row_buffer_size to 3, R.id.row_donate to 6, R.id.row_subtitle_color to 7,
            R.id.row_subtitle_bg to 8, R.id.row_subtitle_pos to 9, R.id.row_subtitle_stroke to 10,
            R.id.row_subtitle_stroke_color to 11, R.id.row_subtitle_font to 12, R.id.btn_close_settings to 13,
            R.id.row_download_apk to 14, R.id.row_language to 15, R.id.row_video_fit to 16, R.id.row_skip_intro to 17,
        )
        // Every id here must exist in the layout, or findViewById gives null and
        // setOnClickListener throws. Kinds 4 and 5 are absent from this map because the two
        // storage buttons below use them.
        rows.forEach { (id, kind) -> findViewById<View>(id).setOnClickListener(SettingsItemClickListener(kind, this)) }
        // Both link rows use the same wrapper; only the OpenLinkAction index, 0 or 1, differs.
        findViewById<View>(R.id.row_discord).setOnClickListener(ClickDispatcher(OpenLinkAction(0, this), 1))
        findViewById<View>(R.id.row_premium).setOnClickListener(ClickDispatcher(OpenLinkAction(1, this), 1))

        // Storage: resync (kind 4) and delete all channels (kind 5)
        btnClearCurrentCache.setOnClickListener(SettingsItemClickListener(4, this))
        btnClearAllCache.setOnClickListener(SettingsItemClickListener(5, this))
        // One ActivityCallback instance is shared by both cache buttons' focus listeners; the last
        // argument, 0 or 1, differs per button.
        val focusStroke = ActivityCallback(this, 2)
        btnClearCurrentCache.onFocusChangeListener = CacheButtonFocusListener(focusStroke, this, 0)
        btnClearAllCache.onFocusChangeListener = CacheButtonFocusListener(focusStroke, this, 1)
        // Kept in a local so the same array feeds both the adapter and the selection listener
        // attached below.
        val ttlLabels = cacheTtlLabels()
        spinnerCacheTtl.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, ttlLabels)
        val ttl = ChannelStorage.getCacheTtl(this)
        // A stored lifetime missing from cacheTtlValues gives indexOf -1, which coerceAtLeast
        // turns into position 0, the unlimited entry. For example, 2 hours (7 200 000 ms) shows as
        // unlimited. The false argument skips the selection animation.
        spinnerCacheTtl.setSelection(cacheTtlValues.indexOf(ttl).coerceAtLeast(0), false)
        // With no expiry (-1) the spinner is disabled. The expiry switch below is checked from the
        // same test, so both agree when the screen opens.
        spinnerCacheTtl.isEnabled = ttl != -1L
        // Attached after the first layout, which reports the initial selection.
        spinnerCacheTtl.post { spinnerCacheTtl.onItemSelectedListener = CacheTtlSelectionListener(this, ttlLabels) }

        // Toggles (SettingsCheckListener kinds)
        val app = getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // The second argument of each getBoolean is the state shown when the key was never
        // written.
        bindSwitch(R.id.switch_watched_indicator, 0, app.getBoolean("show_watched_indicator", true))
        bindSwitch(R.id.switch_ratings_badge, 1, app.getBoolean("show_ratings_badge", true))
        bindSwitch(R.id.switch_confirm_exit, 2, app.getBoolean("confirm_exit", true))
        bindSwitch(R.id.switch_keep_screen_on, 3, app.getBoolean("keep_screen_on_browsing", false))
        // Kind 4 has no key of its own: its checked state comes from the cache lifetime read
        // above.
        bindSwitch(R.id.switch_cache_expiry, 4, ttl != -1L)
        bindSwitch(R.id.switch_subtitle_bold, 5, app.getBoolean("subtitle_bold", false))
        bindSwitch(R.id.switch_subtitle_italic, 6, app.getBoolean("subtitle_italic", false))
        bindSwitch(R.id.switch_auto_play_next, 7, app.getBoolean("auto_play_next_episode", true))
        bindSwitch(R.id.switch_remember_volume, 8, app.getBoolean("remember_volume", false))

        // Parental PIN and watch limit
        val parental = ParentalPrefs(this)
        // The one ParentalPrefs instance serves the PIN label, the watch-limit label and both save
        // buttons' listeners.
        val btnSavePin = findViewById<MaterialButton>(R.id.btn_save_pin)
        btnSavePin.setOnClickListener(PinSetupClickListener(findViewById(R.id.et_pin), findViewById(R.id.et_pin_confirm),
            parental, findViewById(R.id.tv_pin_status), this, tvPinLabel))
        btnSavePin.onFocusChangeListener = ButtonFocusHighlighter(btnSavePin, this, 0)
        updatePinLabel(parental, tvPinLabel, this)
        val tvWatchLimit = findViewById<TextView>(R.id.tv_watch_limit_value)
        // The default 0, or any value below 1, shows the off text; a stored 90 shows the label
        // formatted with 90.
        val minutes = parental.prefs.getInt("watch_limit_minutes", 0)
        tvWatchLimit.text = if (minutes > 0) getString(R.string.settings_watch_limit_label, minutes) else getString(R.string.settings_watch_limit_off)
        val btnSaveLimit = findViewById<MaterialButton>(R.id.btn_save_watch_limit)
        // The listener gets the input field, the prefs and the value label, with 2 as its kind.
        btnSaveLimit.setOnClickListener(ButtonActionListener(findViewById<EditText>(R.id.et_watch_limit), parental, tvWatchLimit, this, 2))
        btnSaveLimit.onFocusChangeListener = ButtonFocusHighlighter(btnSaveLimit, this, 1)

        // About: version and the update check (its server answers or the check is only logged)
        val version = try { packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0" } catch (e: Exception) { "1.0" }
        findViewById<TextView>(R.id.tv_settings_version).text = getString(R.string.settings_version, version)
        val updateIndicator = findViewById<View>(R.id.view_update_indicator)
        val btnUpdate = findViewById<MaterialButton>(R.id.btn_app_update_now)
        // Runs on the IO dispatcher inside lifecycleScope, so the coroutine is cancelled when the
        // activity is destroyed; the indicator and button views are passed in.
        lifecycleScope.launch(Dispatchers.IO) { updateCheckCoroutine(updateIndicator, btnUpdate) }

        // refreshSettings also starts the cache summary load. selectItem then sets every section
        // except DEFAULT_SECTION to GONE and colours the tabs.
        refreshSettings()
        selectItem(DEFAULT_SECTION)
    }

    /**
     * The checked state is set before the listener is attached, so loading the stored value does
     * not fire SettingsCheckListener and write it back.
     */
    private fun bindSwitch(id: Int, kind: Int, checked: Boolean) {
        val sw = findViewById<CompoundButton>(id)
        sw.isChecked = checked
        sw.setOnCheckedChangeListener(SettingsCheckListener(this, kind))
    }

    /**
     * Same order as cacheTtlValues: unlimited, then 1, 6, 12 and 24 hours, then 3 and 7 days.
     * Adding a lifetime means adding it in both places.
     */
    private fun cacheTtlLabels(): Array<String> = arrayOf(
        getString(R.string.cache_ttl_unlimited), getString(R.string.cache_ttl_hours, 1), getString(R.string.cache_ttl_hours, 6),
        getString(R.string.cache_ttl_hours, 12), getString(R.string.cache_ttl_hours, 24), getString(R.string.cache_ttl_days, 3),
        getString(R.string.cache_ttl_days, 7),
    )

    /** Shows section [pos] and marks its tab. */
    fun selectItem(pos: Int) {
        // pos is not range-checked: a value past the last index hides every section and leaves
        // every tab unselected.
        w0 = pos
        sections.forEachIndexed { i, v -> v.visibility = if (i == pos) View.VISIBLE else View.GONE }
        // The selected tab gets white text on a filled background; the others get the muted text
        // colour on a transparent background.
        tabs.forEachIndexed { i, tab ->
            val color = if (i == pos) Color.WHITE else 0xFF7788AA.toInt()
            tab.setTextColor(color)
            tab.setBackgroundColor(if (i == pos) 0xFF1565C0.toInt() else Color.TRANSPARENT)
        }
    }

    /** Fills every value label from the stored settings and reloads the cache summary. */
    fun refreshSettings() {
        // Each when maps a stored number to a label. Any number not listed falls to the else
        // branch, which is also the label for the default. For example, subtitle_size defaults to
        // 1 and reads as medium, and a stored 7 also reads as medium.
        val app = getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        tvHomeSectionValue.text = getString(when (app.getInt("default_home_section", 0)) {
            1 -> R.string.nav_movies; 2 -> R.string.nav_tv_shows; else -> R.string.nav_live_tv })
        // Grid columns come from a separate store, grid_layout_prefs, defaulting to 5; the label
        // is the number, a space, then the unit text.
        val cols = getSharedPreferences("grid_layout_prefs", Context.MODE_PRIVATE).getInt("grid_columns", 5)
        tvGridColumnsValue.text = "$cols ${getString(R.string.settings_grid_columns_unit)}"
        val lang = LanguageSettings.getSelectedLanguage(this)
        // A language code with no entry in LanguageSettings.languages is shown as the raw code.
        tvLanguageValue.text = LanguageSettings.languages.firstOrNull { it.first == lang }?.second ?: lang
        tvBufferSizeValue.text = getString(when (app.getInt("stream_buffer_size", 1)) {
            0 -> R.string.settings_buffer_small; 2 -> R.string.settings_buffer_large; else -> R.string.settings_buffer_medium })
        // Here the default, 1, is crop; 0 and any unknown value show full.
        tvVideoFitValue.text = getString(when (app.getInt("video_fit_mode", 1)) {
            1 -> R.string.settings_video_fit_crop; 2 -> R.string.settings_video_fit_fit_width; else -> R.string.settings_video_fit_full })
        // 0 shows the off text; any other value, negative ones included, is formatted as seconds.
        val skip = app.getInt("skip_intro_seconds", 0)
        tvSkipIntroValue.text = if (skip == 0) getString(R.string.settings_skip_intro_off) else getString(R.string.settings_skip_intro_seconds, skip)
        tvSubtitleSizeValue.text = getString(when (app.getInt("subtitle_size", 1)) {
            0 -> R.string.settings_subtitle_size_small; 2 -> R.string.settings_subtitle_size_large
            3 -> R.string.settings_subtitle_size_extra_large; else -> R.string.settings_subtitle_size_medium })
        tvSubtitleColorValue.text = getString(when (app.getInt("subtitle_color", 0)) {
            1 -> R.string.settings_subtitle_color_yellow; 2 -> R.string.settings_subtitle_color_red
            3 -> R.string.settings_subtitle_color_blue; else -> R.string.settings_subtitle_color_white })
        tvSubtitleBgValue.text = getString(when (app.getInt("subtitle_background", 1)) {
            0 -> R.string.settings_subtitle_bg_transparent; 2 -> R.string.settings_subtitle_bg_black; else -> R.string.settings_subtitle_bg_semi })
        tvSubtitlePosValue.text = getString(when (app.getInt("subtitle_position", 0)) {
            1 -> R.string.settings_subtitle_pos_center; 2 -> R.string.settings_subtitle_pos_top; else -> R.string.settings_subtitle_pos_bottom })
        tvSubtitleStrokeValue.text = getString(when (app.getInt("subtitle_stroke", 2)) {
            0 -> R.string.settings_subtitle_stroke_none; 1 -> R.string.settings_subtitle_stroke_thin
            3 -> R.string.settings_subtitle_stroke_thick; else -> R.string.settings_subtitle_stroke_normal })
        tvSubtitleStrokeColorValue.text = getString(when (app.getInt("subtitle_stroke_color", 0)) {
            1 -> R.string.color_red; 2 -> R.string.color_blue; 3 -> R.string.color_yellow; else -> R.string.color_black })
        tvSubtitleFontValue.text = getString(when (app.getInt("subtitle_font", 0)) {
            1 -> R.string.settings_subtitle_font_bold; 2 -> R.string.settings_subtitle_font_ital
            3 -> R.string.settings_subtitle_font_extra_bold; else -> R.string.settings_subtitle_font_normal })
        // The preview is restyled on every refresh. The cache summary then loads in a coroutine on
        // lifecycleScope's main dispatcher.
        applySettings()
        lifecycleScope.launch { loadSettingsCacheInfo(this@SettingsActivity) }
    }

    fun reloadSettings() = refreshSettings()

    /** Shows the subtitle settings on the preview line. */
    fun applySettings() = applySubtitleStyle()

    /**
     * Size, colours, outline and style are all read from app_settings through PlayerUtilsKt.
     */
    fun applySubtitleStyle() {
        val app = getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val preview = tvSubtitlePreview
        preview.textSize = PlayerUtilsKt.sizeSp(app)
        preview.setTextColor(PlayerUtilsKt.textColor(app))
        preview.setBackgroundColor(PlayerUtilsKt.background(app))
        // The stored position indexes bottom, centre, top. coerceIn clamps values outside that
        // range, so -1 becomes bottom and 5 becomes top.
        preview.gravity = Gravity.CENTER_HORIZONTAL or intArrayOf(Gravity.BOTTOM, Gravity.CENTER_VERTICAL, Gravity.TOP)[app.getInt("subtitle_position", 0).coerceIn(0, 2)]
        // The outline is drawn as a shadow with no offset, using the stroke width as its blur
        // radius.
        preview.setShadowLayer(PlayerUtilsKt.strokePx(app), 0f, 0f, PlayerUtilsKt.strokeColor(app))
        // textStyle's result is passed as the Typeface style, so it must be one of the Typeface
        // style constants.
        preview.setTypeface(Typeface.DEFAULT, PlayerUtilsKt.textStyle(app))
    }

    /**
     * showToast and showMessage differ only in toast length: short here, long below.
     */
    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    /**
     * Truncates toward zero: 10 dp at density 1.5 gives 15 px, and 3 dp at density 2.625 gives 7
     * px (7.875 cut).
     */
    fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    fun dp(value: Int): Int = dpToPx(value)

    /** Sends the new PIN ("" = removed) to the device's account on the maker's server. */
    fun onPinSaved(pin: String) {
        // Tied to lifecycleScope on the IO dispatcher, so the coroutine is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) { ParentalPinSender(ApiService(this@SettingsActivity), pin).send() }
    }

    companion object {
        /** The section shown when the screen opens (General). */
        const val DEFAULT_SECTION = 0

        /** Shows whether a parental PIN is set. */
        @JvmStatic
        fun updatePinLabel(prefs: ParentalPrefs, label: TextView, activity: SettingsActivity) {
            // Reads hasPin at call time, so it must run after the PIN is stored to show the new
            // state; static so code holding only the activity can call it.
            label.text = activity.getString(if (prefs.hasPin) R.string.pin_status_set else R.string.pin_status_not_set)
        }
    }
}

/*
 * Builds the device activation screens and turns stored playlist fields into Playlist values. An
 * ActivationDialog instance holds the activity, an ApiService built from it, and the dialog
 * currently in use. The companion functions take that instance as h and write h.dialog, and the
 * instance methods forward to them by passing this. activate launches SubscriptionCheck on the
 * activity's lifecycleScope, and the plain prompt's Retry calls activate again. refreshStatus and
 * syncRegistration return at once until apiService reports the device registered, and only then
 * start work on Dispatchers.IO.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.MainActivity
import com.teltevo.player.R
import com.teltevo.player.network.ApiService
import com.teltevo.player.network.LoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URI

/** SubscriptionCheck's name for the dialog holder. */
typealias SubscriptionManager = ActivationDialog

/**
 * Holder passed as h to every companion function. Both dialog builders assign to its dialog field,
 * so the field refers only to the latest dialog built.
 */
class ActivationDialog(val activity: MainActivity) {

    /**
     * Built once per holder from the activity. showStatusDialog reads mac and shortKey from it,
     * and refreshStatus and syncRegistration check isRegistered on it first.
     */
    val apiService = ApiService(activity)
    /**
     * Null until showActivationPrompt or showStatusDialog has run.
     */
    @JvmField var dialog: AlertDialog? = null
    /**
     * One address used for the QR image, the link text under it and every button that opens a
     * browser.
     */
    @JvmField val serverUrl = "https://mediahub.example/"

    companion object {

        /**
         * Picks the playlist kind from the stored fields. An explicit "xtream" type with non-blank
         * user and pass wins, and it uses host unless host is blank, falling back to url. Failing
         * that, a non-blank url is probed for embedded credentials and becomes XTREAM if they are
         * found, or M3U otherwise. For example, type "xtream" with an empty pass and an empty url
         * returns null.
         */
        fun parsePlaylistSource(
            h: ActivationDialog,
            id: String,
            name: String,
            type: String,
            url: String,
            host: String,
            user: String,
            pass: String
        ): Playlist? {

            if (type == "xtream" && !user.isBlank() && !pass.isBlank()) {
                return Playlist(
                    id = id,
                    name = name,
                    type = PlaylistType.XTREAM,
                    url = host.takeIf { !it.isBlank() } ?: url,
                    username = user,
                    password = pass
                )
            }

            if (!url.isBlank()) {
                // Null here means no credentials were recognised, and that includes a URL that
                // could not be parsed at all.
                val parsed = tryParseXtreamFromUrl(url)
                if (parsed != null) {
                    return Playlist(
                        id = id,
                        name = name,
                        type = PlaylistType.XTREAM,
                        url = parsed.first,
                        username = parsed.second,
                        password = parsed.third
                    )
                }

                return Playlist(
                    id = id,
                    name = name,
                    type = PlaylistType.M3U,
                    url = url
                )
            }

            return null
        }

        /**
         * Extracts base address, user and pass in two tries: query parameters first, then the
         * first two path segments. Any exception, such as the URISyntaxException the URI
         * constructor throws on malformed input, yields null.
         */
        private fun tryParseXtreamFromUrl(url: String): Triple<String, String, String>? {
            return try {
                val uri = URI(url)
                // A missing scheme falls back to http. A port is appended only when present,
                // because getPort returns -1 when the URI has none.
                val scheme = uri.scheme ?: "http"
                val host = uri.host
                val port = if (uri.port > 0) ":${uri.port}" else ""
                val base = "$scheme://$host$port"

                // The raw query keeps its percent-escapes, so user and pass come back still
                // encoded.
                val query = uri.rawQuery ?: ""
                if (!query.isBlank()) {
                    // Each pair splits on its first '=' only, so a value may itself contain '='. A
                    // key with no '=' maps to an empty string, and for a repeated key associate
                    // keeps the last value.
                    val params = query.split("&").associate {
                        val p = it.split("=", limit = 2)
                        p[0] to (p.getOrNull(1) ?: "")
                    }
                    val user = params["username"]
                    val pass = params["password"]
                    val path = uri.path ?: ""
                    if (!user.isNullOrBlank() && !pass.isNullOrBlank() &&
                        (path.contains("get.php") || path.contains("player_api") || path.contains("m3u"))
                    ) {
                        return Triple(base, user, pass)
                    }
                }

                // Fallback for credentials carried as path segments. The path /abc/xyz/1 gives the
                // segments abc, xyz and 1, so the result is the base with abc and xyz. With
                // /live/stream.m3u8, the dot in the second segment rejects it and the caller
                // builds an M3U playlist.
                val segments = (uri.path ?: "").trim('/').split("/").filter { it.isNotBlank() }
                if (segments.size >= 2) {
                    val candidate1 = segments[0]
                    val candidate2 = segments[1]
                    // Both segments must be 3 to 40 characters long and contain no dot. So a
                    // two-character segment, or a file name such as index.m3u, fails the test.
                    if (candidate1.length in 3..40 && candidate2.length in 3..40 &&
                        !candidate1.contains(".") && !candidate2.contains(".")) {
                        return Triple(base, candidate1, candidate2)
                    }
                }

                null
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Shows a non-cancellable alert for an unactivated device. Retry starts a fresh check
         * through activate. Exit calls finishAffinity, which finishes this activity and the ones
         * below it in the same task.
         */
        fun showActivationPrompt(h: ActivationDialog, menu: MainMenuAction, initAction: InitAction) {
            val activity = h.activity
            h.dialog = AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.device_not_activated))
                .setMessage(activity.getString(R.string.device_not_activated_msg))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.retry)) { _, _ ->
                    h.activate(menu, initAction)
                }
                .setNegativeButton(activity.getString(R.string.exit)) { _, _ -> h.activity.finishAffinity() }
                .show()
        }

        /**
         * Builds the full-screen status dialog as two equal panels split by a 1dp line. The left
         * side depends on trialExpired, and the right shows the QR image, the address and the
         * device identity. The dialog is created, its window is stretched, and only then is it
         * shown and kept in h.dialog.
         */
        fun showStatusDialog(
            h: ActivationDialog,
            trialExpired: Boolean,
            status: LoginResult?,
            menu: MainMenuAction,
            initAction: InitAction
        ) {
            val activity   = h.activity
            val serverUrl  = h.serverUrl
            val apiService = h.apiService

            val mac        = apiService.mac
            val deviceKey  = apiService.shortKey
            // With no status, days fall back to 0 and the expiry to an em dash. Otherwise
            // expiresAt is cut to its first ten characters.
            val daysLeft   = status?.daysLeft ?: 0
            val expiresStr = status?.expiresAt?.take(10) ?: "—"

            val root = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                setBackgroundColor(Color.parseColor("#0A0B10"))
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // ════════════════════════════════════════════════════
            // LEFT PANEL
            // ════════════════════════════════════════════════════
            val leftPanel = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(h.dp(32), h.dp(24), h.dp(20), h.dp(24))
                setBackgroundColor(Color.parseColor("#0D0E15"))
                // A width of 0 with weight 1 makes the two panels share the row equally.
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1f
                )
            }

            // ── Status badge ───────────────────────────────────
            leftPanel.addView(TextView(activity).apply {
                // Badge text and colour follow trialExpired: red when expired, green when active.
                text      = if (trialExpired) "● TRIAL EXPIRED" else "● TRIAL ACTIVE"
                textSize  = 11f
                setTextColor(Color.parseColor(if (trialExpired) "#EF4444" else "#22C55E"))
                setTypeface(null, Typeface.BOLD)
                letterSpacing = 0.08f
                setPadding(0, 0, 0, h.dp(10))
            })

            leftPanel.addView(TextView(activity).apply {
                text      = "MediaHub"
                textSize  = 24f
                setTextColor(Color.WHITE)
                setTypeface(null, Typeface.BOLD)
                setPadding(0, 0, 0, h.dp(6))
            })

            leftPanel.addView(TextView(activity).apply {
                // When status is null this still reads 0 days, because of the default set above.
                text = if (trialExpired)
                    "Your trial has ended.\nVisit our website to activate your device."
                else
                    "Welcome! Your device has $daysLeft days\nof free trial access."
                textSize  = 13f
                setTextColor(Color.parseColor("#9CA3AF"))
                setLineSpacing(4f, 1f)
                setPadding(0, 0, 0, h.dp(22))
            })

            // In an active trial the panel shows three info rows, then a gradient Continue button
            // and a Visit Website button. The expired branch instead offers Activate, Retry and
            // Exit.
            if (!trialExpired) {
                leftPanel.addView(h.createInfoRow(activity, "Status", "Trial Active ✓"))
                leftPanel.addView(h.createSpacer(activity, 8))
                leftPanel.addView(h.createInfoRow(activity, "Days Remaining", "$daysLeft days"))
                leftPanel.addView(h.createSpacer(activity, 8))
                leftPanel.addView(h.createInfoRow(activity, "Expires On", expiresStr))
                leftPanel.addView(h.createSpacer(activity, 20))

                val continueBg = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor("#4F8EF7"), Color.parseColor("#7C5AF7"))
                ).apply { cornerRadius = h.dp(10).toFloat() }

                // The click handler is a DeferredAction2 built from h, 1 and menu, passed where
                // createButton expects a () -> Unit callback.
                leftPanel.addView(h.createButton(activity, "Continue to App",
                    continueBg, "#FFFFFF", DeferredAction2(h, 1, menu)))
                leftPanel.addView(h.createSpacer(activity, 10))
                leftPanel.addView(h.createButton(activity, "Visit Website",
                    h.createCardBackground(), "#FFFFFF") {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl)))
                })
            } else {
                leftPanel.addView(h.createSpacer(activity, 8))
                val activateBg = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor("#EF4444"), Color.parseColor("#DC2626"))
                ).apply { cornerRadius = h.dp(10).toFloat() }

                // Opens the same address through ACTION_VIEW that Visit Website opens in the
                // active branch.
                leftPanel.addView(h.createButton(activity, "Activate Device",
                    activateBg, "#FFFFFF") {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl)))
                })
                leftPanel.addView(h.createSpacer(activity, 10))
                // Retry runs the activation check again
                leftPanel.addView(h.createButton(activity, "Retry",
                    h.createCardBackground(), "#FFFFFF", RecentChannelAction(h, menu, initAction, 1)))
                leftPanel.addView(h.createSpacer(activity, 10))
                // Red text on the neutral card background sets Exit apart from Retry.
                leftPanel.addView(h.createButton(activity, "Exit App",
                    h.createCardBackground(), "#EF4444") { h.activity.finishAffinity() })
            }

            // Both branches end with the same spacer, 1dp divider and disclaimer text.
            leftPanel.addView(h.createSpacer(activity, 16))
            leftPanel.addView(View(activity).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h.dp(1)
                )
                setBackgroundColor(Color.parseColor("#1E2030"))
            })
            leftPanel.addView(h.createSpacer(activity, 12))
            leftPanel.addView(TextView(activity).apply {
                text = "⚖️  This app is a media player only. " +
                        "We do not sell, provide, or host any subscription, content, or " +
                        "streaming service. All streams are provided by third-party sources."
                textSize = 10f
                setTextColor(Color.parseColor("#4B5563"))
                setLineSpacing(3f, 1f)
            })

            // ════════════════════════════════════════════════════
            // RIGHT PANEL
            // ════════════════════════════════════════════════════
            val rightPanel = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(h.dp(20), h.dp(24), h.dp(32), h.dp(24))
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1f
                )
            }

            // A fixed 160dp square with white fill and 6dp padding gives the image a light border.
            val qrImageView = ImageView(activity).apply {
                layoutParams = LinearLayout.LayoutParams(h.dp(160), h.dp(160)).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                setBackgroundColor(Color.WHITE)
                setPadding(h.dp(6), h.dp(6), h.dp(6), h.dp(6))
            }
            rightPanel.addView(qrImageView)

            // The image is produced on Dispatchers.IO inside the activity's lifecycleScope, so the
            // work is cancelled when the activity is destroyed. It runs alongside the rest of this
            // function, which may already have shown the dialog.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                setMatrixImage(qrImageView, serverUrl)
            }

            rightPanel.addView(h.createSpacer(activity, 8))
            rightPanel.addView(TextView(activity).apply {
                text = serverUrl
                textSize = 10f
                setTextColor(Color.parseColor("#4F8EF7"))
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setPadding(0, 0, 0, h.dp(20))
            })

            rightPanel.addView(View(activity).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h.dp(1)
                )
                setBackgroundColor(Color.parseColor("#1E2030"))
            })
            rightPanel.addView(h.createSpacer(activity, 16))

            rightPanel.addView(TextView(activity).apply {
                text = context.getString(R.string.device_registration)
                textSize = 10f
                setTextColor(Color.parseColor("#4B5563"))
                setTypeface(null, Typeface.BOLD)
                letterSpacing = 0.1f
                setPadding(0, 0, 0, h.dp(12))
            })

            // MAC and short key are read from apiService once, when the dialog is built, and are
            // not refreshed afterwards.
            rightPanel.addView(h.createInfoRow(activity, "MAC Address", mac))
            rightPanel.addView(h.createSpacer(activity, 8))
            rightPanel.addView(h.createInfoRow(activity, "Device Key", deviceKey))
            rightPanel.addView(h.createSpacer(activity, 10))

            rightPanel.addView(TextView(activity).apply {
                text = context.getString(R.string.visit_to_activate)
                textSize = 11f
                setTextColor(Color.parseColor("#6B7280"))
            })

            root.addView(leftPanel)
            root.addView(View(activity).apply {
                layoutParams = LinearLayout.LayoutParams(h.dp(1), ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundColor(Color.parseColor("#1E2030"))
            })
            root.addView(rightPanel)

            // Non-cancellable, so back presses and outside taps leave the dialog up. The window is
            // sized to match the parent after create and before show.
            h.dialog = AlertDialog.Builder(activity, R.style.FullscreenDialog)
                .setView(root)
                .setCancelable(false)
                .create()

            h.dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            h.dialog?.show()
        }

        /**
         * Returns unless the device is registered. Otherwise it runs ParentalSettingsSync on
         * Dispatchers.IO within the activity's lifecycleScope.
         */
        fun refreshStatus(h: ActivationDialog) {
            if (!h.apiService.isRegistered) return
            h.activity.lifecycleScope.launch(Dispatchers.IO) {
                ParentalSettingsSync(h).run()
            }
        }

        /**
         * Same registration guard, then invokes a PlaylistSyncAction as a function on
         * Dispatchers.IO.
         */
        fun syncRegistration(h: ActivationDialog) {
            if (!h.apiService.isRegistered) return
            h.activity.lifecycleScope.launch(Dispatchers.IO) {
                PlaylistSyncAction(h)()
            }
        }
    }

    /**
     * Launches on lifecycleScope's main dispatcher. Each call, including each prompt Retry, starts
     * a separate SubscriptionCheck.
     */
    fun activate(menu: MainMenuAction, initAction: InitAction) {
        activity.lifecycleScope.launch {
            SubscriptionCheck(this@ActivationDialog, menu, initAction).run()
        }
    }

    /** MainActivity's entry point: runs the licence check. */
    fun show(menu: MainMenuAction, initAction: InitAction) = activate(menu, initAction)

    // SubscriptionCheck's calls, on the companion's builders and syncs.
    fun showActivationPrompt(onReady: MainMenuAction, onBlocked: InitAction) =
        ActivationDialog.showActivationPrompt(this, onReady, onBlocked)

    /**
     * These forwarders pass this as h, so callers holding an instance don't have to reach the
     * companion directly.
     */
    fun showStatusDialog(isExpiredDialog: Boolean, loginResult: LoginResult?, onReady: MainMenuAction, onBlocked: InitAction) =
        ActivationDialog.showStatusDialog(this, isExpiredDialog, loginResult, onReady, onBlocked)

    fun syncRegistration() = ActivationDialog.syncRegistration(this)
    fun refreshStatus() = ActivationDialog.refreshStatus(this)
    fun parsePlaylistSource(id: String, name: String, type: String, url: String, host: String, user: String, pass: String) =
        ActivationDialog.parsePlaylistSource(this, id, name, type, url, host, user, pass)

    // ── Small helpers ─────────────────────────────────────
    fun dp(value: Int) = (value * activity.resources.displayMetrics.density).toInt()

    /**
     * Label and value split the row 40/60 through zero widths and weights. The value uses a
     * monospace face so the MAC and key values line up.
     */
    fun createInfoRow(activity: MainActivity, label: String, value: String): LinearLayout {
        return LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#12131C"))
                cornerRadius = dp(8).toFloat()
            }
            setPadding(dp(12), dp(10), dp(12), dp(10))

            addView(TextView(activity).apply {
                text = label
                textSize = 11f
                setTextColor(Color.parseColor("#6B7280"))
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f
                )
            })

            addView(TextView(activity).apply {
                text = value
                textSize = 12f
                setTextColor(Color.parseColor("#E5E7EB"))
                typeface = Typeface.MONOSPACE
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f
                )
            })
        }
    }

    /**
     * Full-width button, 48dp tall. onClick runs on every click.
     */
    fun createButton(
        activity: MainActivity,
        text: String,
        bg: GradientDrawable,
        textColor: String,
        onClick: () -> Unit
    ): Button {
        return Button(activity).apply {
            this.text = text
            textSize = 13f
            setTextColor(Color.parseColor(textColor))
            setTypeface(null, Typeface.BOLD)
            background = bg
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)
            )
            setOnClickListener { onClick() }
            setOnFocusChangeListener { v, hasFocus ->
                v.background = if (hasFocus) bg.apply { setColor(Color.WHITE) } else bg
            }
        }
    }

    /**
     * Returns a new drawable on each call, so each button that uses it gets its own instance.
     */
    fun createCardBackground(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(Color.parseColor("#1E2030"))
            cornerRadius = dp(10).toFloat()
            setStroke(dp(1), Color.parseColor("#2A2D3A"))
        }
    }

    /**
     * The height is in dp and is converted by dp. At density 2.0, 8 becomes 16 pixels, and because
     * toInt truncates, 1 at density 0.75 becomes 0.
     */
    fun createSpacer(context: Context, height: Int): View {
        return View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(height)
            )
        }
    }
}

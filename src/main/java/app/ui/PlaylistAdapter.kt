/*
 * Shows the playlist manager's cards, with a fixed "add playlist" card ahead of one card per entry
 * of items, and routes each card's buttons back into this adapter's actions. Card and button
 * listeners are small objects built with the adapter, the playlist and the card's position at the
 * moment of the event. The actions then select, edit, refresh or remove through the activity.
 * Editing and the PIN prompt build their dialogs in code, refresh loads M3U content on the IO
 * dispatcher or Xtream content through XtreamApi.loginAsync, and reload(position) swaps a stored
 * copy back into items, keeping the shift of one between position and index.
 */
package app.ui

import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The playlist manager's cards. Position 0 is the "add playlist" card; the playlist at items[i]
 * sits at position i + 1 (the delete and focus code count that way).
 */
class PlaylistAdapter(
    val activity: PlaylistManagerActivity,
    val items: MutableList<Playlist>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class AddCardHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * The extra card is the add card, so an empty playlist list still gives one item.
     */
    override fun getItemCount(): Int = items.size + 1

    /**
     * Only position 0 is the add card; every later position maps to items[position - 1].
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_ADD else TYPE_PLAYLIST

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_ADD) AddCardHolder(inflater.inflate(R.layout.item_playlist_add, parent, false))
        else PlaylistViewHolder(inflater.inflate(R.layout.item_playlist, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add card gets only its click listener (PlaylistManagerClickListener kind 1), and
        // nothing else of it is bound.
        if (holder !is PlaylistViewHolder) {
            holder.itemView.setOnClickListener(PlaylistManagerClickListener(activity, 1))
            return
        }
        // Undoes the shift from the add card, so position 3 shows items[2].
        val item = items[position - 1]
        holder.title.text = item.name
        holder.subtitle.text = subtitleOf(item)
        // INVISIBLE rather than GONE keeps the badge's space, so active and inactive cards lay out
        // alike.
        holder.badge.visibility = if (item.isActive) View.VISIBLE else View.INVISIBLE
        holder.thumbnail.setImageResource(android.R.drawable.ic_menu_slideshow)
        holder.card.isSelected = item.isActive
        // Each action reads the card's position when it runs: a removal above moves the cards without binding them again.
        val at = { holder.bindingAdapterPosition }
        holder.card.setOnClickListener { ItemClickListener2(this, item, at(), 0).onClick(it) }
        holder.card.setOnKeyListener { v, key, event -> EnterKeyListener(this, item, at(), 1).onKey(v, key, event) }
        holder.card.onFocusChangeListener = FocusHandler(7, holder)
        holder.itemView.findViewById<View>(R.id.btnPlaylistEdit).apply {
            setOnClickListener { ItemClickListener2(this@PlaylistAdapter, item, at(), 1).onClick(it) }
            setOnKeyListener { v, key, event -> PlaylistKeyListener(at(), item, this@PlaylistAdapter, activity).onKey(v, key, event) }
        }
        holder.itemView.findViewById<View>(R.id.btnPlaylistRefresh).apply {
            setOnClickListener { onRefreshClick(item, at()) }
            setOnKeyListener { v, key, event -> EnterKeyListener(this@PlaylistAdapter, item, at(), 2).onKey(v, key, event) }
        }
        holder.itemView.findViewById<View>(R.id.btnPlaylistDelete).apply {
            setOnClickListener { confirmRemove(item, at()) }
            setOnKeyListener { v, key, event -> EnterKeyListener(this@PlaylistAdapter, item, at(), 0).onKey(v, key, event) }
        }
        holder.itemView.findViewById<View>(R.id.btnPlaylistBouquets).apply {
            // The bouquets button's listeners take only the playlist, not a position.
            setOnClickListener(ButtonClickListener(this@PlaylistAdapter, 10, item))
            setOnKeyListener(KeyEnterListener(this@PlaylistAdapter, 1, item))
        }
        holder.itemView.findViewById<View>(R.id.btnPlaylistMore).setOnClickListener { ItemClickListener2(this, item, at(), 2).onClick(it) }
    }

    private fun subtitleOf(p: Playlist): String {
        // Every type other than M3U, M3U_LINK included, is labelled Xtream here.
        val kind = if (p.type == PlaylistType.M3U) "M3U" else "Xtream"
        // Joins the kind and the live, movie and series counts with middle dots, each count
        // followed by its string resource label.
        return "$kind · ${p.liveCount} ${activity.getString(R.string.channels)} · ${p.moviesCount} ${activity.getString(R.string.movies)} · ${p.seriesCount} ${activity.getString(R.string.series)}"
    }

    /** Re-reads the playlist at this card from the store (new counts after a load). */
    fun reload(position: Int) {
        // Turns the adapter position into an index, so reload(1) reads items[0].
        val i = position - 1
        // Leaves the list unchanged when the index is out of range or the store has no playlist
        // with that id.
        val stored = items.getOrNull(i)?.let { activity.playlistManager.getPlaylist(it.id) } ?: return
        items[i] = stored
        notifyItemChanged(position)
    }

    fun onItemClick(item: Playlist, position: Int) = selectPlaylist(item, position)

    /** Makes the playlist active; one without stored content is loaded at once. */
    fun selectPlaylist(item: Playlist, position: Int) {
        // The activation runs in the activity's lifecycleScope, so it is cancelled when the
        // activity is destroyed.
        activity.lifecycleScope.launch { playlistActivationTask(position, item, this@PlaylistAdapter, activity) }
    }

    fun editPlaylist(item: Playlist, position: Int) {
        // A locked playlist opens the edit dialog only after the PIN prompt's check succeeds,
        // through DeferredRunnable kind 0; an unlocked one goes straight to the dialog.
        if (activity.pinManager.isPlaylistLocked(item.id)) showPinPrompt(item, DeferredRunnable(this, item, position, 0))
        else showEditDialog(item, position)
    }

    /**
     * Unlike editPlaylist, this path skips the PIN check.
     */
    fun openPlaylist(item: Playlist, position: Int) = showEditDialog(item, position)

    fun showPlaylistOptions(item: Playlist, position: Int) {
        // The option rows are refresh at index 0 and delete at index 1, and the chosen index is
        // passed on as which.
        AlertDialog.Builder(activity)
            .setTitle(item.name)
            .setItems(arrayOf(activity.getString(R.string.playlist_option_refresh), activity.getString(R.string.playlist_option_delete))) { dialog, which ->
                DialogChoiceListener(this, item, position, which).onClick(dialog, which)
            }
            .show()
    }

    fun handleFirstOption(item: Playlist, position: Int) = onRefreshClick(item, position)

    fun handleSecondOption(item: Playlist, position: Int) = confirmRemove(item, position)

    fun confirmRemove(item: Playlist, position: Int) {
        // Only the positive button removes anything, through PlaylistRemoveClickListener; Cancel
        // has no listener and just closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.playlist_delete_title))
            .setMessage(activity.getString(R.string.playlist_delete_confirm, item.name))
            .setPositiveButton(activity.getString(R.string.delete), PlaylistRemoveClickListener(position, item, this, activity))
            .setNegativeButton(activity.getString(R.string.cancel), null)
            .show()
    }

    /** Loads the playlist's content again: M3U by its URL, Xtream through the login. */
    fun onRefreshClick(item: Playlist, position: Int) {
        // The progress dialog opens before the M3U or Xtream branch is chosen, so both branches
        // start with it showing.
        activity.showProgressDialog(activity.getString(R.string.refreshing_playlist), item.name)
        if (item.type == PlaylistType.M3U) {
            // The M3U fetch and parse run on Dispatchers.IO, off the main thread.
            activity.lifecycleScope.launch(Dispatchers.IO) { PlaylistImporter(position, item, this@PlaylistAdapter, activity).run() }
        } else {
            // A missing username or password is sent as an empty string.
            XtreamApi.loginAsync(
                item.url, item.username ?: "", item.password ?: "",
                ActivityCallback(activity, 1),
                PlaylistSaveCallback(position, item, this, activity)
            )
        }
    }

    fun showEditDialog(item: Playlist, position: Int) {
        // Converts 16 dp to pixels, so a density of 2.0 gives 32 px of padding.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val form = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, 0) }
        // Each call appends a labelled field to the form, so the fields appear in call order:
        // name, URL, username, password, EPG.
        fun field(hint: Int, value: String?, inputType: Int = InputType.TYPE_CLASS_TEXT): Pair<TextInputLayout, TextInputEditText> {
            val layout = TextInputLayout(activity).apply { this.hint = activity.getString(hint) }
            val edit = TextInputEditText(layout.context).apply { setText(value.orEmpty()); this.inputType = inputType }
            layout.addView(edit)
            form.addView(layout)
            return layout to edit
        }
        val (nameLayout, nameInput) = field(R.string.add_playlist_name_hint, item.name)
        // Xtream playlists label this field as a server, the others as a URL.
        val (urlLayout, urlInput) = field(if (item.type == PlaylistType.XTREAM) R.string.add_playlist_server_hint else R.string.add_playlist_url_hint, item.url)
        val (userLayout, usernameInput) = field(R.string.add_playlist_username_hint, item.username)
        val (passLayout, passwordInput) = field(R.string.add_playlist_password_hint, item.password)
        // The credential fields are still created for M3U and M3U_LINK playlists but hidden, so
        // the save listener always receives all five inputs.
        if (item.type != PlaylistType.XTREAM) { userLayout.visibility = View.GONE; passLayout.visibility = View.GONE }
        val (_, epgInput) = field(R.string.add_playlist_epg_hint, item.epgUrl)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.playlist_edit_title))
            .setView(form)
            .setPositiveButton(activity.getString(R.string.save), null)
            .setNegativeButton(activity.getString(R.string.cancel), null)
            .show()
        // Set after show() so a failed check keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            PlaylistSaveClickListener(nameInput, activity, urlInput, nameLayout, urlLayout, item, usernameInput, passwordInput, epgInput, this, position, dialog)
        )
    }

    /** Asks for the playlist's 4-digit PIN; [onUnlocked] runs once it is right. */
    fun showPinPrompt(item: Playlist, onUnlocked: Runnable) = showPinPrompt(item) { onUnlocked.run() }

    /**
     * Same prompt for callers that hold a DeferredRunnable instead of a Runnable.
     */
    fun showPinPrompt(item: Playlist, onUnlocked: DeferredRunnable) = showPinPrompt(item) { onUnlocked.invoke() }

    private fun showPinPrompt(item: Playlist, onUnlocked: () -> Unit) {
        // Builds four one-character boxes in a centered row, with an error line under them.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val box = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, 0) }
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        // The error text is drawn in red.
        val error = TextView(activity).apply { gravity = Gravity.CENTER; setTextColor(0xFFFF5252.toInt()) }
        val digits = ArrayList<EditText>()
        repeat(4) {
            val digit = EditText(activity).apply {
                // Numeric password input masks each digit as it is typed.
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                // LengthFilter(1) limits each box to a single digit.
                filters = arrayOf(android.text.InputFilter.LengthFilter(1))
                gravity = Gravity.CENTER
                minEms = 2
                background = android.graphics.drawable.GradientDrawable()
            }
            digits.add(digit)
            row.addView(digit)
        }
        box.addView(row)
        box.addView(error)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.playlist_pin_title, item.name))
            .setView(box)
            .setNegativeButton(activity.getString(R.string.cancel), null)
            .show()
        val checker = PlaylistPinChecker(activity, item, onUnlocked, activity)
        digits.forEachIndexed { i, digit ->
            digit.addTextChangedListener(PinDigitWatcher2(digit, error, i, digits, checker, DeferredAction(3, dialog)))
        }
        // Typing starts in the first box.
        digits[0].requestFocus()
    }

    companion object {
        /**
         * The two view types: the add card and a playlist card.
         */
        private const val TYPE_ADD = 0
        private const val TYPE_PLAYLIST = 1

        /** The category name for an Xtream category id; the id itself when it has no name. */
        @JvmStatic
        fun categoryFor(adapter: PlaylistAdapter, categoryId: String?, names: Map<String, String>): String {
            // A null category id is treated as an empty one.
            val key = categoryId.orEmpty()
            // A non-blank name from the map always wins.
            names[key]?.takeIf { it.isNotBlank() }?.let { return it }
            // An unnamed id that is not all digits is shown as it stands, so "Sports" stays
            // "Sports", while "12" or an empty id falls through to the uncategorized string.
            if (key.isNotBlank() && !key.all { it.isDigit() }) return key
            return adapter.activity.getString(R.string.uncategorized)
        }
    }
}

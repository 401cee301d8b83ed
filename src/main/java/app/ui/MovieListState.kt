package app.ui

/** The movie list's diff setting (MoviesActivity.movieListState = MovieListUpdate(0)). */
typealias MovieListUpdate = ItemDiffCallback

/** ButtonClickListener under the name the movie, cast and film rows use (kinds 7, 4 and 1). */
class ActionClickListener(target: Any?, kind: Int, data: Any) : android.view.View.OnClickListener by ButtonClickListener(target!!, kind, data)

/** The content report's send button (DialogClickListener type 3) of the player's report form. */
class TextInputDialogListener(target: Any, type: Int, payload: Any) :
    android.content.DialogInterface.OnClickListener by DialogClickListener(target, type, payload)

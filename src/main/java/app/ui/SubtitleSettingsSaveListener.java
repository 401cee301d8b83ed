/*
 * Saves eight subtitle style settings from a dialog to SharedPreferences, each under its own
 * subtitle_ key, then restyles the player screen and closes the dialog. After the values are
 * stored, the overlay's stroke and the player view's style are refreshed through PlayerUtilsKt,
 * each only when that view exists.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.player.CountFormatter;
import app.player.PlayerUtilsKt;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.teltevo.player.VideoPlayerActivity;

public final class SubtitleSettingsSaveListener implements android.view.View.OnClickListener {
    public final VideoPlayerActivity player;
    public final int size;
    public final int color;
    public final int background;
    public final int stroke;
    public final int font;
    public final boolean bold;
    public final boolean italic;
    public final int position;
    public final Dialog dialog;

    public SubtitleSettingsSaveListener(final VideoPlayerActivity player, final int size, final int color, final int background, final int stroke, final int font, final boolean bold, final boolean italic, final int position, final Dialog dialog) {

        this.player = player;
        this.size = size;
        this.color = color;
        this.background = background;
        this.stroke = stroke;
        this.font = font;
        this.bold = bold;
        this.italic = italic;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        int none = VideoPlayerActivity.NONE;
        // Each key gets its own edit and apply(). apply() updates the in-memory preferences at
        // once and writes to disk in the background, so later reads in this method see the new
        // values.
        CountFormatter.getPreferences(player).edit().putInt("subtitle_size", size).apply();
        android.content.SharedPreferences prefs = CountFormatter.getPreferences(player);
        prefs.edit().putInt("subtitle_color", this.color).apply();
        prefs = CountFormatter.getPreferences(player);
        prefs.edit().putInt("subtitle_background", this.background).apply();
        prefs = CountFormatter.getPreferences(player);
        prefs.edit().putInt("subtitle_stroke", this.stroke).apply();
        prefs = CountFormatter.getPreferences(player);
        prefs.edit().putInt("subtitle_font", this.font).apply();
        prefs = CountFormatter.getPreferences(player);
        prefs.edit().putBoolean("subtitle_bold", this.bold).apply();
        prefs = CountFormatter.getPreferences(player);
        prefs.edit().putBoolean("subtitle_italic", this.italic).apply();
        prefs = CountFormatter.getPreferences(player);
        prefs.edit().putInt("subtitle_position", this.position).apply();
        // Both view fields can be null; the matching restyle is then skipped, and the new values
        // stay only in preferences.
        SubtitleOverlayView overlay = player.tvSubtitleOverlay;
        if (overlay != null) {
            PlayerUtilsKt.applyStroke(player, overlay);
        }
        StyledPlayerView playerView = player.playerView;
        if (playerView != null) {
            PlayerUtilsKt.applyPlayerStyle(player, playerView);
        }
        // The dialog is dismissed only after all values are stored and applied.
        dialog.dismiss();
    }
}

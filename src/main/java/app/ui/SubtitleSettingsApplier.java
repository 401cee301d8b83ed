/*
 * Callback run when a subtitle settings dialog is confirmed. It saves each of the eight subtitle
 * values under its own preference key. It then re-applies styling to whichever of the subtitle
 * text view and the two player views exist, and finally dismisses the dialog.
 */
package app.ui;

import kotlin.Unit;

import android.app.Dialog;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import app.function.UnitCallback;
import app.player.CountFormatter;
import app.player.PlayerUtilsKt;

import com.teltevo.player.SeriesDetailsActivity;

public final class SubtitleSettingsApplier implements UnitCallback {
    public final SeriesDetailsActivity activity;
    public final boolean subtitleBold;
    public final int subtitleBackground;
    /**
     * Dismissed only at the end, after every value is saved and the views are restyled.
     */
    public final Dialog dialog;
    public final int subtitleColor;
    public final int subtitleFont;
    public final boolean subtitleItalic;
    public final int subtitlePosition;
    public final int subtitleSize;
    public final int subtitleStroke;


    public SubtitleSettingsApplier(
            SeriesDetailsActivity activity,
            int subtitleSize,
            int subtitleColor,
            int subtitleBackground,
            int subtitleStroke,
            int subtitleFont,
            boolean bold,
            boolean italic,
            int subtitlePosition,
            Dialog dialog) {

        this.activity = activity;
        this.subtitleSize = subtitleSize;
        this.subtitleColor = subtitleColor;
        this.subtitleBackground = subtitleBackground;
        this.subtitleStroke = subtitleStroke;
        this.subtitleFont = subtitleFont;
        this.subtitleBold = bold;
        this.subtitleItalic = italic;
        this.subtitlePosition = subtitlePosition;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        int none = SeriesDetailsActivity.NONE;
        SeriesDetailsActivity activity = this.activity;

        // Each key gets its own edit and apply. apply updates the in-memory preferences at once
        // and writes to disk in the background, so reads made after these calls see the new
        // values.
        CountFormatter.getPrefs(activity)
                .edit()
                .putInt("subtitle_size", this.subtitleSize)
                .apply();

        CountFormatter.getPrefs(activity)
                .edit()
                .putInt("subtitle_color", this.subtitleColor)
                .apply();

        CountFormatter.getPrefs(activity)
                .edit()
                .putInt("subtitle_background", this.subtitleBackground)
                .apply();

        CountFormatter.getPrefs(activity)
                .edit()
                .putInt("subtitle_stroke", this.subtitleStroke)
                .apply();

        CountFormatter.getPrefs(activity)
                .edit()
                .putInt("subtitle_font", this.subtitleFont)
                .apply();

        CountFormatter.getPrefs(activity)
                .edit()
                .putBoolean("subtitle_bold", this.subtitleBold)
                .apply();

        CountFormatter.getPrefs(activity)
                .edit()
                .putBoolean("subtitle_italic", this.subtitleItalic)
                .apply();

        CountFormatter.getPrefs(activity)
                .edit()
                .putInt("subtitle_position", this.subtitlePosition)
                .apply();

        // Each view is styled only if it is non-null. A missing view is skipped without error.
        TextView subtitleView = activity.fsTvSubtitle;
        if (subtitleView != null) {
            // Called after all eight values have been saved.
            PlayerUtilsKt.applySubtitleStyle(activity, subtitleView);
        }

        PlayerView v2 = activity.playerView;
        if (v2 != null) {
            // The inline and full-screen player views both get the same style call when present.
            PlayerUtilsKt.applyPlayerStyle(activity, v2);
        }

        PlayerView v3 = activity.fsPlayerView;
        if (v3 != null) {
            PlayerUtilsKt.applyPlayerStyle(activity, v3);
        }
        // Reached only if no earlier step threw. If a style helper fails, the dialog stays open
        // with the values already saved.
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}

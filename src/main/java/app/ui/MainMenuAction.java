/*
 * Zero-argument action for the main screen whose behavior is fixed by an action code at
 * construction. Code 0 refreshes the playlist info in place, codes 1 to 3 open settings, the
 * channel list and movies, and any other code opens the series screen; each path returns Unit.
 */
package app.ui;

import kotlin.Unit;

import android.content.Intent;

import com.teltevo.player.ChannelListActivity;
import com.teltevo.player.MainActivity;
import com.teltevo.player.MoviesActivity;
import com.teltevo.player.SeriesActivity;
import com.teltevo.player.SettingsActivity;
import kotlin.jvm.functions.Function0;

public final class MainMenuAction implements Function0 {

    public final int action;

    public final MainActivity activity;

    public MainMenuAction(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.action;
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0 -> {
                // Unlike the other codes, this starts no new screen and leaves MainActivity in
                // front.
                mainActivity.updatePlaylistInfo();
                return unit;
            }
            case 1 -> {
                mainActivity.startActivity(new Intent(mainActivity, SettingsActivity.class));
                return unit;
            }
            case 2 -> {
                mainActivity.startActivity(new Intent(mainActivity, ChannelListActivity.class));
                return unit;
            }
            case 3 -> {
                mainActivity.startActivity(new Intent(mainActivity, MoviesActivity.class));
                return unit;
            }
            default -> {
                // Catches every code other than 0 to 3, so an unknown code still opens the series
                // screen.
                mainActivity.startActivity(new Intent(mainActivity, SeriesActivity.class));
                return unit;
            }
        }
    }
}

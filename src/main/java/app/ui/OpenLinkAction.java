/*
 * Zero-argument settings action that opens a link taken from string resources in a viewing app:
 * action 0 opens discord_url and every other value opens premium_info_url; each path returns Unit.
 */
package app.ui;

import kotlin.Unit;

import android.content.Intent;
import android.net.Uri;

import com.teltevo.player.R;
import com.teltevo.player.SettingsActivity;
import kotlin.jvm.functions.Function0;

public final class OpenLinkAction implements Function0 {

    public final int action;

    public final SettingsActivity activity;

    public OpenLinkAction(int i, SettingsActivity settingsActivity) {
        this.action = i;
        this.activity = settingsActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.action;
        Unit unit = Unit.INSTANCE;
        SettingsActivity settingsActivity = this.activity;
        switch (i) {
            case 0 -> {
                String str = settingsActivity.getString(R.string.discord_url);
                // A plain VIEW intent with no chooser; if no installed app can open the parsed
                // URI, startActivity throws ActivityNotFoundException.
                settingsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                return unit;
            }
            default -> {
                String str2 = settingsActivity.getString(R.string.premium_info_url);
                settingsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str2)));
                return unit;
            }
        }
    }
}

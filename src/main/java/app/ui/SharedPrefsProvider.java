/*
 * Supplier that returns one of two SeriesActivity SharedPreferences files: mode 0 gives
 * tmdb_cache_v1, and any other mode gives grid_layout_prefs.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

import com.teltevo.player.SeriesActivity;

public final class SharedPrefsProvider implements Function0 {
    public final int mode;

    public final SeriesActivity activity;

    public SharedPrefsProvider(SeriesActivity seriesActivity, int mode) {
        this.mode = mode;
        this.activity = seriesActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                int i = SeriesActivity.DEFAULT_WORKER_THREADS;
                // A mode of 0 is MODE_PRIVATE, so the file is readable only by this app.
                return activity.getSharedPreferences("tmdb_cache_v1", 0);
        }
        int i2 = SeriesActivity.DEFAULT_WORKER_THREADS;
        return activity.getSharedPreferences("grid_layout_prefs", 0);
    }
}

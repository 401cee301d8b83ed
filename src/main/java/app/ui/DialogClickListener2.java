/*
 * Handles a dialog button press for one of three host screens, chosen by the action code fixed at
 * construction. Action 0 closes the MainActivity task, action 1 applies the chosen sleep timer
 * option to a SeriesDetailsActivity, and any other action launches SettingsMessageTask in the
 * SettingsActivity lifecycle scope. The host is cast to the screen its action expects, so pairing
 * an action with a different activity type throws ClassCastException.
 */
package app.ui;

import kotlinx.coroutines.Job;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.teltevo.player.MainActivity;
import com.teltevo.player.R;
import com.teltevo.player.SeriesDetailsActivity;
import com.teltevo.player.SettingsActivity;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick; 0 and 1 are specific, and every other value takes the
     * settings branch.
     */
    public final int action;

    public final BaseActivity host;

    public DialogClickListener2(BaseActivity baseActivity, int i) {
        this.action = i;
        this.host = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.action;
        BaseActivity baseActivity = this.host;
        switch (i2) {
            case 0 -> {
                MainActivity mainActivity = (MainActivity) baseActivity;
                // Finishes this activity and every activity below it in the same task.
                mainActivity.finishAffinity();
            }
            case 1 -> {
                SeriesDetailsActivity seriesDetailsActivity = (SeriesDetailsActivity) baseActivity;
                // Any running timer is cancelled and forgotten first, so each choice, including
                // turning the timer off, starts from no pending timer.
                Job job = seriesDetailsActivity.sleepTimerJob;
                if (job != null) {
                    job.cancel(null);
                }
                seriesDetailsActivity.sleepTimerJob = null;
                if (i == 0) {
                    seriesDetailsActivity.sleepTimerMs = 0L;
                    Toast.makeText(seriesDetailsActivity, seriesDetailsActivity.getString(R.string.sleep_disabled), 0).show();
                } else if (i == 1) {
                    // -1 marks the end-of-episode mode rather than a duration, which keeps it
                    // apart from 0 (off) and from positive lengths.
                    seriesDetailsActivity.sleepTimerMs = -1L;
                    Toast.makeText(seriesDetailsActivity, seriesDetailsActivity.getString(R.string.sleep_set_works), 0).show();
                } else {
                    // the first two entries are "off" and "end of episode", the rest are minutes
                    int iIntValue = ((Number) ArraysKt.asList(new Integer[]{5, 10, 15, 20, 30, 45, 60, 90}).get(i - 2)).intValue();
                    // Option i maps to list index i - 2, so only i from 2 to 9 is in range; for
                    // example i = 4 gives 15 minutes, and 15 * 60000 = 900000 ms.
                    seriesDetailsActivity.sleepTimerMs = iIntValue * 60000L;
                    // sleepTimerEndAt holds the wall-clock deadline: now plus the timer length.
                    seriesDetailsActivity.sleepTimerEndAt = System.currentTimeMillis() + seriesDetailsActivity.sleepTimerMs;
                    Job job2 = seriesDetailsActivity.sleepTimerJob;
                    if (job2 != null) {
                        job2.cancel(null);
                    }
                    if (seriesDetailsActivity.sleepTimerMs > 0L) {
                        // The job is kept in sleepTimerJob so a later choice can cancel it; it
                        // lives in the activity's lifecycle scope and stops with it.
                        seriesDetailsActivity.sleepTimerJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(seriesDetailsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeriesDetailsTimerCoroutine(seriesDetailsActivity, null));
                    }
                    Toast.makeText(seriesDetailsActivity, seriesDetailsActivity.getString(R.string.sleep_set_fmt, new Object[]{Integer.valueOf(iIntValue)}), 0).show();
                }
                // Runs after every branch so the indicator reflects off, end-of-episode or a
                // minute timer.
                seriesDetailsActivity.updateSleepIndicator();
            }
            default -> {
                SettingsActivity settingsActivity = (SettingsActivity) baseActivity;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(settingsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SettingsMessageTask(settingsActivity, null));
            }
        }
    }
}

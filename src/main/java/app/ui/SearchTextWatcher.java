/*
 * Text watcher whose onTextChanged reacts in one of four ways chosen by mode, casting target to
 * the matching type; the before and after callbacks do nothing. Mode 0 restarts a
 * MultiScreenTextUpdate coroutine on a MultiScreenActivity. Mode 1 filters ReplayActivity
 * channels. Mode 2 sets a SeriesActivity search flag and restarts a ScrollToTopCoroutine. Other
 * modes pass the text to a SeriesFilterListener.
 */
package app.ui;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.LifecycleOwnerKt;

import android.text.Editable;
import android.text.TextWatcher;

import com.teltevo.player.MultiScreenActivity;
import com.teltevo.player.ReplayActivity;
import com.teltevo.player.SeriesActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final int mode;

    /**
     * Must be the type that mode expects, or the cast in onTextChanged throws ClassCastException.
     */
    public final Object target;

    public SearchTextWatcher(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                MultiScreenActivity activity = (MultiScreenActivity) target;
                Job job = activity.pickerJob;
                // Cancelling the previous job before launching means each keystroke replaces the
                // earlier pending update instead of adding another one.
                if (job != null) {
                    job.cancel(null);
                }

                activity.pickerJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MultiScreenTextUpdate(charSequence, activity, null));
                return;

            case 1:
                ReplayActivity activity2 = (ReplayActivity) target;
                // String.valueOf turns a null sequence into the text "null" rather than throwing.
                String query = String.valueOf(charSequence);
                int i = ReplayActivity.INITIAL_STATE;
                activity2.filterChannels(query);
                return;

            case 2:
                SeriesActivity activity3 = (SeriesActivity) target;
                boolean z = false;
                // Search counts as active only for non-empty text: for "ab" the flag is true, and
                // for "" or null it is false.
                if (charSequence != null && charSequence.length() > 0) {
                    z = true;
                }
                activity3.searchActive = z;

                Job job2 = activity3.searchJob;
                if (job2 != null) {
                    job2.cancel(null);
                }

                activity3.searchJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity3), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ScrollToTopCoroutine(activity3, null));
                return;

            default:
                SeriesFilterListener listener = (SeriesFilterListener) target;
                String query2;
                // Null text becomes the empty string, so the listener always receives a string.
                if (charSequence == null || (query2 = charSequence.toString()) == null) {
                    query2 = "";
                }
                listener.invoke(query2);
                return;
        }
    }
}

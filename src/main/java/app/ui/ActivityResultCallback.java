/*
 * Passes a three-argument result (success flag, payload, message) to one of two activities, chosen
 * by kind. Kind 0 wraps the account data in an AccountInfoUpdater and posts it to the
 * AccountActivity's UI thread. Any other kind launches a ChannelSaveCoroutine with the channel
 * list in the ChannelListActivity's lifecycle scope. Both branches pass on the stored playlist and
 * the message unchanged.
 */
package app.ui;

import kotlin.jvm.functions.Function3;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.teltevo.player.AccountActivity;
import com.teltevo.player.ChannelListActivity;

import java.util.List;

public final class ActivityResultCallback implements Function3 {
    /**
     * Picks the branch in invoke. Only 0 takes the account path; every other value takes the
     * channel path. The owner must be the matching activity subclass, or the cast throws
     * ClassCastException.
     */
    public final int kind;
    public final BaseActivity owner;
    public final Playlist request;

    public ActivityResultCallback(BaseActivity baseActivity, Playlist playlist, int kind) {
        this.kind = kind;
        this.owner = baseActivity;
        this.request = playlist;
    }

    @Override // Function3
    public final Object invoke(Object successFlag, Object payload, Object message) {
        switch (this.kind) {
            case 0:
                AccountActivity accountActivity = (AccountActivity) this.owner;
                // Unboxing throws NullPointerException if the success flag is null.
                boolean ok = (Boolean) successFlag;
                AccountInfo info = (AccountInfo) payload;
                String errorOrNull = (String) message;
                int zero = AccountActivity.ZERO;
                accountActivity.runOnUiThread(new AccountInfoUpdater(accountActivity, ok, info, this.request, errorOrNull));
                return kotlin.Unit.INSTANCE;
            case 1:
            default:
                ChannelListActivity channelListActivity = (ChannelListActivity) this.owner;
                boolean ok2 = (Boolean) successFlag;
                List channels = (List) payload;
                String errorOrNull2 = (String) message;
                // Work launched in the lifecycle scope is cancelled when the activity is
                // destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(channelListActivity), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new ChannelSaveCoroutine(ok2, channels, channelListActivity, this.request, errorOrNull2, null));
                return kotlin.Unit.INSTANCE;
        }
    }
}

/*
 * Saved state for one suspended run of AccountActivity.applyDeviceState: invokeSuspend records the
 * resumed result, sets label's sign bit and calls applyDeviceState again with this same object so
 * the call can continue where it stopped.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.teltevo.player.AccountActivity;
import com.teltevo.player.network.StoredSub;

public final class AccountContinuation extends ContinuationImpl {

    public AccountActivity L$0;

    public StoredSub L$1;

    public int label;

    public Object result;

    public final AccountActivity this$0;

    public AccountContinuation(AccountActivity accountActivity, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = accountActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.applyDeviceState(this);
    }
}

/*
 * Saved state for a suspended run of AccountActivity.syncData, whose typed L$ and I$ fields keep
 * its objects and ints across suspensions; invokeSuspend stores the resumed value, sets label's
 * sign bit and re-enters syncData with this object.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.teltevo.player.AccountActivity;

import java.util.List;

public final class AccountSyncContinuation extends ContinuationImpl {

    public int label;

    public AccountActivity L$0;

    public String L$1;

    public List L$2;

    public AccountInfo L$3;

    public List L$4;

    public List L$5;

    public int I$0;

    public int I$1;

    public Object result;

    public final AccountActivity this$0;

    public AccountSyncContinuation(AccountActivity accountActivity, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = accountActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.syncData(this);
    }
}

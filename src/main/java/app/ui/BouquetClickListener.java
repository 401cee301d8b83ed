/*
 * Click handler for BouquetActivity whose kind picks the action. Kind 0 finishes the activity. Any
 * other kind launches a coroutine in the activity's scope that shows a bouquet toast through
 * BouquetToastShowerKt.
 */
package app.ui;

import android.view.View;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.teltevo.player.BouquetActivity;

public final class BouquetClickListener implements View.OnClickListener {
    public final int kind;
    public final BouquetActivity activity;

    public BouquetClickListener(BouquetActivity bouquetActivity, int kind) {
        this.kind = kind;
        this.activity = bouquetActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
            int defaultTabIndex = BouquetActivity.DEFAULT_TAB_INDEX;
            this.activity.finish();
            break;
            case 1:
            default:
            BouquetActivity bouquetActivity = this.activity;
            // The lambda passes its continuation on to the toast helper, so the helper runs as
            // part of this coroutine.
            BuildersKt.launch(bouquetActivity.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> BouquetToastShowerKt.showBouquetToast(bouquetActivity, cont));
            break;
        }
    }
}

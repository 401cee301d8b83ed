/*
 * Handles the select-all, clear-all and reload actions for one of three category tabs in
 * BouquetActivity. Tab 1 maps to the live lists, 2 to the movie lists and 3 to the series lists.
 * In every mode, any other tab value makes the click do nothing. Modes 0 and 1 set isChecked on
 * each entry of the activity's filtered list and then have the activity redraw it through
 * updateAdapter. The default branch instead passes the unfiltered category list to a
 * BouquetListCoroutine started with the activity's scope.
 */
package app.ui;

import android.view.View;

import com.teltevo.player.BouquetActivity;

import java.util.ArrayList;
import java.util.List;

// Tab actions in BouquetActivity: mode 0 checks every listed category of the tab,
// mode 1 unchecks them, mode 2 launches BouquetListCoroutine for the tab's full category list.
public final class BouquetTabClickListener implements View.OnClickListener {

    public final int mode;
    public final int tab;
    public final BouquetActivity activity;

    public BouquetTabClickListener(int tab, BouquetActivity activity, int mode) {
        this.mode = mode;
        this.tab = tab;
        this.activity = activity;
    }

    /**
     * The title-taking constructor always produces mode 2, so its clicks take the default branch
     * of onClick.
     */
    public BouquetTabClickListener(BouquetActivity activity, int tab, String title) {
        this.mode = 2;
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                List<BouquetCategory> list;
                switch (tab) {
                    case 1 -> list = activity.liveFiltered;
                    case 2 -> list = activity.movieFiltered;
                    case 3 -> list = activity.seriesFiltered;
                    default -> {
                        return;
                    }
                }
                // Only entries of the filtered list change here; the full category list is used
                // only by the default branch.
                for (BouquetCategory c : list) {
                    c.isChecked = true;
                }
                // The redraw happens once, after the loop, so the adapter shows every changed
                // checkbox together.
                activity.updateAdapter(tab);
                return;
            }
            case 1: {
                List<BouquetCategory> list;
                switch (tab) {
                    case 1 -> list = activity.liveFiltered;
                    case 2 -> list = activity.movieFiltered;
                    case 3 -> list = activity.seriesFiltered;
                    default -> {
                        return;
                    }
                }
                for (BouquetCategory c : list) {
                    c.isChecked = false;
                }
                activity.updateAdapter(tab);
                return;
            }
            default: {
                ArrayList list;
                switch (tab) {
                    case 1 -> list = activity.liveCategories;
                    case 2 -> list = activity.movieCategories;
                    case 3 -> list = activity.seriesCategories;
                    default -> {
                        return;
                    }
                }
                // The whole category list for the tab is handed over, not the filtered list that
                // modes 0 and 1 work on.
                p4.C_2.q(activity.scope, null, new BouquetListCoroutine(activity, list, null), 3);
                return;
            }
        }
    }
}

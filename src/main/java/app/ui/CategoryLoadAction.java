/*
 * Function0 callback that forwards one item id and name to ViewStateStore.onAddItemToFavorites,
 * tagging the item with a content type chosen by mode.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Hands the item to ViewStateStore as a movie (mode 0) or as a series (other modes).
public final class CategoryLoadAction implements Function0 {

    public final int mode;
    public final ViewStateStore owner;
    public final String itemId;
    public final String itemName;

    public CategoryLoadAction(ViewStateStore owner, String itemId, String itemName, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.itemId = itemId;
        this.itemName = itemName;
    }

    @Override
    public final Object invoke() {
        // Mode 0 tags the item as movie. Every other mode value, not only 1, falls through to
        // series. Unit is returned to satisfy the Function0 contract.
        if (mode == 0) {
            Unit unit = Unit.INSTANCE;
            owner.onAddItemToFavorites(itemId, "movie", itemName);
            return unit;
        }
        Unit unit = Unit.INSTANCE;
        owner.onAddItemToFavorites(itemId, "series", itemName);
        return unit;
    }
}

/*
 * Sorts Channel objects by the position of their ids in a given list, and places ids that are not
 * in the list after all listed ones. Both kind branches compute the same ordering, and the final
 * comparison is delegated to PlayerUtilsKt.compareIndices.
 */
package app.ui;

import app.player.PlayerUtilsKt;

import java.util.List;

public final class PreferredOrderComparator implements java.util.Comparator {
    public final int kind;

    public final Object order;
    public PreferredOrderComparator(int kind, List order) {
        this.kind = kind;
        this.order = order;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0: {
                String id = ((Channel) a).getId();
                // indexOf scans the list linearly, so each comparison costs time proportional to
                // the length of the order list.
                int index = ((List)order).indexOf(id);
                Integer first = Integer.valueOf(index);
                // indexOf returns -1 for an absent id, and mapping that to Integer.MAX_VALUE sends
                // the channel to the end. For example, with order [a, b], id b gets 1 and an
                // unknown id x gets MAX_VALUE, so b sorts before x.
                if (index == -1) {
                    first = Integer.MAX_VALUE;
                }

                index = ((List)order).indexOf(((Channel) b).getId());
                Integer second = Integer.valueOf(index);
                if (index == -1) {
                    second = Integer.MAX_VALUE;
                }

                // Two channels whose ids are both absent get equal keys of MAX_VALUE.
                return PlayerUtilsKt.compareIndices(first, second);
            }
            default:
                String id = ((Channel) a).getId();
                int index = ((List)order).indexOf(id);
                Integer first = Integer.valueOf(index);
                if (index == -1) {
                    first = Integer.MAX_VALUE;
                }

                index = ((List)order).indexOf(((Channel) b).getId());
                Integer second = Integer.valueOf(index);
                if (index == -1) {
                    second = Integer.MAX_VALUE;
                }

                return PlayerUtilsKt.compareIndices(first, second);
        }
    }
}

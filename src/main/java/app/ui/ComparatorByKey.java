/*
 * Orders list items by values looked up in a shared map, with the mode chosen at construction.
 * Mode 0 compares MovieItems by the Integer rank of their movieId, smallest first; every other
 * mode compares SeriesItems by the Double score of their key, largest first.
 */
package app.ui;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class ComparatorByKey implements Comparator {

    public final int mode;

    public final Map lookup;

    public ComparatorByKey(Map map, int i) {
        this.mode = i;
        this.lookup = map;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return switch (this.mode) {
            case 0 -> {
                Map map = this.lookup;
                MovieItem movieItem = (MovieItem) obj;
                Integer num = (Integer) map.get(movieItem.movieId);
                // Movies with no rank get Integer.MAX_VALUE, so they sort after every ranked
                // movie; with ranks {a:2, b:0} the order is b, a, then the unranked ones.
                int iIntValue = num != null ? num.intValue() : Integer.MAX_VALUE;
                Integer num2 = (Integer) map.get(((MovieItem) obj2).movieId);
                yield ComparisonsKt.compareValues(iIntValue, num2 != null ? num2.intValue() : Integer.MAX_VALUE);
            }
            default -> {
                // highest score first: the second item is looked up first
                Map map2 = this.lookup;
                SeriesItem scoredItem = (SeriesItem) obj2;
                Double d2 = (Double) map2.get(scoredItem.getKey());
                double dDoubleValue = d2 != null ? d2.doubleValue() : 0.0d;
                Double d3 = (Double) map2.get(((SeriesItem) obj).getKey());
                // Missing scores count as 0.0; for scores 3.5 and 1.0, compare(x, y) computes
                // compareValues(1.0, 3.5), which is negative, so the 3.5 item comes first.
                yield ComparisonsKt.compareValues(dDoubleValue, d3 != null ? d3.doubleValue() : 0.0d);
            }
        };
    }
}

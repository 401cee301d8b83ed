package app.ui;

import java.util.List;

/**
 * Records List<? extends XtreamSeries> as its superclass type argument; the constructor does
 * nothing.
 */
public final class SeriesListTypeToken extends F3.a_2<List<? extends XtreamSeries>> {
    public SeriesListTypeToken() {
    }
}

package app.ui;

import java.util.List;

import reflect.TypeToken;

/**
 * Keeps the generic List of XtreamSeries type available at runtime despite erasure.
 */
public final class SeriesListTypeToken extends TypeToken<List<? extends XtreamSeries>> {
}

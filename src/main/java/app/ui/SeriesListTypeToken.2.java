/*
 * Gson type token describing a List of XtreamSeries or its subtypes, for generic deserialization.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SeriesListTypeToken extends TypeToken<List<? extends XtreamSeries>> {
}

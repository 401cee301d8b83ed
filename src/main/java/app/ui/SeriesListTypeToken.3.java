/*
 * Gson type token that keeps the generic type List<? extends Channel> at runtime.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SeriesListTypeToken extends TypeToken<List<? extends Channel>> {
}

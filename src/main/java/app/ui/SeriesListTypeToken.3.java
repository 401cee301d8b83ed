package app.ui;

import java.util.List;

import app.reflect.TypeToken;

/**
 * The element type is Channel, the same as ChannelListTypeToken. Subclassing keeps it readable at
 * runtime.
 */
public final class SeriesListTypeToken extends TypeToken<List<? extends Channel>> {
}

package app.ui;

import java.util.List;

import app.reflect.TypeToken;

/**
 * Subclassing keeps the generic list type readable at runtime through the generic superclass.
 */
public final class ChannelListTypeToken extends TypeToken<List<? extends Channel>> {
}
